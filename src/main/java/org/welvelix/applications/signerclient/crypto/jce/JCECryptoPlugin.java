/*
 * Loads a key store, finds a private key and a certificate chain in it, encodes the chain as a
 * certificate path, and signs a precomputed hash with a Signer from SignerFactory. loadKeyStore
 * returns a KeyStore typed as Object; that object is passed to getPrivateKey and
 * getCertificationChain, whose results feed sign and getCertPath. Because values travel as Object
 * and are cast back, callers must pass what these methods produced. setTrustAccess must be called
 * before loadKeyStore, since the file is opened through the stored object. Checked exceptions from
 * the library calls are rethrown as CryptoException.
 */
package org.welvelix.applications.signerclient.crypto.jce;

import java.io.File;
import java.io.FileInputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.welvelix.applet.plugin.AppletPlugin;
import org.welvelix.applet.security.RestrictedAction;
import org.welvelix.applet.security.RestrictedActor;
import org.welvelix.applications.signerclient.crypto.CryptoException;
import org.welvelix.applications.signerclient.crypto.CryptoPlugin;

/**
 * JCE Crypto plugin implementation.
 * 
 */
public class JCECryptoPlugin implements AppletPlugin, CryptoPlugin, RestrictedActor {
  
  /**
   * {@inheritDoc}
   */
  public String getName() {
    return "JCECrytpoPlugin";
  }
  
  /**
   * {@inheritDoc}
   */
  public String getDescription() {
    return "eXo Applet plugin providing crytpo functionalities.";
  }
  
  //===========================================================================
  // RestrictedActor Implementation
  //===========================================================================

  private RestrictedAction access;
  
  /**
   * {@inheritDoc}
   */
  public void setTrustAccess(RestrictedAction access) {
    // Stored for loadKeyStore, which opens the key store file through this object rather than
    // directly.
    this.access = access;
  }

  //===========================================================================
  // CryptoPlugin Implementation
  //===========================================================================
  
  /**
   * {@inheritDoc}
   */
  public byte[] sign(byte[] hash, String algorithm, Object privateKey) throws CryptoException {
    byte[] signature = null;
    // The factory returns null for any name it does not match exactly, so an unsupported algorithm
    // ends here as a CryptoException.
    Signer signer = SignerFactory.getSigner(hash, algorithm);

    if (signer == null) { 
      throw new CryptoException("No signer found for algorithm: " + algorithm);
    }
    
    try {
      // The Object must really be a PrivateKey; otherwise a ClassCastException escapes, because
      // only the two signature exceptions are caught.
      signer.initSign((PrivateKey)privateKey);
      // The data signed is the hash given to the factory. Signer has no update method, so nothing
      // else can be fed in.
      signature = signer.sign();
    }
    catch(InvalidKeyException e) {
      throw new CryptoException(e.getMessage(), e);
    }
    catch(SignatureException e) {
      throw new CryptoException(e.getMessage(), e);
    }
    return signature;
  }

  /**
   * {@inheritDoc}
   */
  public Object[] getCertificationChain(Object keyStore) throws CryptoException 
  {
    
    Certificate[] certs = null;
    try
    {
      KeyStore store = (KeyStore) keyStore;
      // Uses the first alias in enumeration order, or null for an empty store. The chain returned
      // for it may be null, and that null is passed back to the caller unchanged.
      certs = store.getCertificateChain(getFirstAlias(store));
    }
    catch(KeyStoreException e)
    {
      throw new CryptoException("Failed to retrieve certificate chain from keystore.", e);
    }
    return certs;
  }

  /**
   * {@inheritDoc}
   */
  public byte[] getCertPath(Object[] certChain, String type) throws CryptoException 
  {
    byte[] encodedCertPath = null;
    try
    {
      // The array must be an actual Certificate[]. The array from getCertificationChain qualifies,
      // but a plain Object[] holding certificates fails this cast.
      Certificate[] certs = (Certificate[]) certChain;
      List inChain = Arrays.asList(certs);
      // The type is a CertificateFactory name such as "X.509". An unknown name throws
      // CertificateException, which is wrapped below.
      CertificateFactory cfactory = CertificateFactory.getInstance(type);
      CertPath cp = cfactory.generateCertPath(inChain);
      // The chain keeps its array order and is encoded in the CertPath's default encoding.
      encodedCertPath = cp.getEncoded();
    }
    catch (CertificateException e)
    {
      throw new CryptoException(e.getMessage(), e);
    }

    return encodedCertPath;
    
  }

  /**
   * {@inheritDoc}
   */
  public Object getPrivateKey(Object keyStore, String password) throws CryptoException 
  {
    PrivateKey privateKey = null;
    KeyStore store = (KeyStore) keyStore;

    try
    {
      // The alias may be null when the first entry is not a key entry. The password must be
      // non-null for toCharArray.
      privateKey = (PrivateKey) store.getKey(getKeyAlias(store), password.toCharArray());
    }
    catch(KeyStoreException e)
    {
      throw new CryptoException("Failed to retrieve certificate chain from keystore.", e);
    }
    catch(NoSuchAlgorithmException e)
    {
      throw new CryptoException(e.getMessage(), e);
    }
    catch(UnrecoverableKeyException e)
    {
      throw new CryptoException(e.getMessage(), e);
    }
    
    return privateKey;
  }

  /**
   * Gets the alias of the first entry in the KeyStore if that entry holds a key.
   * 
   * @param store
   *          store to use
   * @return alias of the key, or <code>null</code> if the first entry is no key entry
   * @throws KeyStoreException
   *           keystore failures
   */
  private String getKeyAlias(KeyStore store) throws KeyStoreException 
  {
    // Only the first alias is examined. For example, a store whose first entry is a trusted
    // certificate and whose second is a key yields null.
    String keyAlias = null;
    Enumeration aliases = store.aliases();
    if (aliases.hasMoreElements())
    {
      String aliasName = (String) aliases.nextElement();
      if (store.isKeyEntry(aliasName))
      {
        keyAlias = aliasName;
      }
    }
    return keyAlias;
  }
  
  /**
   * {@inheritDoc}
   */
  public Object loadKeyStore(final File ksFile, final String ksPassword, final String ksType)
      throws CryptoException
  {
    KeyStore keyStore = null;
    try 
    {
      // The type is a KeyStore type name, for example "PKCS12" or "JKS".
      keyStore = KeyStore.getInstance(ksType);
      FileInputStream keyStoreStream = access.getFileInputStream(ksFile);
      try
      {
        keyStore.load(keyStoreStream, ksPassword.toCharArray());
      }
      finally
      {
        // The finally block closes the stream even when load fails, such as on a wrong password.
        keyStoreStream.close();
      }
    }
    catch(Exception e) {
      throw new CryptoException(e.getMessage(), e);
    }
    
    return keyStore;
  }
  
  /**
   * Gets first entry defined in the KeyStore.
   * 
   * @param keyStore
   *          destination keystore
   * @return first entry
   * @throws KeyStoreException
   *           keystore failures
   */
  private static String getFirstAlias(final KeyStore keyStore) throws KeyStoreException {
    String firstAlias = null;
    Enumeration aliases = keyStore.aliases();
    // Leaves null when the store has no entries.
    if (aliases.hasMoreElements()) {
      firstAlias = (String) aliases.nextElement();
    }
    return firstAlias;
  }

}
