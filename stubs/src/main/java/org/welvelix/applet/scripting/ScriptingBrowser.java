/*
 * Stand-in for the maker's applet library (org.welvelix.applet), which no registry
 * serves: only the members this project calls. See README.md.
 */
package org.welvelix.applet.scripting;

/**
 * The page an applet runs in: its window holds the page's forms by name,
 * and an input field holds its value as the member "value".
 */
public class ScriptingBrowser {

  /** The page's window */
  private ScriptingObject window;

  /**
   * @param window the page's window
   */
  public ScriptingBrowser(ScriptingObject window) {
    this.window = window;
  }

  /**
   * Gets the page's window
   */
  public ScriptingObject getWindow() {
    return window;
  }

  /**
   * Gets a form of the page
   * @param formName the form's name
   */
  public ScriptingObject getForm(String formName) {
    return (ScriptingObject) window.getMember(formName);
  }

  /**
   * Gets an input field's value
   * @param field the field
   */
  public String getMemberValue(ScriptingObject field) {
    Object value = field.getMember("value");
    return value == null ? null : value.toString();
  }

  /**
   * Sets an input field's value
   * @param field the field
   * @param value the value
   */
  public void setMemberValue(ScriptingObject field, Object value) {
    field.setMember("value", value);
  }
}
