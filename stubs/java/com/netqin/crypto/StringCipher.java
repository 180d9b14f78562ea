package com.netqin.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK helper library's preference-value cipher (com.netqin.crypto.StringCipher):
 * AES under the SHA-256 of the given key, Base64 text. A value that doesn't decrypt reads as "".
 */
public class StringCipher {

	public static String encrypt(String key, String value) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String key, String value) {
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.NO_WRAP));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
		return cipher;
	}
}
