package com.renvenix.golo3.tools;

import android.util.Base64;

import com.renvenix.golo3.http.MD5Util;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 names and AES/GCM encryption of stored texts (the key is made from the given key text by PBKDF2 with a random
 * salt; salt and random IV are kept in front of the cipher text).
 */
public class SignatureTool {

	public static String signByMD5(String text) {
		return MD5Util.MD5(text);
	}

	private static byte[] crypt(int mode, String key, byte[] data) throws Exception {
		boolean encrypt = mode == Cipher.ENCRYPT_MODE;
		byte[] head = encrypt ? new byte[28] : Arrays.copyOf(data, 28);
		if (encrypt)
			new SecureRandom().nextBytes(head);
		byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(new PBEKeySpec(key.toCharArray(), Arrays.copyOf(head, 16), 10000, 128)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(k, "AES"), new GCMParameterSpec(128, head, 16, 12));
		if (!encrypt)
			return cipher.doFinal(data, 28, data.length - 28);
		byte[] out = Arrays.copyOf(head, 28 + cipher.getOutputSize(data.length));
		cipher.doFinal(data, 0, data.length, out, 28);
		return out;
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
