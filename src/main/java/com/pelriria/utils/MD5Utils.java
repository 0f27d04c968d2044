/*
 * Computes the MD5 digest of a byte array and renders it as lowercase hexadecimal.
 */
package com.pelriria.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	public static String getMD5(byte[] data) {
		try {
			return toHexString(MessageDigest.getInstance("MD5").digest(data));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The mask keeps negative bytes from sign-extending, so -1 becomes "ff"; each byte
			// gives two digits, so an MD5 gives 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
