package com.seltera.client;

/**
 * Player names as the game compares them: up to 12 letters, digits and underscores (a space is an
 * underscore) packed base 37 into a long, and shown with each word capitalised.
 */
public final class NameFormat {

	private NameFormat() {
	}

	public static long encodeName(String name) {
		long encoded = 0;
		for (int i = 0; i < name.length() && i < 12; i++) {
			char c = Character.toLowerCase(name.charAt(i));
			encoded *= 37;
			if (c >= 'a' && c <= 'z') {
				encoded += c - 'a' + 1;
			} else if (c >= '0' && c <= '9') {
				encoded += c - '0' + 27;
			}
		}
		// Trailing underscores are dropped.
		while (encoded % 37 == 0 && encoded != 0) {
			encoded /= 37;
		}
		return encoded;
	}

	public static String decodeName(long encoded) {
		StringBuilder name = new StringBuilder();
		for (; encoded != 0; encoded /= 37) {
			int c = (int) (encoded % 37);
			name.append(c == 0 ? '_' : c < 27 ? (char) ('a' + c - 1) : (char) ('0' + c - 27));
		}
		return name.reverse().toString();
	}

	public static String formatName(String name) {
		StringBuilder formatted = new StringBuilder(name.replace('_', ' '));
		for (int i = 0; i < formatted.length(); i++) {
			if (i == 0 || formatted.charAt(i - 1) == ' ') {
				formatted.setCharAt(i, Character.toUpperCase(formatted.charAt(i)));
			}
		}
		return formatted.toString();
	}
}
