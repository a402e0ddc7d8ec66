/*
 * Pins down the pull interface of XmlParser that the reply readers use. Each nextElement call
 * returns one ParseEvent, with a numeric type and, for tags, a name. The type numbers the tests
 * rely on are 64 for a start tag, 16 for an end tag, 128 for text, and 256 for the marker after a
 * self-closed tag. At the end of input the type is 1. Input comes from a StringReader, so every
 * test is a complete document in one string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

/**
 * The parser rules the reply readers in XmlRequest rest on.
 */
public class XmlParserTest {

	private static XmlParser parser(String xml) {
		return new XmlParser(new StringReader(xml));
	}

	/**
	 * For start and end events, getContent returns the tag name.
	 */
	private static void assertEvent(ParseEvent event, int type, String content) {
		assertEquals(type, event.type);
		assertEquals(content, event.getContent());
	}

	/**
	 * Text events keep their characters in the text field, not in getContent.
	 */
	private static void assertText(ParseEvent event, String text) {
		assertEquals(128, event.type);
		assertEquals(text, event.text);
	}

	@Test
	public void startInnerTextAndEnd() throws IOException {
		XmlParser p = parser("<r r=\"1\"><s>hello world</s></r>");
		assertEvent(p.nextElement(), 64, "r");
		assertEvent(p.nextElement(), 64, "s");
		assertText(p.nextElement(), "hello world");
		assertEvent(p.nextElement(), 16, "s");
		assertEvent(p.nextElement(), 16, "r");
	}

	@Test
	public void selfClosedGivesStartMarkerAndEnd() throws IOException {
		// Both "<s/>" and "<b />" give start, marker, end. A reader can therefore treat a
		// self-closed tag as an empty pair and skip the 256 event.
		XmlParser p = parser("<m n=\"total\"><s/><b /></m>");
		assertEvent(p.nextElement(), 64, "m");
		assertEvent(p.nextElement(), 64, "s");
		assertEquals(256, p.nextElement().type);
		assertEvent(p.nextElement(), 16, "s");
		assertEvent(p.nextElement(), 64, "b");
		assertEquals(256, p.nextElement().type);
		assertEvent(p.nextElement(), 16, "b");
		assertEvent(p.nextElement(), 16, "m");
	}

	@Test
	public void attributesAreDecoded() throws IOException {
		// Single and double quotes are both accepted. Named, decimal and hex references are
		// decoded in values, an attribute with no prefix has namespace "", and an unknown name
		// gives null.
		ParseEvent m = parser("<m n='a&amp;b' x=\"&lt;&#65;&#x42;&quot;\">").nextElement();
		assertEquals(2, m.getAttributeCount());
		assertEquals("a&b", m.getAttributeValue("n"));
		assertEquals("<AB\"", m.findAttribute("x").value);
		assertEquals("", m.findAttribute("x").namespace);
		assertNull(m.findAttribute("y"));
	}

	@Test
	public void entitiesAndCdataMakeOneText() throws IOException {
		XmlParser p = parser("<s>a &lt;&gt;&amp;&apos;&quot; &#233;&#x20AC;</s>");
		p.nextElement();
		assertText(p.nextElement(), "a <>&'\" \u00e9\u20ac");

		// A CDATA section ends at the first "]]>". Here the first section yields "<two> & ]]" and
		// the second yields ">", so together they give "]]>". Text and CDATA next to each other
		// merge into a single text event.
		p = parser("<s>one <![CDATA[<two> & ]]]]><![CDATA[>]]> three</s>");
		p.nextElement();
		assertText(p.nextElement(), "one <two> & ]]> three");
		assertEvent(p.nextElement(), 16, "s");
	}

	@Test
	public void declarationCommentsAndWhitespaceAreSkipped() throws IOException {
		// The declaration, a DOCTYPE with an internal subset, comments and whitespace-only text
		// between tags must give no events. The comment inside <s> drops out, so "x" and "y" join.
		XmlParser p = parser("<?xml version=\"1.0\"?>\n<!DOCTYPE r [<!ENTITY e \"x\">]>\n"
				+ "<!-- reply --><r r=\"1\">\n  <st>\n\t<m n=\"a\"><s>x<!-- c -->y</s></m>\n</st></r>\n");
		assertEvent(p.nextElement(), 64, "r");
		assertEvent(p.nextElement(), 64, "st");
		assertEvent(p.nextElement(), 64, "m");
		assertEvent(p.nextElement(), 64, "s");
		assertText(p.nextElement(), "xy");
		assertEvent(p.nextElement(), 16, "s");
		assertEvent(p.nextElement(), 16, "m");
		assertEvent(p.nextElement(), 16, "st");
		assertEvent(p.nextElement(), 16, "r");
	}

	@Test
	public void endOfInputRepeatsAnEventOfNoTagType() throws IOException {
		// The three calls for "<r/>" use up its start, marker and end events. Every later call
		// must keep returning type 1 with null content and must not throw.
		XmlParser p = parser("<r/>");
		for (int i = 0; i < 3; i++) {
			p.nextElement();
		}
		for (int i = 0; i < 2; i++) {
			ParseEvent end = p.nextElement();
			assertEquals(1, end.type);
			assertNull(end.getContent());
		}
	}

	@Test
	public void malformedInputThrowsWithPosition() throws IOException {
		// The four inputs contain an unknown entity, a mismatched end tag, an unquoted attribute
		// value and an unclosed comment. Each must throw ParseException within five calls.
		String[] bad = {"<r>\n<s>&bogus;</s></r>", "<r></s>", "<r a=1>", "<r><!-- open"};
		for (int i = 0; i < bad.length; i++) {
			try {
				XmlParser p = parser(bad[i]);
				for (int j = 0; j < 5; j++) {
					p.nextElement();
				}
				fail(bad[i]);
			} catch (ParseException e) {
				// Only the first input puts its fault on the second line, so only its message may
				// contain "@2:". For example, i == 0 expects true, and the other three expect
				// false.
				assertEquals(i == 0, e.getMessage().indexOf("@2:") > 0);
			}
		}
	}
}
