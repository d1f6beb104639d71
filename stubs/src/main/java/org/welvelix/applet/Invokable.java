/*
 * Stand-in for the maker's applet library (org.welvelix.applet), which no registry
 * serves: only the members this project calls. See README.md.
 */
package org.welvelix.applet;

/**
 * An applet whose methods the page's scripts call by name.
 */
public interface Invokable {

  /**
   * Runs the named method
   * @param methodName the method's name
   * @param args the page's arguments
   * @return the method's result
   */
  Object invoke(String methodName, String[] args);
}
