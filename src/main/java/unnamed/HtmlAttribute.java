package unnamed;

/**
 * One attribute of a start tag as XmlParser reports it. Plain attributes have the namespace "",
 * which is what ParseEvent.findAttribute looks for; the value is already entity-decoded.
 */
public final class HtmlAttribute {
	public String namespace;
	public String localName;
	public String value;

	public HtmlAttribute(final String namespace, final String localName, final String value) {
		this.namespace = namespace;
		this.localName = localName;
		this.value = value;
	}
}
