package org.welvelix.applications.signerclient;

import java.applet.Applet;
import java.util.Collections;
import java.util.Vector;

import org.welvelix.applet.launcher.AppletParamHelper;

/**
 * Adds specific methods to <i>AppletParamHelper</i>
 * class to facilitate the eXo platform applets parameters
 * access.
 */
public class SignerParameters extends AppletParamHelper {

  /** Name of the parameter with signature field's name */
  public static final String SIGNATURE_FIELD_PARAM = "signatureField";

  /** Name of the parameter with certificate chain field's name */
  public static final String CERT_CHAIN_FIELD_PARAM = "certificationChainField";

  /** Name of the parameter with encoded digest field's name */
  public static final String ENCODED_DIGEST_FIELD_PARAM = "encodedDigestField";

  /** Name of the parameter with signing form name */
  public static final String SIGNING_FORM_NAME_PARAM = "signingFormName";

  /** Name of the parameter with algorithm to use (SHA1withRSA, etc) */
  public static final String ALGORITHM_PARAM = "algorithm";

  /** Class parameters info */
  private static String[][] signerParameterInfo;

  /**
   * Applet parameters helper class
   * @see AppletParamHelper#AppletParamHelper(Applet)
   */
  public SignerParameters(final Applet applet) {
    super(applet);
  }

  /**
   * Gets the <i>signature field</i> parameter
   */
  public String getSignatureFieldNameParam() {
    // The getters return getParameter's value as is, so a missing parameter is passed on to the
    // caller untouched.
    return getParameter(SIGNATURE_FIELD_PARAM);
  }

  /**
   * Gets the certificate chain parameter
   */
  public String getCertificateChainFieldNameParam() {
    return getParameter(CERT_CHAIN_FIELD_PARAM);
  }

  /**
   * Gets the <i>encoded digest field</i> parameter
   */
  public String getEncodedDigestFieldNameParam() {
    return getParameter(ENCODED_DIGEST_FIELD_PARAM);
  }

  /**
   * Gets the <i>signing form field</i> parameter
   */
  public String getSigningFormNameParam() {
    return getParameter(SIGNING_FORM_NAME_PARAM);
  }

  /**
   * Gets the <i>algorithm</i> parameter
   */
  public String getAlgorithmParam() {
    return getParameter(ALGORITHM_PARAM);
  }

  /**
   * @see AppletParamHelper#getParameterInfo()
   */
  public String[][] getParameterInfo() {
    // This is built once and cached in a static field shared by all instances. The parent's
    // entries come first, then the signer entries.
    if (signerParameterInfo == null) {
      Vector<String[]> params = new Vector<String[]>();

      // Collect parent's parameters
      Collections.addAll(params, super.getParameterInfo());

      // Each row is name, type, description, the layout Applet.getParameterInfo uses. Only the
      // algorithm has a fallback, applied in ExoSignerApplet.getAlgorithm.
      String[][] info = {
          { SIGNING_FORM_NAME_PARAM, "text", "HTML form name of the containing fields to serve as signing communication" },
          { ENCODED_DIGEST_FIELD_PARAM, "text", "Form field name that holds the digest/hash to sign (process' first phase)" },
          { SIGNATURE_FIELD_PARAM, "text", "(Output) Form field name to give encoded (base64) signature" },
          { CERT_CHAIN_FIELD_PARAM, "text", "(Output) Form field name to write encoded (base64) certification chain" },
          { ALGORITHM_PARAM, "text", "Signing algorithm (eg: SHA1withRSA, SHA256withRSA, ...)" } };

      Collections.addAll(params, info);

      // The Vector is copied into a fresh array sized to its entry count.
      signerParameterInfo = params.toArray(new String[params.size()][]);
    }

    return signerParameterInfo;
  }
}
