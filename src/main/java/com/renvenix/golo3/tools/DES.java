package com.renvenix.golo3.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC with the first 8 bytes of the key as key and IV; the cipher text travels as Base64.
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
			byte[] k = new byte[8];
			byte[] kb = key.getBytes("UTF-8");
			System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			boolean encode = "DECODE".equalsIgnoreCase(operation);
			cipher.init(encode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k));
			if (encode)
				return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
			return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
