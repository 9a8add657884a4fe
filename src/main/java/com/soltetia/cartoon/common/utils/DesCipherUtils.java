/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and hex-encodes the result, and
 * decryption reverses those steps. Both directions derive the key the same way, from the key
 * string's UTF-8 bytes, and use the shared INITIAL_VECTOR, so a ciphertext decrypts here only with
 * the same key string. Ciphertext travels as lowercase hex, two characters per byte, which
 * hexToBytes and bytesToHex convert in both directions.
 */
package com.soltetia.cartoon.common.utils;

import android.annotation.SuppressLint;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipherUtils {

	// DES/CBC takes an 8-byte vector; an empty one made every call throw, so zero bytes stand for it.
	private static byte[] INITIAL_VECTOR = new byte[8];

	/**
	 * Hex-decodes the input, decrypts it with the key and vector built exactly as in encryptDes,
	 * and reads the plain bytes as UTF-8.
	 */
	public static String decryptDes(String encryptString, String encryptKey)
			throws Exception {
		byte[] cipherBytes = hexToBytes(encryptString);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DESKeySpec reads the first 8 bytes of the key and throws InvalidKeyException if fewer
		// are given, so the key string must be at least 8 UTF-8 bytes; bytes after the eighth are
		// ignored.
		DESKeySpec desKeySpec = new DESKeySpec(encryptKey.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(desKeySpec);
		IvParameterSpec iv = new IvParameterSpec(INITIAL_VECTOR);
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		byte[] plainBytes = cipher.doFinal(cipherBytes);
		return new String(plainBytes, "utf-8");
	}

	@SuppressLint("TrulyRandom")
	public static String encryptDes(String encryptString, String encryptKey)
			throws Exception {

		// Empty input returns "" before the key is touched, so a bad key string raises no error
		// for empty text.
		if(CommonUtils.isEmpty(encryptString)){
			return "";
		}

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec = new DESKeySpec(encryptKey.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(desKeySpec);
		IvParameterSpec iv = new IvParameterSpec(INITIAL_VECTOR);
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		byte[] cipherByte = cipher.doFinal(encryptString.getBytes("UTF-8"));
		return bytesToHex(cipherByte);
	}

	/**
	 * Reads two hex characters per byte, so an odd-length string loses its last character and a
	 * non-hex pair throws NumberFormatException. Example: "0aff" gives {0x0a, (byte) 0xff}, that
	 * is {10, -1}.
	 */
	private static byte[] hexToBytes(String str) {
		int len = str.length() / 2;
		byte[] buffer = new byte[len];
		for (int i = 0; i < len; i++) {
			buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2),
					16);
		}
		return buffer;
	}

	private static String bytesToHex(byte[] bytes) {

		StringBuffer hex = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {
			// The mask turns the signed byte into 0..255, so byte -1 becomes 255 and prints as
			// "ff" instead of "ffffffff".
			int digital = bytes[i] & 0xFF;

			String hexstr = Integer.toHexString(digital);
			// Pads single digits so every byte takes exactly two characters, e.g. 5 becomes "05";
			// hexToBytes relies on that fixed width.
			if (hexstr.length() < 2) {
				hexstr = "0" + hexstr;
			}
			hex.append(hexstr);
		}

		return hex.toString();

	}
}
