package org.welvelix.applications.signerclient.crypto.jce;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.RuntimeCryptoException;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;

/**
 * RSA (PKCS#1 v1.5) signer of an already computed hash. The hash is
 * enclosed in a digest, so the signature equals the one of the named
 * algorithm over the original contents.
 * 
 */
public class RSASigner implements Signer {
  
  /**
   * Bouncy Castle signer over the enclosed hash.
   */
  private RSADigestSigner signer;
  
  /**
   * JCA signature algorithm name.
   */
  private String algorithm;
  
  /**
   * @param hash
   *          hash to sign
   * @param digestName
   *          Bouncy Castle name of the hash algorithm
   * @param algorithm
   *          JCA signature algorithm name
   */
  protected RSASigner(final byte[] hash, final String digestName, final String algorithm) {
    // The hash is fixed here and init only sets key and direction, so each hash needs its own
    // RSASigner.
    this.signer = new RSADigestSigner(new EnclosingDigest(hash, digestName));
    this.algorithm = algorithm;
  }
  
  /**
   * {@inheritDoc}
   */
  public String getAlgorithm() {
    // Only reported; the DigestInfo comes from digestName, so both must name the same hash for the
    // signature to match this algorithm.
    return algorithm;
  }
  
  /**
   * {@inheritDoc}
   */
  public void initVerify(PublicKey publicKey) throws InvalidKeyException {
    // Non-RSA keys are rejected here as an InvalidKeyException before they reach the RSA engine.
    if (!(publicKey instanceof RSAPublicKey)) {
      throw new InvalidKeyException("RSA public key expected.");
    }
    try {
      // False selects verification; the key is rebuilt from its X.509 encoding, and a parse error
      // comes back as an InvalidKeyException with the IOException as cause.
      signer.init(false, PublicKeyFactory.createKey(publicKey.getEncoded()));
    }
    catch(IOException e) {
      throw new InvalidKeyException(e.getMessage(), e);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public void initSign(PrivateKey privateKey) throws InvalidKeyException {
    if (!(privateKey instanceof RSAPrivateKey)) {
      throw new InvalidKeyException("RSA private key expected.");
    }
    try {
      // True selects signing; the key is rebuilt from its PKCS#8 encoding.
      signer.init(true, PrivateKeyFactory.createKey(privateKey.getEncoded()));
    }
    catch(IOException e) {
      throw new InvalidKeyException(e.getMessage(), e);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public byte[] sign() throws SignatureException {
    try {
      // A DataLengthException, such as an RSA key too short for the DigestInfo, is a
      // RuntimeCryptoException; both kinds reach the caller as a JCA SignatureException.
      return signer.generateSignature();
    }
    catch(CryptoException e) {
      throw new SignatureException(e.getMessage(), e);
    }
    catch(RuntimeCryptoException e) {
      throw new SignatureException(e.getMessage(), e);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean verify(byte[] signature) throws SignatureException {
    // Bouncy Castle gives false here for a damaged or wrong-length signature instead of throwing.
    return signer.verifySignature(signature);
  }
  
  /**
   * sha1WithRSAEncryption.
   */
  public static class SHA1WithRSAEncryption extends RSASigner {
    /** @param hash SHA-1 hash to sign */
    public SHA1WithRSAEncryption(final byte[] hash) {
      // Each subclass pairs the Bouncy Castle digest name with the JCA name of the same hash; the
      // hash passed must come from that digest, e.g. 20 bytes for SHA-1.
      super(hash, "SHA-1", "SHA1withRSA");
    }
  }
  
  /**
   * sha224WithRSAEncryption.
   */
  public static class SHA224WithRSAEncryption extends RSASigner {
    /** @param hash SHA-224 hash to sign */
    public SHA224WithRSAEncryption(final byte[] hash) {
      super(hash, "SHA-224", "SHA224withRSA");
    }
  }
  
  /**
   * sha256WithRSAEncryption.
   */
  public static class SHA256WithRSAEncryption extends RSASigner {
    /** @param hash SHA-256 hash to sign */
    public SHA256WithRSAEncryption(final byte[] hash) {
      super(hash, "SHA-256", "SHA256withRSA");
    }
  }
  
  /**
   * sha384WithRSAEncryption.
   */
  public static class SHA384WithRSAEncryption extends RSASigner {
    /** @param hash SHA-384 hash to sign */
    public SHA384WithRSAEncryption(final byte[] hash) {
      super(hash, "SHA-384", "SHA384withRSA");
    }
  }
  
  /**
   * sha512WithRSAEncryption.
   */
  public static class SHA512WithRSAEncryption extends RSASigner {
    /** @param hash SHA-512 hash to sign */
    public SHA512WithRSAEncryption(final byte[] hash) {
      super(hash, "SHA-512", "SHA512withRSA");
    }
  }
  
  /**
   * md2WithRSAEncryption.
   */
  public static class MD2WithRSAEncryption extends RSASigner {
    /** @param hash MD2 hash to sign */
    public MD2WithRSAEncryption(final byte[] hash) {
      super(hash, "MD2", "MD2withRSA");
    }
  }
  
  /**
   * md4WithRSAEncryption.
   */
  public static class MD4WithRSAEncryption extends RSASigner {
    /** @param hash MD4 hash to sign */
    public MD4WithRSAEncryption(final byte[] hash) {
      super(hash, "MD4", "MD4withRSA");
    }
  }
  
  /**
   * md5WithRSAEncryption.
   */
  public static class MD5WithRSAEncryption extends RSASigner {
    /** @param hash MD5 hash to sign */
    public MD5WithRSAEncryption(final byte[] hash) {
      super(hash, "MD5", "MD5withRSA");
    }
  }
  
}
