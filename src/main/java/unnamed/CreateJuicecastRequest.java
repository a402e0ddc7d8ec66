/*
 * Builds a "j.create" request from a MessageContent, appending its fields in a fixed order, and
 * reads back the new juicecast id. Type-specific fields sit between the type and the size fields:
 * text adds its filename and an empty s element, image, audio and video add subject and location,
 * and other types add nothing.
 */
package unnamed;

import java.io.IOException;

public final class CreateJuicecastRequest extends XmlRequest
{

    public String juicecastId;

    public CreateJuicecastRequest(MessageContent item, RequestListener listener)
    {
        super(listener);
        beginCommand("j.create");
        appendCdata(item.text);
        String subject = item.description;
        // A null or empty description is sent as "JuiceCast".
        if (subject == null || subject.length() == 0)
        {
            subject = "JuiceCast";
        }
        appendCdata(subject);
        appendBool(item.flagA);
        appendString(item.caption);
        String type = item.type;
        appendString(type);
        if (type == "text")
        {
            appendCdata(item.filename);
            appendText("<s></s>");
        } else if (type == "image" ||
                   type == "audio" ||
                   type == "video")
        {
            appendString(item.subject);
            appendString(item.location);
        }
        appendItalic(item.width);
        appendItalic(item.height);
        appendItalic(item.duration);
        System.out.println("APPEND STATUS IN THE REQUEST");
        appendBool(item.flagD);
        // The command is closed by appending the end tag directly.
        appendText("</c>");
    }

    /**
     * checkReply runs before the id is read from the reply.
     */
    protected final void parseReply()
        throws IOException
    {
        checkReply();
        juicecastId = readStringValue();
    }
}
