/*
 * Stand-in for the maker's applet library (org.welvelix.applet), which no registry
 * serves: only the members this project calls. See README.md.
 */
package org.welvelix.applet.scripting;

/**
 * An applet that is handed the page it runs in.
 */
public interface ScriptableBrowserSupport {

  /**
   * Takes the page
   * @param theBrowser the page the applet runs in
   */
  void setBrowser(ScriptingBrowser theBrowser);
}
