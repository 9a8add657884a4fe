/*
 * Computes MD5 hex digests of strings and files through one shared MessageDigest created in the
 * static initializer. Every public method is static synchronized, so calls lock on the class and
 * reset the shared digest before use. That locking is what keeps concurrent callers from mixing
 * their inputs in the one digest. Output is always 32 lowercase hex characters. The variants
 * differ in the string encoding they use (platform default or UTF-8) and in how they turn the
 * bytes into hex.
 */
package com.soltetia.cartoon.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5
 */
public class Md5Utils {

	/**
	 * Used to build output as Hex
	 */
	protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * MessageDigest 不是线程安全的
	 */
	protected static MessageDigest digest = null;

	static {
		try {
			// If MD5 is unavailable, the exception is only printed and digest stays null, so every
			// later call throws NullPointerException.
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	static private void appendHexByte(byte c, StringBuffer buf) {
		// High nibble first: byte 0x3c gives '3' then 'c'. Masking with 0xf0 before the shift
		// keeps a negative byte's sign extension out of the index.
		buf.append(HEX_DIGITS[(c & 0xf0) >> 4]);
		buf.append(HEX_DIGITS[c & 0x0f]);
	}

	/****
	 * Encodes byte array to a Hex string.
	 * 
	 * @param data
	 *            Hash bytes
	 * @param ofs
	 *            Start of hash in byte array
	 * @param len
	 *            Length of hash in byte array
	 * @return
	 */
	static private String encodeHex(byte[] data, final int ofs, final int len) {
		StringBuffer sb = new StringBuffer(len * 2);
		// j is the exclusive end ofs + len, so the loop reads data[ofs] through data[ofs + len -
		// 1] and produces 2 * len characters.
		for (int i = ofs, j = i + len; i < j; i++) {
			appendHexByte(data[i], sb);
		}
		return sb.toString();
	}

	/****
	 * Encodes byte array to a Hex string.
	 * 
	 * @param hash
	 * @return
	 */
	static private String encodeHexAll(final byte[] hash) {
		return encodeHex(hash, 0, hash.length);
	}

	public static final synchronized String md5HexFast(String data) {
		// getBytes() uses the platform default charset, so non-ASCII input can hash differently
		// from md5HexUtf8 where that default is not UTF-8.
		byte[] bytes = data.getBytes();
		digest.reset();
		digest.update(bytes);
		byte[] hash = digest.digest();
		int length = hash.length;
		char buf[] = new char[length * 2];
		int l = 0;
		for (int i = 0; i < length; ++i) {
			byte b = hash[i];
			// The & 0xf after the arithmetic shift drops the sign bits of a negative byte.
			// Example: byte 0xa5 (-91) shifted right by 4 gives -6, and -6 & 0xf is 10, which maps
			// to 'a'.
			buf[l++] = HEX_DIGITS[(b >> 4) & 0xf];
			buf[l++] = HEX_DIGITS[b & 0xf];
		}
		return new String(buf);
	}

	/****
	 * Returns the MD5 of the UTF-8 bytes of data as a hex String.
	 * @param data
	 * @return
	 */
	public static final synchronized String md5HexUtf8(final String data) {
		digest.reset();
		try {
			digest.update(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		byte[] md5 = digest.digest();
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < md5.length; i++) {
			// A byte below 0x10 gives a single hex digit, so a "0" is prepended to keep two
			// characters per byte; 0x07 becomes "07".
			if (Integer.toHexString(0xFF & md5[i]).length() == 1) {
				result.append("0").append(Integer.toHexString(0xFF & md5[i]));
			} else {
				result.append(Integer.toHexString(0xFF & md5[i]));
			}
		}
		return result.toString();
	}

	/**
	 * @param st
	 * @return
	 */
	public static synchronized String md5HexLegacy(final String st) {
		digest.reset();
		digest.update(st.getBytes());
		StringBuffer hexValue = new StringBuffer();
		byte[] md5Bytes = digest.digest();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = (md5Bytes[i]) & 0xff;
			// Same padding as md5HexUtf8: val 11 becomes "0b".
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * Returns the md5 hash of a file
	 * 
	 * @param file
	 * @return md5 hash
	 * @throws IOException
	 */
	public static synchronized String md5File(final File file) throws IOException {
		digest.reset();
		InputStream is = new FileInputStream(file);
		byte[] buff = new byte[1024];
		int read = 0;
		// Only the bytes actually read in each 1024-byte chunk are fed to the digest, so a short
		// final chunk adds no stale buffer bytes.
		while ((read = is.read(buff)) > 0) {
			digest.update(buff, 0, read);
		}
		is.close();
		byte[] hash = digest.digest();
		return encodeHexAll(hash);
	}

	/**
	 * 避免多线程问题，采用同步，并在每次使用前清空digest
	 */
	public static synchronized String md5Utf8Safe(final String data) {
		digest.reset();
		try {
			digest.update(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Returns an empty string if UTF-8 is unsupported, without finishing the digest.
			return "";
		}
		byte[] hash = digest.digest();
		return encodeHexAll(hash);
	}
}
