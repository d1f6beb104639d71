/*
 * Stand-in for the maker's applet library (org.welvelix.applet), which no registry
 * serves: only the members this project calls. See README.md.
 */
package org.welvelix.applet.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Trusted access to local files. Outside a browser no privilege has to be
 * raised, so the file is simply opened.
 */
public class RestrictedAction {

  /**
   * Opens a local file
   * @param file the file to open
   * @return the file's stream
   * @throws FileNotFoundException if the file can't be opened
   */
  public FileInputStream getFileInputStream(File file) throws FileNotFoundException {
    return new FileInputStream(file);
  }
}
