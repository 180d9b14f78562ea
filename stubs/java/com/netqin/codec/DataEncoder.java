package com.netqin.codec;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK helper library's cloud-scan body codec (com.netqin.codec.DataEncoder): a
 * working replacement shared by the SDK and the cloud server stand-in. A body is a random 16-byte
 * IV followed by the AES/CBC/PKCS5 ciphertext under the protocol key.
 */
public class DataEncoder {
	private static final byte[] KEY = "cloud-scan-body!".getBytes();

	public static byte[] encrypt(byte[] data) {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] body = run(Cipher.ENCRYPT_MODE, iv, data, 0);
		byte[] out = Arrays.copyOf(iv, 16 + body.length);
		System.arraycopy(body, 0, out, 16, body.length);
		return out;
	}

	public static byte[] decode(byte[] data) {
		if (data.length < 16)
			throw new IllegalArgumentException("body shorter than its IV");
		return run(Cipher.DECRYPT_MODE, Arrays.copyOf(data, 16), data, 16);
	}

	private static byte[] run(int mode, byte[] iv, byte[] data, int offset) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data, offset, data.length - offset);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
