/*
 * Hashes a string's UTF-8 bytes with MessageDigest and writes the digest as lower-case hex, 32
 * characters for MD5 and 40 for SHA-1.
 */
package com.Calridex.wallpaper.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex digests of a string's UTF-8 bytes.
 */
public class EncoderHandler {

	public static String MD5(String str) {
		return encode("MD5", str);
	}

	public static String SHA1(String str) {
		return encode("SHA-1", str);
	}

	private static String encode(String algorithm, String str) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps a negative byte into 0..255, so -1 prints as "ff" and not
				// "ffffffff"; %02x pads 0x0a to "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, SHA-1 and UTF-8, so these checked failures are
			// only rethrown unchecked.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
