/*
 * MD5 of the UTF-8 bytes as 32 lowercase hex characters; each byte is masked to 0..255, so -1
 * prints as ff. Any failure, including null input, is rethrown unchecked.
 */
package com.quadalor.util;

import java.security.MessageDigest;

public class KcMd5 {
	// 小写十六进制的MD5
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
