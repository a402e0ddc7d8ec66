package unnamed;

import java.io.IOException;

/**
 * Asks "p.get" for the user's own profile name and e-mail address.
 */
public final class ContactLookupTask extends XmlRequest {
    public String username;
    public String email;

    public ContactLookupTask(RequestListener listener, String userName) {
        super(listener);
        beginCommandWithName("p.get", userName);
        beginStruct();
        openMessage("username").appendString("").closeMessage();
        openMessage("email").appendString("").closeMessage();
        endStruct();
        closeCommand();
    }

    protected final void parseReply() throws IOException {
        checkReply();
        expectStartTag();

        while (true) {
            ParseEvent event = this.xmlReader.nextElement();
            // The closing "st" ends the reply; any element other than "m" aborts.
            if (StringUtil.equalsNonNullIgnoreCase("st", event.getContent()) && event.type == XMLTAG_END) {
                return;
            }
            if (!StringUtil.equalsNonNullIgnoreCase("m", event.getContent())) {
                throw new IOException(AppResources.getInstance().getText("unexpected_error_retry") + ": " + event.getContent());
            }
            String name = event.getAttributeValue("n");
            // Other members are still read, so the reader stays in step with the reply.
            String value = readStringValue();
            if (StringUtil.equalsNonNullIgnoreCase("username", name)) {
                this.username = value;
            } else if (StringUtil.equalsNonNullIgnoreCase("email", name)) {
                this.email = value;
            }
            expectMessageEnd();
        }
    }
}
