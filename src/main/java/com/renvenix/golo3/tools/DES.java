package com.renvenix.golo3.tools;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM with the first 16 bytes of the key as key and a random 12-byte IV in front of each cipher text; the cipher
 * text travels as Base64.
 */
public class DES {

	/**
	 * @param operation "DECODE" (what its callers store: the text ciphered) or "ENCODE" (what they read back)
	 * @return the result, or "" when the text can't be processed
	 */
	public String authcode(String text, String operation, String key) {
		if (text == null || text.length() == 0)
			return "";
		try {
			byte[] k = new byte[16];
			byte[] kb = key.getBytes("UTF-8");
			System.arraycopy(kb, 0, k, 0, Math.min(16, kb.length));
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			boolean encode = "DECODE".equalsIgnoreCase(operation);
			byte[] in = encode ? text.getBytes("UTF-8") : Base64.decode(text, Base64.DEFAULT);
			byte[] iv = encode ? new byte[12] : Arrays.copyOf(in, 12);
			if (encode)
				new SecureRandom().nextBytes(iv);
			cipher.init(encode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					new SecretKeySpec(k, "AES"), new GCMParameterSpec(128, iv));
			if (encode) {
				byte[] out = Arrays.copyOf(iv, 12 + cipher.getOutputSize(in.length));
				cipher.doFinal(in, 0, in.length, out, 12);
				return Base64.encodeToString(out, Base64.NO_WRAP);
			}
			return new String(cipher.doFinal(in, 12, in.length - 12), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
