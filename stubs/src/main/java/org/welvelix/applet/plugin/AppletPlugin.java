/*
 * Stand-in for the maker's applet library (org.welvelix.applet), which no registry
 * serves: only the members this project calls. See README.md.
 */
package org.welvelix.applet.plugin;

/**
 * A plug-in the applet loader hands to a pluggable applet.
 */
public interface AppletPlugin {

  /**
   * Gets the plug-in's name
   */
  String getName();

  /**
   * Gets the plug-in's description
   */
  String getDescription();
}
