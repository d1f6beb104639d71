/*
 * Stand-in for the maker's applet library (org.welvelix.applet), which no registry
 * serves: only the members this project calls. See README.md.
 */
package org.welvelix.applet.logging.file;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

import org.welvelix.applet.logging.Logger;

/**
 * Gives loggers that write to one log file in the temp directory.
 */
public class FileLoggerFactory {

  /** The factory */
  private static final FileLoggerFactory INSTANCE = new FileLoggerFactory();

  /** Handler writing the log file, opened on first use */
  private FileHandler handler;

  /**
   * Gets the factory
   */
  public static FileLoggerFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Gets a logger writing to the log file
   * @param name the logger's name
   */
  public synchronized Logger getLogger(String name) {
    if (handler == null) {
      try {
        handler = new FileHandler("%t/welvelix-applet%u.log");
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      handler.setFormatter(new SimpleFormatter());
      handler.setLevel(Level.ALL);
    }
    Logger logger = new Logger(name);
    logger.setLevel(Level.FINER);
    logger.addHandler(handler);
    return logger;
  }
}
