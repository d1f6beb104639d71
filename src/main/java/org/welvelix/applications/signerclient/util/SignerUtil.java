package org.welvelix.applications.signerclient.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.welvelix.applet.util.Base64Encoder;

/**
 * Utilities class for eXo Signer client.
 * 
 */
public class SignerUtil {

  /**
   * Base64 encoder instance.
   */
  private static Base64Encoder encoder;
  
  /**
   * Private constructor.
   *
   */
  private SignerUtil() {
  }
  
  /**
   * Lazy init.
   * @return base64 encoder
   */
  private static Base64Encoder getEncoder() {
    // The lazy initialization is unsynchronized, so concurrent first calls can each build an
    // encoder.
    if (encoder == null) {
      encoder = new Base64Encoder();
    }
    return encoder;
  }
  
  /**
   * @param data as base64
   * @return byte representation.
   */
  public static byte[] base64Decode(String data) {
    Base64Encoder base64 = getEncoder();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // An IOException is swallowed, so bad input can yield an empty or partial array rather than
      // an error.
      base64.decode(data, out);
    }
    catch(IOException e) {
    }
    return out.toByteArray();
  }
  
  /**
   * @param data
   *          raw data (as byte[])
   * @return string representation.
   */
  public static String base64Encode(byte[] data) {
    Base64Encoder base64 = getEncoder();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // A null data array throws NullPointerException at data.length.
      base64.encode(data, 0, data.length, out);
    }
    catch(IOException e) {
    }
    // The bytes are turned into text with the platform default charset.
    return out.toString();
  }
  
}
