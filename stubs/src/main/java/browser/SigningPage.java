/*
 * Stand-in for the web page that holds the signing applet and for the
 * browser's applet loader: no browser with a Java plug-in runs here.
 * See README.md.
 */
package browser;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.net.URL;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.welvelix.applet.scripting.ScriptingBrowser;
import org.welvelix.applet.scripting.ScriptingObject;
import org.welvelix.applet.security.RestrictedAction;
import org.welvelix.applications.signerclient.ExoSignerApplet;
import org.welvelix.applications.signerclient.SignerParameters;
import org.welvelix.applications.signerclient.crypto.jce.JCECryptoPlugin;

/**
 * A signing page: its form holds the digest to sign, and its script
 * has the applet sign it with the user's keystore.
 */
public class SigningPage {

  /** Name of the signing form */
  public static final String FORM = "signingForm";

  /** Name of the field holding the base64 digest */
  public static final String DIGEST_FIELD = "digest";

  /** Name of the field taking the base64 signature */
  public static final String SIGNATURE_FIELD = "signature";

  /** Name of the field taking the base64 certification chain */
  public static final String CHAIN_FIELD = "certificationChain";

  /**
   * Signs a digest as the page's script does
   * @param args keystore path, keystore password, base64 digest and, optionally, the algorithm
   */
  public static void main(String[] args) throws Exception {
    if (args.length < 3) {
      System.err.println("Usage: SigningPage KEYSTORE PASSWORD DIGEST [ALGORITHM]");
      return;
    }
    ScriptingBrowser page = layOut(new ScriptingObject(), args[2]);
    ExoSignerApplet applet = load(page, args.length > 3 ? args[3] : null);

    Object result = applet.invoke("signInputDigest", new String[] { args[0], args[1] });

    System.out.println("invoke returned: " + result);
    System.out.println(SIGNATURE_FIELD + ": " + getField(page, SIGNATURE_FIELD));
    System.out.println(CHAIN_FIELD + ": " + getField(page, CHAIN_FIELD));
    SwingUtilities.getWindowAncestor(applet).dispose();
  }

  /**
   * Lays out the page: a signing form with the digest field holding the
   * digest, and empty signature and certification chain fields
   * @param window the page's window
   * @param digest the base64 digest to sign
   */
  public static ScriptingBrowser layOut(ScriptingObject window, String digest) {
    ScriptingObject form = new ScriptingObject();
    for (String field : new String[] { DIGEST_FIELD, SIGNATURE_FIELD, CHAIN_FIELD }) {
      form.setMember(field, new ScriptingObject());
    }
    window.setMember(FORM, form);

    ScriptingBrowser page = new ScriptingBrowser(window);
    page.setMemberValue((ScriptingObject) form.getMember(DIGEST_FIELD), digest);
    return page;
  }

  /**
   * Gets the value of a field of the signing form
   * @param page the page
   * @param field the field's name
   */
  public static String getField(ScriptingBrowser page, String field) {
    return page.getMemberValue((ScriptingObject) page.getForm(FORM).getMember(field));
  }

  /**
   * Loads the applet into the page as the applet loader does: gives it the
   * page's parameters, its crypto plug-in and the page, shows it in a window,
   * then starts it once the GUI set-up queued by <i>init</i> has run
   * @param page the page
   * @param algorithm the <i>algorithm</i> parameter, <code>null</code> for none
   */
  public static ExoSignerApplet load(ScriptingBrowser page, String algorithm) throws Exception {
    final Properties params = new Properties();
    params.setProperty(SignerParameters.SIGNING_FORM_NAME_PARAM, FORM);
    params.setProperty(SignerParameters.ENCODED_DIGEST_FIELD_PARAM, DIGEST_FIELD);
    params.setProperty(SignerParameters.SIGNATURE_FIELD_PARAM, SIGNATURE_FIELD);
    params.setProperty(SignerParameters.CERT_CHAIN_FIELD_PARAM, CHAIN_FIELD);
    if (algorithm != null) {
      params.setProperty(SignerParameters.ALGORITHM_PARAM, algorithm);
    }

    ExoSignerApplet applet = new ExoSignerApplet();
    applet.setStub(new AppletStub() {
      // Always true here, even before start(); a browser's loader marks an applet active only from
      // just before start() until stop().
      public boolean isActive() {
        return true;
      }

      // Document base, code base and context are null here; a browser's loader gives the page's
      // and the applet's URLs and a context.
      public URL getDocumentBase() {
        return null;
      }

      public URL getCodeBase() {
        return null;
      }

      public String getParameter(String name) {
        return params.getProperty(name);
      }

      public AppletContext getAppletContext() {
        return null;
      }

      public void appletResize(int width, int height) {
      }
    });

    JCECryptoPlugin cryptoPlugin = new JCECryptoPlugin();
    cryptoPlugin.setTrustAccess(new RestrictedAction());
    applet.addPlugin(cryptoPlugin);
    applet.setBrowser(page);

    JFrame window = new JFrame("Signing page");
    applet.setPreferredSize(new Dimension(222, 155));
    window.add(applet);
    applet.init();
    // Runs after the GUI set-up that init() queued
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    window.pack();
    window.setVisible(true);
    applet.start();
    return applet;
  }
}
