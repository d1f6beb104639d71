/*
 * Stand-in for the maker's applet library (org.welvelix.applet), which no registry
 * serves: only the members this project calls. See README.md.
 */
package org.welvelix.applet.scripting;

import java.util.HashMap;
import java.util.Map;

/**
 * A page object (the window, a form, an input field) kept in memory,
 * its members by name.
 */
public class ScriptingObject {

  /** Members by name */
  private Map<String, Object> members = new HashMap<String, Object>();

  /**
   * Gets a member
   * @param name the member's name
   * @return the member, <code>null</code> if there is none
   */
  public Object getMember(String name) {
    return members.get(name);
  }

  /**
   * Sets a member
   * @param name the member's name
   * @param value the member's value
   */
  public void setMember(String name, Object value) {
    members.put(name, value);
  }

  /**
   * Runs a page function: the page shows it on standard output
   * @param name the function's name
   * @param args the function's arguments
   * @return <code>null</code>
   */
  public Object call(String name, Object[] args) {
    StringBuilder shown = new StringBuilder(name).append(':');
    for (Object arg : args) {
      shown.append(' ').append(arg);
    }
    System.out.println(shown);
    return null;
  }
}
