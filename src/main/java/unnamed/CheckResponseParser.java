/*
 * Sends an "m.p.check" command for the given section and parses the reply into isSuccess: "s" sets
 * it true after skipping one more element, "b" sets it false, and any other content leaves it
 * unchanged.
 */
package unnamed;

import java.io.IOException;

public final class CheckResponseParser extends XmlRequest
{
    public boolean isSuccess;

    public CheckResponseParser(String section, RequestListener createInvite)
    {
        super(createInvite);
        beginCommandWithName("m.p.check", section).closeCommand();
    }

    protected void parseReply()
        throws IOException
    {
        // The boolean reply header is read before the result element and stored in notifyOnFinish.
        notifyOnFinish = readBooleanReply();
        ParseEvent event = xmlReader.nextElement();
        String value = null;
        value = event.getContent();
        
        if (StringUtil.equalsNonNullIgnoreCase("s", value)) {
            xmlReader.nextElement();
            isSuccess = true;
        }
        else if (StringUtil.equalsNonNullIgnoreCase("b", value)) {
            isSuccess = false;
        }
    }
}
