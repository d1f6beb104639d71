package org.welvelix.applications.signerclient.crypto.jce;

import org.bouncycastle.crypto.Digest;

/**
 * Bean to surround byte array with Digest interface.
 * 
 */
class EnclosingDigest implements Digest {
  
  /**
   * Digester content.
   */
  private byte[] digest;
  
  /**
   * digest algorithm name.
   */
  private String algorithmName;
  
  /**
   * @param hash
   *          byte[] to surround with this interface.
   * @param algorithm the algorithm name
   */
  public EnclosingDigest(final byte[] hash, String algorithm) {
    // The array is kept by reference, not copied, so later changes to the caller's hash change
    // what doFinal emits.
    this.digest = hash;
    this.algorithmName = algorithm;
  }
  
  /**
   * Copies digest value to given array.
   * 
   * @param hash
   *          target array
   * @param offset
   *          destination offset
   * @return number of bytes copied.
   */
  public int doFinal(final byte[] hash, final int offset) {
    // The size comes from the wrapped array; the update and reset methods are no-ops, so the
    // output is always that array.
    int size = getDigestSize();
    // The target needs at least size bytes free from offset, e.g. a 32-byte hash at offset 4 needs
    // length 36, or arraycopy throws.
    System.arraycopy(digest, 0, hash, offset, size);
    return size;
  }
  
  /**
   * {@inheritDoc}
   */
  public String getAlgorithmName() {
    return algorithmName;
  }
  
  /**
   * {@inheritDoc}
   */
  public int getDigestSize() {
    return digest.length;
  }
  
  /**
   * {@inheritDoc}
   */
  public void reset() {
  }
  
  /**
   * {@inheritDoc}
   */
  public void update(final byte in) {
  }
  
  /**
   * {@inheritDoc}
   */
  public void update(final byte[] in, final int offset, final int len) {
  }
  
}
