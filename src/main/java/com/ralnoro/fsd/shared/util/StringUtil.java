package com.ralnoro.fsd.shared.util;

public class StringUtil {

	/**
	 * Replaces the characters that HTML treats as markup with their entities.
	 */
	public static String escapeHTML(String s) {
		if (s == null) {
			return null;
		}
		// "&" is replaced first, so the ampersands of the entities added after it are not escaped
		// again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#039;");
	}
}
