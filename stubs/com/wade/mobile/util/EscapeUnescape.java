package com.wade.mobile.util;

/**
 * Stand-in for the host framework's escaping helper: the encoding that JavaScript's unescape()
 * reverses (%XX below 256, %uXXXX above; letters, digits and @*_+-./ stay).
 */
public class EscapeUnescape {

	public static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c < 128 && (Character.isLetterOrDigit(c) || "@*_+-./".indexOf(c) >= 0)) {
				out.append(c);
			} else if (c < 256) {
				out.append(String.format("%%%02X", (int) c));
			} else {
				out.append(String.format("%%u%04X", (int) c));
			}
		}
		return out.toString();
	}
}
