package org.welvelix.applications.signerclient;

import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Image status labels to use when signing
 */
class SignStatus {

  // File names
  private static final String SIGNING_IMAGE = "/images/signing.jpg";

  private static final String SUCCESS_IMAGE = "/images/ok.jpg";

  private static final String FAILURE_IMAGE = "/images/fail.jpg";

  private JLabel showing;

  private static final long serialVersionUID = 1L;

  /**
   * Creates the initial image and JLabel
   */
  public SignStatus(int width, int height) {
    // Initial state
    showing = new JLabel("Loading images...");
    // Explicit bounds are required because the applet's panel has no layout manager.
    showing.setBounds(0, 0, width, height);
    showing.setHorizontalAlignment(SwingConstants.CENTER);
    showing.setVerticalAlignment(SwingConstants.CENTER);
    showing.setHorizontalTextPosition(SwingConstants.CENTER);
    showing.setVerticalTextPosition(SwingConstants.CENTER);
  }

  /**
   * Returns the label that is showing statuses
   */
  public JLabel getShowingLabel() {
    return showing;
  }

  /**
   * Shows an image on the label, but first reads and parses it
   * @param image resource name
   */
  private void showImage(String image) {
    // The resource is read again on each call. A null icon clears the image, and the cleared text
    // then leaves the label blank.
    ImageIcon imgSrc = loadImage(image);
    showing.setIcon(imgSrc);

    // No longer showing the initial message
    showing.setText("");

    showing.repaint();
  }

  /**
   * Shows the signing label
   */
  public void showSigning() {
    showImage(SIGNING_IMAGE);
  }

  /**
   * Shows the success label
   */
  public void showSuccess() {
    showImage(SUCCESS_IMAGE);
  }

  /**
   * Shows the failure label
   */
  public void showFailure() {
    showImage(FAILURE_IMAGE);
  }

  /**
   * Loads an image from the resource specified
   * @param image is a resource name (eg: <i>"/image/some.gif"</i>)
   */
  private static ImageIcon loadImage(String image) {
    ImageIcon icon = null;
    BufferedInputStream istream = new BufferedInputStream(SignStatus.class.getResourceAsStream(image));

    if (istream != null) {
      // The resource is read in 16 KB chunks until read returns 0 or less.
      byte[] buffer = new byte[1024 * 16];
      ByteArrayOutputStream data = new ByteArrayOutputStream();

      try {
        int count;
        while ((count = istream.read(buffer)) > 0) data.write(buffer, 0, count);
        // An empty resource gives a null icon.
        if (data.size() == 0) {
          istream.close();
          return null;
        }
      } catch (IOException e) {
        // TODO: Log this error
        return null;
      } finally {
        try {
          istream.close();
        } catch (IOException e) {
          return null;
        }
      }

      // Create an image
      icon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(data.toByteArray()));

      buffer = null;
    }

    return icon;
  }
}
