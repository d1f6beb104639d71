package org.welvelix.applications.signerclient;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.welvelix.applet.Invokable;
import org.welvelix.applet.logging.Logger;
import org.welvelix.applet.logging.file.FileLoggerFactory;
import org.welvelix.applet.plugin.AppletPlugin;
import org.welvelix.applet.plugin.Pluggable;
import org.welvelix.applet.scripting.ScriptableBrowserSupport;
import org.welvelix.applet.scripting.ScriptingBrowser;
import org.welvelix.applet.scripting.ScriptingObject;
import org.welvelix.applications.signerclient.crypto.CryptoException;
import org.welvelix.applications.signerclient.crypto.CryptoPlugin;
import org.welvelix.applications.signerclient.util.SignerUtil;

/**
 * <p>Defines a digital signing applet for eXo Platform.
 * It asks for a digest from a "signing form" to sign and
 * fills the form fields with encoded values of: signature
 * and certification chain.</p>
 * 
 * <p>This parameters specifies the way fields are located inside the
 * <i>signing form</i>:</p>
 * <ul>
 *   <li><b>signatureField</b>: name of the <i>signature field</i>
 *     within the signing form (<i>no default</i>).</li>
 *     
 *   <li><b>certificationChainField</b>: name of the <i>certification
 *     chain field</i> within the signing form
 *     (<i>no default</i>).</li>
 *     
 *   <li><b>encodedDigestField</b>: name of the <i>encoded / serialized
 *     digest field</i> within the signing form (<i>no default</i>).</li>
 *     
 *   <li><b>signingFormName</b>: name (<i>not the ID</i>) of the <i>signing HTML
 *     form</i> (<i>no default</i>).</li>
 *     
 *   <li><b>algorithm</b>: algorithm used to sign the hash of the
 *     contents (eg: SHA1withRSA, SHA256withRSA, ...) (<b>Default</b>:
 *     <i>"SHA1withRSA"</i>).</li>
 * </ul>
 */
public class ExoSignerApplet extends JApplet implements Pluggable, Invokable, ScriptableBrowserSupport {

  /** Default version UID */
  private static final long serialVersionUID = 1L;

  /** Name of the class for tracing */
  private static final String LOG_SOURCE_CLASS = "ExoSignerApplet";

  /** Algorithm used to sign the hash of a message */
  private static final String DEFAULT_ALGORITHM = "SHA1withRSA";

  /** Default certificate type */
  private static final String DEFAULT_CERTIFICATE_TYPE = "X.509";

  /** String value for <i>boolean false</i> */
  private static final String FALSE = Boolean.FALSE.toString();

  /** String value for <i>boolean true</i> */
  private static final String TRUE = Boolean.TRUE.toString();

  /** Loggers used for the applet */
  private Logger logger = FileLoggerFactory.getInstance().getLogger(ExoSignerApplet.class.getName());

  /** Crypto plugin used to handle certificates and signing */
  private CryptoPlugin cryptoPlugin;

  /** Browser the applet is running through */
  private ScriptingBrowser browser;

  /** Applet's parameters */
  private SignerParameters parameters;

  /** Signing status labels */
  private SignStatus status;

  /**
   * @see java.applet.Applet#init()
   */
  public void init() {
    final String logMethod = "init".intern();

    logger.entering(LOG_SOURCE_CLASS, logMethod);

    // The GUI is only queued here, so init returns before status exists. doSuccess and doFailure
    // also queue their work, and the event queue runs tasks in posting order, so status is set
    // before they use it.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        initializeGUI();
      }
    });

    super.init();

    logger.exiting(LOG_SOURCE_CLASS, logMethod);
  }

  /**
   *  Initialize the applet's GUI
   */
  public void initializeGUI() {
    // These match the bounds given to SignStatus, so the status label covers the whole applet.
    setSize(new Dimension(222, 155));

    // Status image
    status = new SignStatus(222, 155);
    // This loads the signing image at once on the event thread, replacing the "Loading images..."
    // text.
    status.showSigning();

    JPanel contentPane = new JPanel();
    // With no layout manager, the label shows only because SignStatus gives it explicit bounds.
    contentPane.setLayout(null);
    contentPane.add(status.getShowingLabel(), null);

    add(contentPane);

    repaint();
  }

  /**
   * @see org.welvelix.applet.scripting.ScriptableBrowserSupport#setBrowser(org.welvelix.applet.scripting.ScriptingBrowser)
   */
  public void setBrowser(ScriptingBrowser theBrowser) {
    browser = theBrowser;
  }

  /**
   * Gets the parameters of the applet
   */
  private SignerParameters getParameters() {
    // Created on first use and reused for every later call.
    if (parameters == null) parameters = new SignerParameters(this);

    return parameters;
  }

  /**
   * @see org.welvelix.applet.plugin.Pluggable#addPlugin(org.welvelix.applet.plugin.AppletPlugin)
   */
  public void addPlugin(AppletPlugin plugin) {
    // Other plugin types are ignored. cryptoPlugin stays null until a CryptoPlugin is added, and a
    // later one replaces an earlier one.
    if (plugin instanceof CryptoPlugin) {
      cryptoPlugin = (CryptoPlugin) plugin;
    }
  }

  /**
   * Displays a message through the browser window's userMessage() function
   * @param msg the message to display
   */
  private void showMessage(String msg) {
    // Alert
    browser.getWindow().call("userMessage", new Object[] { msg });
  }

  /**
   * @see org.welvelix.applet.Invokable#invoke(java.lang.String, java.lang.String[])
   */
  public Object invoke(String methodName, String[] args) {
    // signInputDigest takes the keystore path and password as args[0] and args[1]. showMessage
    // takes the text as args[0]. Unknown names and showMessage return null.
    Object result = null;

    if ("signInputDigest".equals(methodName))
      result = signInputDigest(args[0], args[1]);
    else if ("showMessage".equals(methodName)) {
      showMessage(args[0]);
    }

    return result;
  }

  /**
   * Attempts to sign a digest sent from the "signing form", sets the
   * image status and notifies back by means of a <i>showMessage</i>
   * function (on the parent window) on the actual error message if
   * some failure occured.
   * @param keyStoreFile the absolute path to the keystore file
   * @param keyStorePassword keystore file password
   * @return the string value of <i>true</i> on success, of <i>false</i> on failure
   */
  public String signInputDigest(final String keyStoreFile, final String keyStorePassword) {
    final String logMethod = "signInputDigest".intern();
    logger.entering(LOG_SOURCE_CLASS, logMethod);

    SignerParameters params = getParameters();

    // Get the encoded digest
    String formName = params.getSigningFormNameParam();
    String encodedDigestFieldName = params.getEncodedDigestFieldNameParam();
    // The digest is read and decoded before the try block, so only ExoSignerException from the
    // signing steps leads to the failure image and message.
    String encodedDigest = getFormField(formName, encodedDigestFieldName);
    byte[] hash = SignerUtil.base64Decode(encodedDigest);

    // Get signing algorithm
    SignatureInfo sinfo = null;
    // A failure in any step (keystore, chain, key or signature) reports through doFailure and
    // returns "false".
    try {
      String algorithm = getAlgorithm();

      // Sign
      sinfo = sign(hash, algorithm, keyStoreFile, keyStorePassword);
    } catch (ExoSignerException e) {
      logger.throwing(LOG_SOURCE_CLASS, logMethod, e);

      // Error
      doFailure(e.getMessage());

      // False
      return FALSE;
    }

    // Output fields are written only after signing succeeds, so on failure the form keeps its
    // previous values.
    String signatureFieldName = params.getSignatureFieldNameParam();
    String certChainFieldName = params.getCertificateChainFieldNameParam();

    // To base 64
    String encodedSignature = SignerUtil.base64Encode(sinfo.getSignature());
    String encodedCertPath = SignerUtil.base64Encode(sinfo.getCertPath());

    // Set the fields with the right values
    setFormField(formName, signatureFieldName, encodedSignature);
    // The signature field is set before the chain field, and the success image follows both.
    setFormField(formName, certChainFieldName, encodedCertPath);

    // Success if no error is thrown
    doSuccess();

    // Result
    return TRUE;
  }

  /**
   * Sets the success status image after a successful signing, on the event
   * thread once the GUI set-up queued by <i>init</i> has run
   */
  private void doSuccess() {
    // The status change goes through the event queue so Swing is touched only on the event thread,
    // after initializeGUI.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        status.showSuccess();
      }
    });
  }

  /**
   * Sets the failure status image, on the event thread once the GUI set-up
   * queued by <i>init</i> has run, and gives a message
   * @param message failure message
   */
  private void doFailure(String message) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        status.showFailure();
      }
    });
    // The message goes out at once on the calling thread, so it may appear before the failure
    // image.
    showMessage(message);
  }

  /**
   * Attempts to sign the given input digest and returns the signature and the
   * certification path.
   * @throws ExoSignerException in case of failure to sign the contents' hash
   * @param keyStoreFile the absolute path to the keystore file
   * @param keyStorePassword keystore file password
   */
  private SignatureInfo sign(byte[] hash, String algorithm, String keyStoreFile, String keyStorePassword) throws ExoSignerException {
    // Steps run in the order keystore, chain, key, signature, and the first thrown
    // ExoSignerException skips the rest.
    SignatureInfo signInfo = new SignatureInfo();

    // Load KeyStore
    Object userKeyStore = loadUserKeyStore(keyStoreFile, keyStorePassword);

    // Get Certificate Path
    byte[] certPath = getCertPath(userKeyStore);
    signInfo.setCertPath(certPath);

    // Get Private Key
    Object signingKey = getPrivateKey(userKeyStore, keyStorePassword);

    // Perform the signing action
    byte[] signature = doSign(hash, algorithm, signingKey);
    signInfo.setSignature(signature);

    return signInfo;
  }

  /**
   * Attempts to sign the contents' hash
   * @throws ExoSignerException in case of failure to sign the contents' hash
   */
  private byte[] doSign(byte[] hash, String algorithm, Object privateKey) throws ExoSignerException {
    byte[] signature = null;

    try {
      signature = cryptoPlugin.sign(hash, algorithm, privateKey);
    } catch (CryptoException e) {
      // The plugin's message is kept after this prefix, and the user sees the result through
      // doFailure.
      throw new ExoSignerException("Signing failed. " + e.getMessage(), e);
    }

    return signature;
  }

  /**
   * Gets the signing algorithm from parameters, uses the default one if not set
   */
  private String getAlgorithm() {
    SignerParameters params = getParameters();

    // Get the right algorithm
    String algo = params.getAlgorithmParam();

    // Only a missing parameter falls back to SHA1withRSA. An empty value is passed on unchanged.
    if (algo == null) {
      algo = DEFAULT_ALGORITHM;
    }

    return algo;
  }

  /**
   * Gets the Certification Path for the specified KeyStore
   * @throws ExoSignerException if some error occurs getting the Certification Path
   */
  private byte[] getCertPath(Object keyStore) throws ExoSignerException {
    byte[] certPath = null;

    try {
      // Get certificates
      Object[] chain = cryptoPlugin.getCertificationChain(keyStore);

      // A null chain is an ExoSignerException, not a CryptoException, so the catch below lets it
      // through with its own message.
      if (chain == null) throw new ExoSignerException("Unable to extract certificate chain from user certificate KeyStore.");

      // Generate cert path
      certPath = cryptoPlugin.getCertPath(chain, DEFAULT_CERTIFICATE_TYPE);
    } catch (CryptoException e) {
      throw new ExoSignerException("Unable to extract certificate chain from user certificate KeyStore.", e);
    }

    return certPath;
  }

  /**
   * Gets the PrivateKey for the specified KeyStore
   * @throws ExoSignerException if some error occurs getting the Private Key
   */
  private Object getPrivateKey(Object keyStore, String password) throws ExoSignerException {
    Object key = null;

    try {
      // The keystore password is also used for the private key entry.
      key = cryptoPlugin.getPrivateKey(keyStore, password);
    } catch (CryptoException e) {
      throw new ExoSignerException("Failed to load Private Key.", e);
    }

    return key;
  }

  /**
   * Loads the user's PKCS12 KeyStore that stores the user's certificates
   * @throws ExoSignerException if the keystore can't be loaded or the path isn't correct
   */
  private Object loadUserKeyStore(String path, String password) throws ExoSignerException {
    Object keyStore = null;

    File file = new File(path);
    try {
      // The type is always PKCS12, whatever the file's name or extension.
      keyStore = cryptoPlugin.loadKeyStore(file, password, "PKCS12");
    } catch (CryptoException e) {
      throw new ExoSignerException("Failed to load user certificate KeyStore.", e);
    }

    return keyStore;
  }

  /**
   * Gets a form field from the browser's form
   * @param formName the HTML form's name
   * @param fieldName the HTML form input element's <i>name</i> (not its ID)
   */
  private String getFormField(String formName, String fieldName) {
    // The form is looked up by name on each call, so every read and write sees the page's current
    // form.
    ScriptingObject form = browser.getForm(formName);

    ScriptingObject field = (ScriptingObject) form.getMember(fieldName);

    // Field's content
    String value = browser.getMemberValue(field);

    return value;
  }

  /**
   * Sets a form field from the browser's form
   * @param formName the HTML form's name
   * @param fieldName the HTML form input element's <i>name</i> (not its ID)
   * @param value the value to set on the form field
   */
  private void setFormField(String formName, String fieldName, Object value) {
    ScriptingObject form = browser.getForm(formName);

    ScriptingObject field = (ScriptingObject) form.getMember(fieldName);

    browser.setMemberValue(field, value);
  }
}
