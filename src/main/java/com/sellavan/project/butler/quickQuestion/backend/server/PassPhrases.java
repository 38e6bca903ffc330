/*
 * Turns a password and a salt into a lowercase hexadecimal digest string, and main checks that
 * result against a fixed expected value. The password bytes go into the digest before the salt
 * bytes, so swapping the two arguments gives a different string.
 */
package com.sellavan.project.butler.quickQuestion.backend.server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PassPhrases {

  public static final String DEFAULT_MESSAGE_DIGEST = "MD5";

  private PassPhrases() {
  }

  public static String encryptPassPhrase(final String password,
                                         final String salt) {
    try {

      final MessageDigest md = MessageDigest.getInstance(DEFAULT_MESSAGE_DIGEST);
      // getBytes uses the platform default charset, so non-ASCII input can produce different
      // digests on differently configured machines.
      md.update(password.getBytes());
      md.update(salt.getBytes());
      final byte[] bytes = md.digest();
      final StringBuffer hexString = new StringBuffer(bytes.length * 2);
      for (int i = 0; i < bytes.length; i++) {
        int b = bytes[i];

        // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; for example, byte -1
        // becomes 255 and prints as "ff".
        if (b < 0) {                  // Convert negative values to positive,
          b += 256;
        }
        // Values 0..15 have only one hex digit, so the leading zero keeps every byte at exactly
        // two characters; byte 10 prints as "0a", not "a".
        if (b < 16) {               // pad to 2 significant places,
          hexString.append('0');
        }
        hexString.append(Integer.toString(b, 16)); // and output a hex string
      }
      return hexString.toString();
    } catch (NoSuchAlgorithmException xcpt) {
      // The checked exception is wrapped in an unchecked one, so callers never have to handle a
      // missing algorithm.
      throw new RuntimeException("Cannot provide encryption support for passphrases", xcpt);
    }
  }

  public static void main(final String[] args) {
    final String userName = "sampleuser";
    final String password = "PASSWORD_PLACEHOLDER";
    // The user name is passed as the salt, so the same password gives a different digest for each
    // user.
    final String encrypted = PassPhrases.encryptPassPhrase(password, userName);
    final String comparison = "beaabf9860a179140371e6ce3e00e17b";

    System.out.println(new StringBuffer().
        append("The encrypted password is ").
        append(encrypted).
        append(" which should be equal to ").
        append(comparison).toString());
    if (comparison.equals(encrypted)) {
      System.out.println("And it is.");
    } else {
      System.out.println("Unfortunately, it is not.");
    }
  }
}
