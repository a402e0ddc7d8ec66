/*
 * Stand-in for the XML layer of the app's server: reads the <c m="..."> command the phone posts to
 * mobile.php and writes <r> replies in the exact shapes the app's parsers walk: no declaration, no
 * whitespace between elements, no self-closing tags, the five entities escaped.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Xml {

    // ---- reply writer

    private final StringBuilder sb = new StringBuilder(256);

    private Xml(String r) {
        sb.append("<r r=\"").append(r).append("\">");
    }

    /** Starts a success reply, <r r="1">. */
    static Xml ok() { return new Xml("1"); }

    /** Starts a failure reply, <r r="0">. */
    static Xml no() { return new Xml("0"); }

    /** The error reply every checkReply() parser shows as a popup. */
    static String fail(String message) { return no().open("st").ms("message", message).close("st").end(); }

    /**
     * Reply to write/action commands, <r r="1"><b>1</b></r>: serves the readers that look only at
     * r and those that read a <b> after it.
     */
    static String done() { return ok().b(true).end(); }

    Xml open(String tag) { return raw("<" + tag + ">"); }

    Xml close(String tag) { return raw("</" + tag + ">"); }

    Xml m(String name) { return raw("<m n=\"" + esc(name) + "\">"); }

    Xml s(String value) { return raw("<s>" + esc(value) + "</s>"); }

    Xml i(Object value) { return raw("<i>" + esc(String.valueOf(value)) + "</i>"); }

    Xml b(boolean value) { return raw(value ? "<b>1</b>" : "<b>0</b>"); }

    /** <m n="name"><s>value</s></m> */
    Xml ms(String name, String value) { return m(name).s(value).close("m"); }

    /** <m n="name"><i>value</i></m> */
    Xml mi(String name, Object value) { return m(name).i(value).close("m"); }

    /** A flat struct of named strings. */
    Xml fields(Map<String, String> fields) {
        open("st");
        fields.forEach(this::ms);
        return close("st");
    }

    private Xml raw(String markup) {
        sb.append(markup);
        return this;
    }

    String end() { return sb.append("</r>").toString(); }

    static String esc(String v) {
        if (v == null)
            return "";
        StringBuilder out = new StringBuilder(v.length() + 8);
        for (int k = 0; k < v.length(); k++) {
            char ch = v.charAt(k);
            switch (ch) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&apos;"); break;
            default: out.append(ch);
            }
        }
        return out.toString();
    }

    // ---- request reader

    /** One element of a request: its tag, attributes, text (null when it has none) and children. */
    static final class Node {
        final String tag;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Node> kids = new ArrayList<>();
        String text;

        Node(String tag) { this.tag = tag; }

        String attr(String name) { return attrs.getOrDefault(name, ""); }

        /** Text of this element, "" when empty. */
        String value() { return text == null ? "" : text; }
    }

    /** Parses one element (the client's <c> command) with nested elements, CDATA and entities. */
    static Node parse(String xml) {
        int[] pos = { xml.indexOf('<') };
        if (pos[0] < 0)
            throw new IllegalArgumentException("no element");
        return element(xml, pos);
    }

    private static Node element(String x, int[] pos) {
        int p = pos[0] + 1;
        int nameEnd = p;
        while (nameEnd < x.length() && " />\t\r\n".indexOf(x.charAt(nameEnd)) < 0)
            nameEnd++;
        Node node = new Node(x.substring(p, nameEnd));
        p = nameEnd;
        while (true) { // attributes
            while (Character.isWhitespace(x.charAt(p)))
                p++;
            char ch = x.charAt(p);
            if (ch == '/') { // self-closed
                pos[0] = x.indexOf('>', p) + 1;
                return node;
            }
            if (ch == '>') {
                p++;
                break;
            }
            int eq = x.indexOf('=', p);
            char quote = x.charAt(eq + 1);
            int close = x.indexOf(quote, eq + 2);
            node.attrs.put(x.substring(p, eq).trim(), unescape(x.substring(eq + 2, close)));
            p = close + 1;
        }
        StringBuilder text = new StringBuilder();
        boolean hasText = false;
        while (true) { // content
            if (x.startsWith("<![CDATA[", p)) {
                int end = x.indexOf("]]>", p);
                text.append(x, p + 9, end);
                hasText = true;
                p = end + 3;
            } else if (x.startsWith("</", p)) {
                pos[0] = x.indexOf('>', p) + 1;
                break;
            } else if (x.charAt(p) == '<') {
                pos[0] = p;
                node.kids.add(element(x, pos));
                p = pos[0];
            } else {
                int end = x.indexOf('<', p);
                text.append(unescape(x.substring(p, end)));
                hasText = true;
                p = end;
            }
        }
        if (hasText && node.kids.isEmpty())
            node.text = text.toString();
        return node;
    }

    /** The five entities the client writes (&amp; last, so "&amp;lt;" stays "&lt;"). */
    static String unescape(String v) {
        return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }
}
