package org.welvelix.applications.signerclient;

/**
 * Data structure holding the result of a signing: the signature
 * and the encoded certification path of the signer.
 */
class SignatureInfo {

  /** Signature bytes */
  private byte[] signature;

  /** Encoded certification path */
  private byte[] certPath;

  /**
   * Gets the signature bytes
   */
  public byte[] getSignature() {
    // Returns the stored array itself, not a copy, so changes made by the caller show here; null
    // until setSignature is called.
    return signature;
  }

  /**
   * Sets the signature bytes
   * @param signature the signature
   */
  public void setSignature(byte[] signature) {
    // Keeps the caller's array, so later changes to it alter the stored signature.
    this.signature = signature;
  }

  /**
   * Gets the encoded certification path
   */
  public byte[] getCertPath() {
    return certPath;
  }

  /**
   * Sets the encoded certification path
   * @param certPath the encoded certification path
   */
  public void setCertPath(byte[] certPath) {
    this.certPath = certPath;
  }
}
