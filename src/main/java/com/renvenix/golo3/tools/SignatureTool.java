package com.renvenix.golo3.tools;

import android.util.Base64;

import com.renvenix.golo3.http.MD5Util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 names and AES encryption of stored texts (the key is the MD5 of the given key text).
 */
public class SignatureTool {

	public static String signByMD5(String text) {
		return MD5Util.MD5(text);
	}

	private static byte[] crypt(int mode, String key, byte[] data) throws Exception {
		byte[] k = new byte[16];
		String md5 = MD5Util.MD5(key);
		for (int i = 0; i < 16; i++)
			k[i] = (byte) Integer.parseInt(md5.substring(i * 2, i * 2 + 2), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "AES"));
		return cipher.doFinal(data);
	}

	public static String encryptString(String key, String text) {
		try {
			return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, key, text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public static String decryptString(String key, String text) {
		try {
			return new String(crypt(Cipher.DECRYPT_MODE, key, Base64.decode(text, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
