/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the hex digest, or null for null input;
 * SignUtils uses it for request signatures.
 */
package com.renvenix.golo3.http;

import java.security.MessageDigest;

/**
 * MD5 digest as 32 lower-case hex digits.
 */
public class MD5Util {

	public static String MD5(String str) {
		if (str == null)
			return null;
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// OR-ing with 0x100 forces three hex digits and dropping the first keeps two, so
				// byte 0x0A gives "10a" and then "0a".
				sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
