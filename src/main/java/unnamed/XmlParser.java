package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Pull parser for the server's replies. Each nextElement() call returns one event: a start tag
 * (64), an end tag (16), text (128), or for <x/> a start tag, a self-closed marker (256) and an
 * end tag in turn. Declarations, processing instructions, comments, DOCTYPE and whitespace-only
 * text are skipped; text and CDATA pieces between two tags come back as one text event. After the
 * end of input every call returns an event of type 1 whose content is null.
 */
public final class XmlParser {
	private static final int START = 64;
	private static final int END = 16;
	private static final int TEXT = 128;
	private static final int SELFCLOSED = 256;
	private static final int END_OF_INPUT = 1;

	private final Reader reader;
	private final ItemInfo position = new ItemInfo();
	/** Open element names, innermost last, so an end tag can be checked against its start. */
	private final Vector openTags = new Vector();
	/** Events already parsed but not yet returned (the rest of a self-closed tag). */
	private final Vector pending = new Vector();
	/** One character read ahead, or -2 when none is held. */
	private int next = -2;

	public XmlParser(final Reader reader) {
		this.reader = reader;
	}

	public ParseEvent nextElement() throws IOException {
		if (!pending.isEmpty()) {
			final ParseEvent event = (ParseEvent) pending.elementAt(0);
			pending.removeElementAt(0);
			return event;
		}
		final StringBuffer text = new StringBuffer();
		// Set by any non-whitespace character, entity or CDATA section; otherwise the text is
		// only layout between tags and is dropped.
		boolean significant = false;
		while (true) {
			int c = read();
			if (c == -1) {
				if (significant) {
					return new ParseEvent(TEXT, text.toString());
				}
				return new ParseEvent(END_OF_INPUT, null);
			}
			if (c == '&') {
				text.append(readEntity());
				significant = true;
				continue;
			}
			if (c != '<') {
				text.append((char) c);
				if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
					significant = true;
				}
				continue;
			}
			c = peek();
			if (c == '?') {
				readUntil("?>", null);
			} else if (c == '!') {
				read();
				if (peek() == '-') {
					expect("--");
					readUntil("-->", null);
				} else if (peek() == '[') {
					expect("[CDATA[");
					readUntil("]]>", text);
					significant = true;
				} else {
					skipDeclaration();
				}
			} else {
				readTag();
				if (significant) {
					return new ParseEvent(TEXT, text.toString());
				}
				return nextElement();
			}
		}
	}

	/**
	 * Reads a tag after its '<' and queues its events.
	 */
	private void readTag() throws IOException {
		if (peek() == '/') {
			read();
			final String name = readName();
			skipWhitespace();
			expect(">");
			if (openTags.isEmpty() || !name.equals(openTags.lastElement())) {
				throw error("unexpected </" + name + ">");
			}
			openTags.removeElementAt(openTags.size() - 1);
			pending.addElement(new TagEvent(END, name, null));
			return;
		}
		final String name = readName();
		final Vector attributes = new Vector();
		while (true) {
			skipWhitespace();
			final int c = peek();
			if (c == '>') {
				read();
				openTags.addElement(name);
				pending.addElement(new TagEvent(START, name, attributes));
				return;
			}
			if (c == '/') {
				read();
				expect(">");
				pending.addElement(new TagEvent(START, name, attributes));
				pending.addElement(new TagEvent(SELFCLOSED, name, null));
				pending.addElement(new TagEvent(END, name, null));
				return;
			}
			final String attributeName = readName();
			skipWhitespace();
			expect("=");
			skipWhitespace();
			final int quote = read();
			if (quote != '"' && quote != '\'') {
				throw error("attribute " + attributeName + " has no quoted value");
			}
			final StringBuffer value = new StringBuffer();
			int v;
			while ((v = read()) != quote) {
				if (v == -1 || v == '<') {
					throw error("bad value of attribute " + attributeName);
				}
				if (v == '&') {
					value.append(readEntity());
				} else {
					value.append((char) v);
				}
			}
			attributes.addElement(new HtmlAttribute("", attributeName, value.toString()));
		}
	}

	/**
	 * Reads the name of a tag or attribute, which ends at whitespace, '=', '/' or '>'.
	 */
	private String readName() throws IOException {
		final StringBuffer name = new StringBuffer();
		int c;
		while ((c = peek()) != -1 && c != ' ' && c != '\t' && c != '\r' && c != '\n' && c != '='
				&& c != '/' && c != '>' && c != '<') {
			name.append((char) read());
		}
		if (name.length() == 0) {
			throw error("name expected");
		}
		return name.toString();
	}

	/**
	 * Decodes an entity after its '&': the five named ones, &#n; and &#xh;.
	 */
	private String readEntity() throws IOException {
		final StringBuffer name = new StringBuffer();
		int c;
		while ((c = read()) != ';') {
			if (c == -1 || name.length() > 8) {
				throw error("unterminated entity &" + name);
			}
			name.append((char) c);
		}
		final String entity = name.toString();
		if (entity.equals("amp")) {
			return "&";
		} else if (entity.equals("lt")) {
			return "<";
		} else if (entity.equals("gt")) {
			return ">";
		} else if (entity.equals("quot")) {
			return "\"";
		} else if (entity.equals("apos")) {
			return "'";
		} else if (entity.startsWith("#")) {
			int code;
			try {
				code = entity.startsWith("#x") ? Integer.parseInt(entity.substring(2), 16)
						: Integer.parseInt(entity.substring(1));
			} catch (NumberFormatException e) {
				code = -1;
			}
			if (code < 0 || code > 0x10ffff) {
				throw error("bad character reference &" + entity + ";");
			}
			if (code < 0x10000) {
				return String.valueOf((char) code);
			}
			// Beyond the 16-bit range the character becomes a surrogate pair.
			code -= 0x10000;
			return new String(new char[] {(char) (0xd800 + (code >> 10)), (char) (0xdc00 + (code & 0x3ff))});
		}
		throw error("unknown entity &" + entity + ";");
	}

	/**
	 * Skips a <!DOCTYPE ...> or other declaration after its "<!", including a [...] subset.
	 */
	private void skipDeclaration() throws IOException {
		int depth = 0;
		int c;
		while ((c = read()) != '>' || depth > 0) {
			if (c == -1) {
				throw error("unterminated declaration");
			}
			if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			}
		}
	}

	/**
	 * Reads up to and including the terminator, adding what comes before it to out if out is not
	 * null.
	 */
	private void readUntil(final String terminator, final StringBuffer out) throws IOException {
		final StringBuffer buffer = new StringBuffer();
		final int length = terminator.length();
		while (!endsWith(buffer, terminator)) {
			final int c = read();
			if (c == -1) {
				throw error("missing " + terminator);
			}
			buffer.append((char) c);
		}
		if (out != null) {
			buffer.setLength(buffer.length() - length);
			out.append(buffer.toString());
		}
	}

	private static boolean endsWith(final StringBuffer buffer, final String s) {
		final int offset = buffer.length() - s.length();
		if (offset < 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (buffer.charAt(offset + i) != s.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private void expect(final String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			if (read() != s.charAt(i)) {
				throw error("'" + s + "' expected");
			}
		}
	}

	private void skipWhitespace() throws IOException {
		int c;
		while ((c = peek()) == ' ' || c == '\t' || c == '\r' || c == '\n') {
			read();
		}
	}

	private int peek() throws IOException {
		if (next == -2) {
			try {
				next = reader.read();
			} catch (IOException e) {
				throw new WrappedException(position, "reading the reply failed", e);
			}
		}
		return next;
	}

	/**
	 * Takes the next character, or -1 at the end of input, and moves the position past it.
	 */
	private int read() throws IOException {
		final int c = peek();
		if (c != -1) {
			next = -2;
			if (c == '\n') {
				position.line++;
				position.column = 0;
			} else {
				position.column++;
			}
		}
		return c;
	}

	private ParseException error(final String message) {
		return new ParseException(message, null, position.line, position.column);
	}
}

/**
 * Start, end and self-closed events: the content is the tag name. End and self-closed events
 * carry no attributes.
 */
final class TagEvent extends ParseEvent {
	private final String name;
	private final Vector attributes;

	TagEvent(final int type, final String name, final Vector attributes) {
		super(type, name);
		this.name = name;
		this.attributes = attributes;
	}

	public String getContent() {
		return name;
	}

	public Vector getAttributes() {
		return attributes;
	}
}
