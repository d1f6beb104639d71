/*
 * Stand-in for the maker's applet library (org.welvelix.applet), which no registry
 * serves: only the members this project calls. See README.md.
 */
package org.welvelix.applet.logging;

/**
 * A tracing logger: java.util.logging's, whose entering, exiting and
 * throwing records are kept from FINER on.
 */
public class Logger extends java.util.logging.Logger {

  /**
   * @param name the logger's name
   */
  public Logger(String name) {
    super(name, null);
  }
}
