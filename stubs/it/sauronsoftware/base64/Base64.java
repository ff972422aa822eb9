/*
 * Stand-in for the it.sauronsoftware.base64 library, which no registry serves: only the member
 * that the app calls, handing on to java.util.Base64.
 */
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {
	public static String encode(String s) {
		return java.util.Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}
}
