/*
 * Builds one of four friend-list commands and parses every reply with parseFriendList. Each
 * constructor records the page in pageIndex and appends its count and page after any leading
 * arguments, so the constructor chosen fixes the layout of the fields sent.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class FriendsRequest extends XmlRequest
{

    /**
     * The flag argument is accepted but not appended to the command.
     */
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

    public FriendsRequest(int i, int page, String username, String type, RequestListener listener)
    {
        super(listener);
        pageIndex = page;
        beginCommand("s.p.friends");
        appendString(type);
        appendString(username);
        appendInt(i);
        appendInt(page);
        // The final boolean is true only when the upload mode is 2.
        if (AppResources.getInstance().getUploadMode() == 2)
        {
            appendBool(true);
        } else
        {
            appendBool(false);
        }
        closeCommand();
    }

    public FriendsRequest(int i, int page, String username, RequestListener listener)
    {
        super(listener);
        pageIndex = page;
        // The user name goes in through beginCommandWithUser instead of as an appended string.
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
        // Asks for recent friends, with an empty user string ahead of the "recent" marker.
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

    protected final void parseReply()
        throws IOException
    {
        parseFriendList();
    }
}
