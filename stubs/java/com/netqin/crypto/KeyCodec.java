package com.netqin.crypto;

/**
 * Stand-in for the SDK helper library's key wrapping (com.netqin.crypto.KeyCodec): the session key
 * travels masked byte by byte with the protocol mask, so its length stays the same.
 */
public class KeyCodec {
	private static final byte[] MASK = "log-session-mask".getBytes();

	public static byte[] encodeKey(byte[] key) {
		byte[] out = new byte[key.length];
		for (int i = 0; i < key.length; i++)
			out[i] = (byte) (key[i] ^ MASK[i % MASK.length]);
		return out;
	}

	public static byte[] decodeKey(byte[] encoded) {
		return encodeKey(encoded);
	}
}
