package unnamed;

import java.io.IOException;

/* Requests a page of recent entries from the server.
*/
public final class RecentMembersForm extends RequestScreen
{
    /**
     * The byte argument is ignored; the page offset goes to the base class and into the command.
     */
    public RecentMembersForm(int maxItems, int offset, RequestListener listener, byte dummy)
    {
        super(offset, listener, (byte) 0);
        beginCommand("s.j.recent");
        appendInt(maxItems);
        appendInt(offset);
        closeCommand();
    }
    
    public RecentMembersForm(int maxItems, int offset, RequestListener listener)
    {
        // Here too the offset goes to the base class, and a trailing 1 is added after count and
        // offset.
        super(offset, listener);
        beginCommand("s.j.recent");
        appendInt(maxItems);
        appendInt(offset);
        appendInt(1);
        closeCommand();
    }
    
    /* Parses the reply sent by the server.
    */
    protected void parseReply()
        throws IOException
    {
        results = parseContentList();
    }
}
