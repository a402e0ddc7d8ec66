package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Base64 decoder for the thumbnails the server sends inside its XML replies.
 */
public final class Validator {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Decodes standard Base64, skipping line breaks, spaces and any other character outside the
	 * alphabet, and stopping at the '=' padding. Never returns null: "" gives an empty array.
	 */
	public static byte[] decode(String s) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() * 3 / 4);
		int bits = 0;
		int count = 0;
		for (int i = 0, length = s.length(); i < length; i++) {
			final char c = s.charAt(i);
			if (c == '=') {
				break;
			}
			final int value = ALPHABET.indexOf(c);
			if (value < 0) {
				continue;
			}
			// Four 6-bit values make three bytes; each full byte is written as soon as it is known.
			bits = (bits << 6) | value;
			count += 6;
			if (count >= 8) {
				count -= 8;
				out.write((bits >> count) & 0xff);
			}
		}
		return out.toByteArray();
	}
}
