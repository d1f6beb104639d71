package org.welvelix.applications.signerclient;

/**
 * Exception used to couple signing process failures
 */
public class ExoSignerException extends Exception {

  /** Default version UID */
  private static final long serialVersionUID = 1L;

  /**
   * @see java.lang.Exception#Exception()
   */
  public ExoSignerException() {
  }

  /**
   * @see java.lang.Exception#Exception(java.lang.String)
   */
  public ExoSignerException(String message) {
    super(message);
  }

  /**
   * @see java.lang.Exception#Exception(java.lang.Throwable)
   */
  public ExoSignerException(Throwable cause) {
    // Per Throwable, the message becomes cause.toString(), or null when the cause is null.
    super(cause);
  }

  /**
   * @see java.lang.Exception#Exception(java.lang.String, java.lang.Throwable)
   */
  public ExoSignerException(String message, Throwable cause) {
    // In signInputDigest, only the message reaches the user. The cause is logged through
    // logger.throwing.
    super(message, cause);
  }
}
