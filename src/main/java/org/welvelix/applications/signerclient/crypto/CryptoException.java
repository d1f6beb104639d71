package org.welvelix.applications.signerclient.crypto;

/**
 * Exception thrown by crypto plugins on keystore, certificate and signing failures
 */
public class CryptoException extends Exception {

  /** Default version UID */
  private static final long serialVersionUID = 1L;

  /**
   * @see java.lang.Exception#Exception(java.lang.String)
   */
  public CryptoException(String message) {
    super(message);
  }

  /**
   * @see java.lang.Exception#Exception(java.lang.String, java.lang.Throwable)
   */
  public CryptoException(String message, Throwable cause) {
    // Keeps the cause, so the underlying keystore or signing error stays reachable through
    // getCause.
    super(message, cause);
  }
}
