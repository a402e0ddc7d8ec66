/*
 * Parses a server reply into MenuItem results, according to the request kind given at
 * construction. Kinds are compared by reference with string literals, so a caller must pass those
 * same literal constants. Several kinds share the base class's list parsers, while carrier lists
 * are read element by element here. A kind that matches no branch leaves results as they were.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

final class DataLoader extends XmlRequest
{
    private String kind;
    
    public DataLoader(final String kind, final RequestListener requestListener) {
        super(requestListener);
        this.kind = kind;
    }
    
    protected final void parseReply() throws IOException {
        final String kind = this.kind;
        /* Parses the reply according to the requested kind */
        if (kind == "p.requests") {
            super.results = this.parseAdapterList(false);
        }
        else if (kind == "j.comments") {
            super.results = this.parseAdapterList(true);
        }
        else if (kind == "p.comments") {
            super.results = this.parseAdapterList(true);
        }
        else if (kind == "p.juicecasts") {
            super.results = this.parseSearchResults("juicecasts", true, false);
        }
        else if (kind == "s.c.top") {
            super.results = this.parseMediaList();
        }
        else if (kind == "m.carriers") {
            final DataLoader dataLoader = this;
            dataLoader.results = new Vector<MenuItem>();
            dataLoader.checkReply();
            dataLoader.expectStartTag();
            // Reads one element per carrier while its tag is "m" (in any case). Attribute n
            // becomes the item's label and the element text becomes its value.
            for (ParseEvent parseEvent = dataLoader.xmlReader.nextElement(); StringUtil.equalsNonNullIgnoreCase("m", parseEvent.getContent()); parseEvent = dataLoader.xmlReader.nextElement()) {
                final String attributeValue = XmlRequest.getAttributeValue(parseEvent, "n");
                final String stringValue = dataLoader.readStringValue();
                final MenuItem menuItem = new MenuItem(stringValue);
                menuItem.label = attributeValue;
                super.results.addElement(menuItem);
                dataLoader.expectMessageEnd();
            }
        }
        else if (kind == "j.edit") {
            // Only validates the reply; results are not filled.
            this.checkReply();
        }
    }
}
