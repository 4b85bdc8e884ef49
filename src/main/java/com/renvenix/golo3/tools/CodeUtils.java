package com.renvenix.golo3.tools;

/**
 * Byte helpers for the box frames (big-endian).
 */
public class CodeUtils {

	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1).toUpperCase());
		return sb.toString();
	}

	/** The length as two bytes. */
	public static byte[] getPackageLength(int length) {
		return new byte[] { (byte) (length >> 8), (byte) length };
	}

	/** The length held in two bytes. */
	public static int getPackageLength(byte[] bytes) {
		return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
	}

	public static byte getHexByte(int value) {
		return (byte) value;
	}

	public static int bytesToInteger(byte[] bytes) {
		return (int) bytesToLong(bytes);
	}

	public static long bytesToLong(byte[] bytes) {
		long v = 0;
		for (byte b : bytes)
			v = (v << 8) | (b & 0xFF);
		return v;
	}
}
