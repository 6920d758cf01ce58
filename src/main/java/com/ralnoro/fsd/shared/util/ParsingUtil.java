package com.ralnoro.fsd.shared.util;

public class ParsingUtil {

	/**
	 * Encodes the text the way JavaScript's escape() does, so that unescape() gives it back.
	 */
	public static String escape(String s) {
		// A null s throws NullPointerException here.
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// Only these characters pass unchanged, as in escape().
			if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')
					|| "@*_+-./".indexOf(ch) >= 0) {
				out.append(ch);
			} else if (ch < 256) {
				// Characters below 256 become two hex digits, e.g. ' to %27 and é to %E9; all
				// others become %u and four digits, e.g. ő to %u0151.
				out.append(String.format("%%%02X", (int) ch));
			} else {
				out.append(String.format("%%u%04X", (int) ch));
			}
		}
		return out.toString();
	}

	/**
	 * The value as it is, or "" for null.
	 */
	public static String format(String s) {
		return s == null ? "" : s;
	}
}
