/*
 * Hashes a text with MD5 and returns the 16 digest bytes as 32 lower-case hex digits, two per
 * byte.
 */
package common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Request signatures: the MD5 of a text (UTF-8) as 32 lower-case hex digits. */
public class MD5Util {
    public static String MD5(String text) {
        try {
            // A null text is hashed as the four letters "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff stops negative bytes from sign-extending, so the byte -1 prints as
            // "ff".
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
