package unnamed;

import java.util.Vector;

/**
 * Parse event with a type and text; only subclasses that override getAttributes support attribute
 * lookups.
 */
public class ParseEvent {
	public int type;
	public String text;
	int index = -1;
	
	public ParseEvent(final int type, final String input) {
		this.type = type;
		this.text = input;
	}
	
	public String getContent() {
		return null;
	}
	
	/**
	 * Because this throws, the attribute count and lookups throw RuntimeException for events
	 * without attribute support.
	 */
	public Vector getAttributes() {
		throw new RuntimeException("Method not supported for the given event type!");
	}

	public final int getAttributeCount() {
		final Vector v;
		// A null attribute list counts as zero.
		if ((v = getAttributes()) == null) {
			return 0;
		}
		return v.size();
	}

	/**
	 * Finds the attribute with the given name and an empty namespace.
	 * @return the attribute if present, null else
	 */
	public final HtmlAttribute findAttribute(final String name) {
		// Only attributes with an empty namespace match; the first match in list order is
		// returned.
		final String ns = "";

		final ParseEvent xppEvent = this;
		final Vector list = xppEvent.getAttributes();
		final int attOffset = xppEvent.getAttributeCount();
		
		for (int i = 0; i < attOffset; i++) {
			final HtmlAttribute attribute;
			if ((attribute = (HtmlAttribute) list.elementAt(i)).localName.equals(name)
					&& ns.equals(attribute.namespace)) {
				return attribute;
			}
		}
		return null;
	}
	
	/**
	 * Finds an attribute with the specified name and returns its value.
	 * <br/><br/>
	 * Note that this method only returns the value if an attribute is
	 * found by that name, otherwise a RuntimeException is thrown.
	 * It's a good idea to use it ONLY in case you're <b>really sure</b>
	 * the required attribute is present in the tag. 
	 * 
	 * @param name Name of attribute
	 * @return the attribute's value
	 */
	public final String getAttributeValue(final String name) {
		// Throws RuntimeException when the attribute is absent.
		final HtmlAttribute att = findAttribute(name);
		if (att != null) {
			return att.value;
		} else {
			throw new RuntimeException("Attribute " + name + " in " + this + " expected!");
		}
	}
	
    public String toString() {
        return "ParseEvent type=" + type + " text='" + text + "'";
    }
}
