/*
 * Stand-in for the maker's applet library (org.welvelix.applet), which no registry
 * serves: only the members this project calls. See README.md.
 */
package org.welvelix.applet.util;

/**
 * Base64 encoding and decoding, by Bouncy Castle's encoder.
 */
public class Base64Encoder extends org.bouncycastle.util.encoders.Base64Encoder {
}
