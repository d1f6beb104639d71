/*
 * Maps a signature algorithm name to a Signer that carries an already computed hash, for use by
 * JCECryptoPlugin.sign. The eight accepted names each pair a digest with RSA, and the hash bytes
 * go unchanged to the matching nested RSASigner class. Unknown names give null rather than an
 * exception, and the caller turns that null into an error.
 */
package org.welvelix.applications.signerclient.crypto.jce;

/**
 * Simple factory to return signers instances.
 * 
 */
public class SignerFactory {
  
  /**
   * sha1WithRSAEncryption.
   */
  private static final String SHA1_WITH_RSA        = "SHA1withRSA".intern();
  
  /**
   * sha224WithRSAEncryption.
   */
  private static final String SHA224_WITH_RSA      = "SHA224withRSA".intern();
  
  /**
   * sha256WithRSAEncryption.
   */
  private static final String SHA256_WITH_RSA      = "SHA256withRSA".intern();
  
  /**
   * sha384WithRSAEncryption.
   */
  private static final String SHA384_WITH_RSA      = "SHA384withRSA".intern();
  
  /**
   * sha512WithRSAEncryption.
   */
  private static final String SHA512_WITH_RSA      = "SHA512withRSA".intern();
  
  /**
   * md2WithRSAEncryption.
   */
  private static final String MD2_WITH_RSA         = "MD2withRSA".intern();
  
  /**
   * md4WithRSAEncryption.
   */
  private static final String MD4_WITH_RSA         = "MD4withRSA".intern();
  
  /**
   * md5WithRSAEncryption.
   */
  private static final String MD5_WITH_RSA         = "MD5withRSA".intern();  
  
  /**
   * Prevents instantiation.
   */
  private SignerFactory() {
  }
  
  /**
   * @param hash
   *          hash to sign
   * @param algorithm
   *          algorithm to use.
   * @return the instance, or <code>null</code> if the algorithm is not supported
   */
  public static Signer getSigner(final byte[] hash, final String algorithm) {
    
    // Stays null when no branch matches, including a null algorithm, since a constant's
    // equals(null) is false.
    Signer instance = null;
    
    // String.equals is exact and case-sensitive, so "SHA1withRSA" matches while "sha1withrsa" or
    // "SHA-1withRSA" fall through to null. Interning the constants does not affect this
    // comparison.
    if (SHA1_WITH_RSA.equals(algorithm)) {
      instance = new RSASigner.SHA1WithRSAEncryption(hash);
    } else if (SHA224_WITH_RSA.equals(algorithm)) {
      instance = new RSASigner.SHA224WithRSAEncryption(hash);
    } else if (SHA256_WITH_RSA.equals(algorithm)) {
      instance = new RSASigner.SHA256WithRSAEncryption(hash);
    } else if (SHA384_WITH_RSA.equals(algorithm)) {
      instance = new RSASigner.SHA384WithRSAEncryption(hash);
    } else if (SHA512_WITH_RSA.equals(algorithm)) {
      instance = new RSASigner.SHA512WithRSAEncryption(hash);
    } else if (MD2_WITH_RSA.equals(algorithm)) {
      instance = new RSASigner.MD2WithRSAEncryption(hash);
    } else if (MD4_WITH_RSA.equals(algorithm)) {
      instance = new RSASigner.MD4WithRSAEncryption(hash);
    } else if (MD5_WITH_RSA.equals(algorithm)) {
      instance = new RSASigner.MD5WithRSAEncryption(hash);
    }
    
    // The caller must check for null before using the signer.
    return instance;
    
  }
  
}
