/*
 * Tests JCECryptoPlugin and the signers directly, with no applet or page. Before each test the
 * plugin is given a RestrictedAction for opening files. It then loads the PKCS12 test keystore,
 * and the test hashes DOCUMENT with SHA-256. Tests sign that hash and verify the result with
 * standard JCA over the whole document, or check failure messages and that the keystore stream is
 * closed.
 */
package org.welvelix.applications.signerclient.crypto.jce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;

import org.junit.Before;
import org.junit.Test;
import org.welvelix.applet.security.RestrictedAction;
import org.welvelix.applications.signerclient.crypto.CryptoException;

/**
 * The signing core: keystore, private key, certification chain and signers.
 */
public class JCECryptoPluginTest {

  /** The document whose digest is signed */
  private static final byte[] DOCUMENT = "Contract of sale".getBytes();

  /** The test keystore */
  private static final File KEYSTORE = new File("src/test/resources/test.p12");

  private JCECryptoPlugin plugin = new JCECryptoPlugin();

  /**
   * Kept as the plain Object that loadKeyStore returns and handed back to getPrivateKey and
   * getCertificationChain.
   */
  private Object store;

  private byte[] hash;

  @Before
  public void loadStore() throws Exception {
    // Must come before loadKeyStore: the keystore file is opened through this action, as
    // closesKeyStoreFile relies on.
    plugin.setTrustAccess(new RestrictedAction());
    store = plugin.loadKeyStore(KEYSTORE, "changeit", "PKCS12");
    hash = MessageDigest.getInstance("SHA-256").digest(DOCUMENT);
  }

  /** The signature of a digest verifies over the document with the chain's certificate */
  @Test
  public void signsDigestAsSignatureOverDocument() throws Exception {
    byte[] signature = plugin.sign(hash, "SHA256withRSA", plugin.getPrivateKey(store, "changeit"));

    Signature verifier = Signature.getInstance("SHA256withRSA");
    // Verifying with the chain's first certificate uses its public key.
    verifier.initVerify((Certificate) plugin.getCertificationChain(store)[0]);
    verifier.update(DOCUMENT);
    assertTrue(verifier.verify(signature));
  }

  @Test
  public void signerVerifiesItsOwnSignatureOnly() throws Exception {
    Signer signer = SignerFactory.getSigner(hash, "SHA256withRSA");
    signer.initSign((PrivateKey) plugin.getPrivateKey(store, "changeit"));
    byte[] signature = signer.sign();

    // The same signer is re-initialised for verifying, with the hash it was built with.
    signer.initVerify(((Certificate) plugin.getCertificationChain(store)[0]).getPublicKey());
    assertTrue(signer.verify(signature));
    // Flipping the lowest bit of one byte must be enough for verification to fail.
    signature[10] ^= 1;
    assertFalse(signer.verify(signature));
  }

  @Test
  public void failsOnUnknownAlgorithmAndWrongPassword() throws Exception {
    try {
      plugin.sign(hash, "SHA999withRSA", plugin.getPrivateKey(store, "changeit"));
      fail("unknown algorithm signed");
    } catch (CryptoException e) {
      assertEquals("No signer found for algorithm: SHA999withRSA", e.getMessage());
    }
    try {
      plugin.loadKeyStore(KEYSTORE, "wrong", "PKCS12");
      fail("keystore loaded with a wrong password");
    } catch (CryptoException e) {
      // expected
    }
  }

  /** The keystore file is closed after loading, whether the password is right or not */
  @Test
  public void closesKeyStoreFile() throws Exception {
    // A one-element array, so the anonymous stream can count closes in a captured final variable.
    final int[] closed = { 0 };
    plugin.setTrustAccess(new RestrictedAction() {
      public FileInputStream getFileInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file) {
          public void close() throws IOException {
            closed[0]++;
            super.close();
          }
        };
      }
    });
    plugin.loadKeyStore(KEYSTORE, "changeit", "PKCS12");
    try {
      plugin.loadKeyStore(KEYSTORE, "wrong", "PKCS12");
      fail("keystore loaded with a wrong password");
    } catch (CryptoException e) {
      // expected
    }
    // One close for each load, the failing load included.
    assertEquals(2, closed[0]);
  }
}
