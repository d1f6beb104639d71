package org.welvelix.applications.signerclient.crypto;

import java.io.File;

/**
 * Crypto interface.
 * 
 */
public interface CryptoPlugin {
  
  /**
   * Loads key store from given file.
   * 
   * @param ksFile
   *          keystore file
   * @param ksPassword
   *          keystore password
   * @param ksType
   *          keystore type
   * @return loaded keystore object.
   * @throws CryptoException
   *           if error occurs
   */
  public Object loadKeyStore(final File ksFile,
                             final String ksPassword,
                             final String ksType) throws CryptoException;
  
  /**
   * Get the Private Key from store.
   * 
   * @param keyStore
   *          key store
   * @param password
   *          signer password
   * @return private key
   * @throws CryptoException
   *           keystore failures
   */
  public Object getPrivateKey(Object keyStore, String password) throws CryptoException;
  
  /**
   * Sign the hash with the given signature algorithm.
   * 
   * @param hash
   *          hash to sign
   * @param algorithm
   *          sign algorithm to use
   * @param privateKey
   *          signer key
   * @return bytes representing signature.
   * @throws CryptoException
   *           crypto failures
   */
  public byte[] sign(byte[] hash, String algorithm, Object privateKey) throws CryptoException;
  
  /**
   * Loads a suitable certificate chain from given key store.
   * 
   * @param keyStore
   *          key store
   * @return certificate chain
   * @throws CryptoException
   *           keystore failures
   */
  public Object[] getCertificationChain(Object keyStore) throws CryptoException;
  
  /**
   * Creates an encoded certification path from the given certificates.
   * 
   * @param certs
   *          list of certificates.
   * @param certType
   *          the certificate factory type
   * @return encoded certificates
   * @throws CryptoException
   *           crypto failures
   */
  public byte[] getCertPath(Object[] certs, String certType) throws CryptoException;
}
