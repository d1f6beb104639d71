/*
 * Stand-in for the maker's applet library (org.welvelix.applet), which no registry
 * serves: only the members this project calls. See README.md.
 */
package org.welvelix.applet.launcher;

import java.applet.Applet;

/**
 * Reads an applet's parameters, as the page's param tags give them.
 */
public class AppletParamHelper {

  /** The applet whose parameters are read */
  private Applet applet;

  /**
   * @param applet the applet whose parameters are read
   */
  public AppletParamHelper(final Applet applet) {
    this.applet = applet;
  }

  /**
   * Gets a parameter
   * @param name the parameter's name
   * @return its value, <code>null</code> if not given
   */
  public String getParameter(String name) {
    return applet.getParameter(name);
  }

  /**
   * Gets the helper's own parameters info: none
   */
  public String[][] getParameterInfo() {
    return new String[0][];
  }
}
