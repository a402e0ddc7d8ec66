/*
 * Reads a reply whose array holds "m" elements, and keeps the value of the one whose n attribute
 * is "display" as displayName. Other elements have their value and end consumed, and the loop
 * stops at the first non-"m" element, so displayName can stay null.
 */
package unnamed;

import java.io.IOException;

public final class DisplayNameParser extends XmlRequest
{
    public String displayName;

    protected void parseReply()
        throws IOException
    {
        checkReply();
        expectStartTag();
        readMessageTag();
        expectArrayStart();
        expectStartTag();

        for (ParseEvent event = xmlReader.nextElement();
             StringUtil.equalsNonNullIgnoreCase("m", event.getContent());
             event = xmlReader.nextElement()) {

            String name = event.getAttributeValue("n");
            if (StringUtil.equalsNonNullIgnoreCase("display", name)) {
                displayName = readStringValue();
                break;
            }

            // consume unused fields
            readStringValue();
            expectMessageEnd();
        }
    }
}
