/*
 * Stand-in for the maker's applet library (org.welvelix.applet), which no registry
 * serves: only the members this project calls. See README.md.
 */
package org.welvelix.applet.security;

/**
 * Code that reaches restricted resources only through a trusted action.
 */
public interface RestrictedActor {

  /**
   * Takes the trusted action
   * @param access the action to reach restricted resources with
   */
  void setTrustAccess(RestrictedAction access);
}
