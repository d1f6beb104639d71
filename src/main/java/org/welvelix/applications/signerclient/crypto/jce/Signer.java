package org.welvelix.applications.signerclient.crypto.jce;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

/**
 * Very simple Signature interface.
 * 
 */
public interface Signer {
  
  /**
   * @return algorithm name
   */
  public String getAlgorithm();
  
  /**
   * Initializes Signature for verification.
   * 
   * @param publicKey
   *          public key to initialize with for signature verification.
   * @throws InvalidKeyException
   *           if the key is invalid.
   */
  public void initVerify(PublicKey publicKey) throws InvalidKeyException;
  
  /**
   * Initializes Signature for signing.
   * 
   * @param privateKey
   *          private key to initialize with for signature generation.
   * @throws InvalidKeyException
   *           if the key is invalid.
   */
  public void initSign(PrivateKey privateKey) throws InvalidKeyException;
  
  /**
   * Generates signatures bytes.
   * 
   * @return generated signature bytes.
   * @throws SignatureException
   *           when signature failures occurs
   */
  public byte[] sign() throws SignatureException;
  
  /**
   * Verifies signature.
   * 
   * @param signature
   *          signature bytes.
   * @return <code>true</code>if signature could be verified
   * @throws SignatureException
   *           when signature failures occurs
   */
  public boolean verify(byte[] signature) throws SignatureException;
  
}
