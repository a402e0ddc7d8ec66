package unnamed;

import java.util.Vector;

public final class StringUtil 
{
	public static boolean equalsNonNullIgnoreCase(String string1, String string2) {
		return string1 != null && string2 != null
				&& string1.equalsIgnoreCase(string2);
	}

	// Splits on '\n' regardless of the delimiter argument
	public static String[] splitLines(String text, char delimiter)
	{
		Vector tokens = new Vector();
		char[] charArray;
		int tokenStart = 0;
		
		// Tokens are trimmed, and the tail after the last newline is kept: "a\nb" gives {"a","b"},
		// and "a" gives {"a"}.
		for (int i = 0, len = (charArray = text.toCharArray()).length; i < len; i++) {
			if (charArray[i] == '\n') {
				tokens.addElement(new String(charArray, tokenStart, i - tokenStart).trim());
				tokenStart = i + 1;
			} else if (i == len - 1) {
				tokens.addElement(new String(charArray, tokenStart, len - tokenStart).trim());
				break;
			}
		}

		String[] result = new String[tokens.size()];
		tokens.copyInto(result);
		return result;
	}
}
