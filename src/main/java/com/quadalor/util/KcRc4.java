/*
 * RC4 over the UTF-8 bytes of data and key, printed as two lowercase hex digits per input byte, so
 * 3 bytes of data give 6 characters.
 */
package com.quadalor.util;

public class KcRc4 {
	// RC4 加密 UTF-8 数据，结果为小写十六进制
	public static String encry_RC4_string(String data, String key) {
		try {
			byte[] k = key.getBytes("UTF-8");
			byte[] in = data.getBytes("UTF-8");
			int[] s = new int[256];
			for (int i = 0; i < 256; i++) {
				s[i] = i;
			}
			for (int i = 0, j = 0; i < 256; i++) {
				// Key-scheduling pass: the key bytes repeat cyclically, and & 0xff keeps indices
				// within 0..255 while treating Java's signed bytes as unsigned.
				j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
				int t = s[i]; s[i] = s[j]; s[j] = t;
			}
			StringBuilder sb = new StringBuilder();
			for (int n = 0, i = 0, j = 0; n < in.length; n++) {
				i = (i + 1) & 0xff;
				j = (j + s[i]) & 0xff;
				int t = s[i]; s[i] = s[j]; s[j] = t;
				sb.append(String.format("%02x", (in[n] ^ s[(s[i] + s[j]) & 0xff]) & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
