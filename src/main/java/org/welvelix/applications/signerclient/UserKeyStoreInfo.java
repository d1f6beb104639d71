package org.welvelix.applications.signerclient;

import java.io.File;

/**
 * Data structure used to wrap the information of a
 * certificate key store file.
 */
public class UserKeyStoreInfo {

  /** KeyStore file */
  private File keyStoreFile;

  /** Pass for the keystore */
  private String keyStorePassword;

  /**
   * Initializes all the info for the KeyStore
   * @param keyStoreFile The KeyStore file
   * @param ksPassword The keystore file password
   */
  private UserKeyStoreInfo(File keyStoreFile, String ksPassword) {
    // The constructor is private, so instances come only from parse.
    super();

    this.keyStoreFile = keyStoreFile;
    this.keyStorePassword = ksPassword;
  }

  /**
   * Builds the KeyStore info from the given parameters
   * @param params the file path (zero) and the password (one)
   * @return <code>null</code> if the params set doesn't match required info
   */
  public static UserKeyStoreInfo parse(String[] params) {
    // Fewer than two entries gives null, and entries beyond the second are ignored. A null array
    // throws NullPointerException.
    if (params.length < 2) {
      return null;
    }

    // Order here is important
    String path = params[0];
    String pw = params[1];

    // The path is wrapped without checking that the file exists.
    return new UserKeyStoreInfo(new File(path), pw);
  }

  /**
   * Gets the KeyStore file
   */
  public File getFile() {
    return keyStoreFile;
  }

  /**
   * Gets the KeyStore password
   */
  public String getPassword() {
    return keyStorePassword;
  }
}
