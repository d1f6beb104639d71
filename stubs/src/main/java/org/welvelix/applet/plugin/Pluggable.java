/*
 * Stand-in for the maker's applet library (org.welvelix.applet), which no registry
 * serves: only the members this project calls. See README.md.
 */
package org.welvelix.applet.plugin;

/**
 * An applet that takes plug-ins from the applet loader.
 */
public interface Pluggable {

  /**
   * Takes a plug-in
   * @param plugin the plug-in
   */
  void addPlugin(AppletPlugin plugin);
}
