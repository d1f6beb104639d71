/*
 * Tests drive the signing applet through an in-memory page. open puts the base64 digest of
 * DOCUMENT in the page's form and loads the applet, with or without an algorithm parameter. The
 * tests then call signInputDigest by name through invoke, passing the keystore path and password.
 * Every page function call is recorded in calls, so each test can check which messages reached the
 * user. A signing counts as good when the signature field verifies over the whole document, under
 * the named JCA algorithm, with the certificate decoded from the chain field.
 */
package org.welvelix.applications.signerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.welvelix.applet.scripting.ScriptingBrowser;
import org.welvelix.applet.scripting.ScriptingObject;

import browser.SigningPage;

/**
 * The applet's jobs, with the applet loaded into the page as the example does.
 */
public class ExoSignerAppletTest {

  /** The document whose digest is signed */
  private static final byte[] DOCUMENT = "Contract of sale".getBytes();

  /** The test keystore */
  private static final String KEYSTORE = "src/test/resources/test.p12";

  /** What the page's functions were called with */
  private List<String> calls = new ArrayList<String>();

  /**
   * Page of the current test; open replaces it, and the assertions read the signed fields back
   * from it.
   */
  private ScriptingBrowser page;

  /**
   * Stays null in tests that never call open, such as parametersAndKeyStoreInfo, so close has
   * nothing to dispose.
   */
  private ExoSignerApplet applet;

  /**
   * Loads the applet into a page whose form holds the digest of the document
   */
  private void open(String algorithm, String digestAlgorithm) throws Exception {
    // The applet only ever sees this digest, never DOCUMENT, so the digest algorithm must match
    // the one the signing algorithm names.
    byte[] digest = MessageDigest.getInstance(digestAlgorithm).digest(DOCUMENT);
    page = SigningPage.layOut(new ScriptingObject() {
      public Object call(String name, Object[] args) {
        // Records the function name and its first argument, for example "userMessage: Insert your
        // card".
        calls.add(name + ": " + args[0]);
        return null;
      }
    }, Base64.getEncoder().encodeToString(digest));
    // Runs init, waits for the GUI set-up queued on the event thread, shows the window and starts
    // the applet; a null algorithm leaves the parameter out.
    applet = SigningPage.load(page, algorithm);
  }

  @After
  public void close() {
    // load shows the applet in its own JFrame; disposing that window keeps one test's window from
    // outliving it.
    if (applet != null) SwingUtilities.getWindowAncestor(applet).dispose();
  }

  private Object sign(String password) {
    // invoke returns the result as a string, so the tests compare it with "true" or "false".
    return applet.invoke("signInputDigest", new String[] { KEYSTORE, password });
  }

  /**
   * Signs and checks the fields: the signature verifies over the document
   * with the first certificate of the certification chain
   */
  private void assertSigns(String algorithm, String digestAlgorithm, String verifyAlgorithm) throws Exception {
    open(algorithm, digestAlgorithm);
    assertEquals("true", sign("changeit"));

    byte[] chain = Base64.getDecoder().decode(SigningPage.getField(page, SigningPage.CHAIN_FIELD));
    // The chain field holds a PkiPath encoding; the first certificate of the decoded path is taken
    // as the signer's.
    CertPath path = CertificateFactory.getInstance("X.509").generateCertPath(new ByteArrayInputStream(chain), "PkiPath");
    Signature verifier = Signature.getInstance(verifyAlgorithm);
    verifier.initVerify(path.getCertificates().get(0).getPublicKey());
    verifier.update(DOCUMENT);
    assertTrue(verifier.verify(Base64.getDecoder().decode(SigningPage.getField(page, SigningPage.SIGNATURE_FIELD))));
    // A successful signing sends no message to the page.
    assertEquals(Arrays.asList(), calls);
  }

  @Test
  public void signsWithAlgorithmParameter() throws Exception {
    assertSigns("SHA256withRSA", "SHA-256", "SHA256withRSA");
  }

  @Test
  public void signsWithDefaultAlgorithm() throws Exception {
    // With no algorithm parameter the applet signs as SHA1withRSA, so the form must hold a SHA-1
    // digest.
    assertSigns(null, "SHA-1", "SHA1withRSA");
  }

  @Test
  public void wrongPasswordTellsThePage() throws Exception {
    open("SHA256withRSA", "SHA-256");
    assertEquals("false", sign("wrong"));
    // A wrong password yields exactly one message, and the signature field stays null because
    // layOut never set it.
    assertEquals(Arrays.asList("userMessage: Failed to load user certificate KeyStore."), calls);
    assertNull(SigningPage.getField(page, SigningPage.SIGNATURE_FIELD));
  }

  @Test
  public void unknownAlgorithmTellsThePage() throws Exception {
    open("SHA999withRSA", "SHA-256");
    assertEquals("false", sign("changeit"));
    // The plugin's "No signer found" message reaches the page after the applet's own prefix.
    assertEquals(Arrays.asList("userMessage: Signing failed. No signer found for algorithm: SHA999withRSA"), calls);
  }

  @Test
  public void showMessageReachesThePage() throws Exception {
    open(null, "SHA-1");
    applet.invoke("showMessage", new String[] { "Insert your card" });
    assertEquals(Arrays.asList("userMessage: Insert your card"), calls);
  }

  /** After init the status label shows the signing image, after a signing the success image */
  @Test
  public void statusShowsSigningThenSuccess() throws Exception {
    open(null, "SHA-1");
    // Relies on the applet's layout: the status label is the first component of the first panel in
    // the content pane.
    JLabel status = (JLabel) ((JPanel) applet.getContentPane().getComponent(0)).getComponent(0);
    assertShows("/images/signing.jpg", status);

    sign("changeit");
    // An empty task: invokeAndWait returns only after the events queued before it have run,
    // including the status change queued by the signing.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    assertShows("/images/ok.jpg", status);
  }

  /** The label shows the image: the middle of both has the same colour */
  private static void assertShows(String image, JLabel label) throws Exception {
    // Compares one pixel instead of the images, because the label's icon and the resource read
    // here are different Image objects.
    assertEquals(middle(ImageIO.read(ExoSignerAppletTest.class.getResource(image))), middle(((ImageIcon) label.getIcon()).getImage()));
  }

  /** Colour of the middle of a 222x155 image */
  private static int middle(Image image) {
    // 222x155 matches the preferred size that load gives the applet; the middle is (222/2, 155/2)
    // = (111, 77) with integer division.
    BufferedImage canvas = new BufferedImage(222, 155, BufferedImage.TYPE_INT_RGB);
    canvas.getGraphics().drawImage(image, 0, 0, null);
    return canvas.getRGB(111, 77);
  }

  @Test
  public void parametersAndKeyStoreInfo() {
    String[][] info = new SignerParameters(null).getParameterInfo();
    assertEquals(5, info.length);
    assertEquals(SignerParameters.SIGNING_FORM_NAME_PARAM, info[0][0]);
    assertEquals(SignerParameters.ALGORITHM_PARAM, info[4][0]);

    UserKeyStoreInfo keyStore = UserKeyStoreInfo.parse(new String[] { KEYSTORE, "changeit" });
    assertEquals(KEYSTORE, keyStore.getFile().getPath());
    assertEquals("changeit", keyStore.getPassword());
    // A path without a password parses to null.
    assertNull(UserKeyStoreInfo.parse(new String[] { KEYSTORE }));
  }
}
