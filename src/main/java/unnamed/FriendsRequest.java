package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Variants of the friends list request. Each keeps page in pageIndex.
 */
public final class FriendsRequest extends XmlRequest
{

    public FriendsRequest(int i, int page, RequestListener listener, byte flag)
    {
        super(listener);
        pageIndex = page;
        beginCommand("p.friends");
        appendString("");
        appendInt(i);
        appendInt(page);
        closeCommand();
    }

    /**
     * Sends "s.p.friends" with type and username first. The trailing boolean is true only in
     * upload mode 2.
     */
    public FriendsRequest(int i, int page, String username, String type, RequestListener listener)
    {
        super(listener);
        pageIndex = page;
        beginCommand("s.p.friends");
        appendString(type);
        appendString(username);
        appendInt(i);
        appendInt(page);
        if (AppResources.getInstance().getUploadMode() == 2)
        {
            appendBool(true);
        } else
        {
            appendBool(false);
        }
        closeCommand();
    }

    /**
     * The first boolean is always false. The second is true only in upload mode 2.
     */
    public FriendsRequest(int i, int page, String username, RequestListener listener)
    {
        super(listener);
        pageIndex = page;
        beginCommandWithUser("p.friends", true, username);
        appendInt(i);
        appendInt(page);
        appendBool(false);
        if (AppResources.getInstance().getUploadMode() == 2)
        {
            appendBool(true);
        } else
        {
            appendBool(false);
        }
        closeCommand();
    }

    public FriendsRequest(int i, int page, RequestListener listener)
    {
        super(listener);
        pageIndex = page;
        beginCommand("p.friends");
        appendString("");
        appendString("recent");
        appendInt(i);
        appendInt(page);
        appendBool(false);
        if (AppResources.getInstance().getUploadMode() == 2)
        {
            appendBool(true);
        } else
        {
            appendBool(false);
        }
        closeCommand();
    }

    /**
     * Each entry holds five members in fixed order: s, name, media, an unused string and an unused
     * int. The loop ends at the closing "ar" element or when the first value cannot be read.
     */
    protected final void parseReply()
        throws IOException
    {
        results = new Vector();
        checkReply();
        expectArrayStart();
        do
        {
            ParseEvent xmlelement = xmlReader.nextElement();
            if(StringUtil.equalsNonNullIgnoreCase("ar", xmlelement.getContent()) && xmlelement.type == 16)
            {
                break;
            }
            readMessageTag();
            String s;
            try
            {
                s = readStringValue();
            }
            catch(Exception _ex)
            {
                // A failed first read ends the list instead of throwing.
                break;
            }
            expectMessageEnd();
            readMessageTag();
            String s1 = readStringValue();
            expectMessageEnd();
            readMessageTag();
            String s2 = readStringValue();
            expectMessageEnd();
            readMessageTag();
            readStringValue();
            expectMessageEnd();
            readMessageTag();
            readIntValue();
            expectMessageEnd();
            MenuItem menuitem1 = new MenuItem(s1);
            menuitem1.label = s1;
            menuitem1.media = s2;
            menuitem1.dataUrl = s;

            results.addElement(menuitem1);
            expectEndTag();
        } while(true);
        // Images are loaded eagerly only in upload mode 2.
        if(AppResources.getInstance().getUploadMode() == 2)
        {
            GraphicsUtil.loadImages(results);
        }
    }
}
