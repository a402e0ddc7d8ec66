package unnamed;

import java.io.IOException;

/* Requests a page of recent entries from the server.
*/
public final class RecentMembersForm extends RequestScreen
{
    /**
     * The byte argument is ignored; the page offset goes to the base class and into the command.
     */
    public RecentMembersForm(int sortIndex, int pageOffset, RequestListener listener, byte dummy)
    {
        super(pageOffset, listener, (byte) 0);
        beginCommand("s.j.recent");
        appendInt(sortIndex);
        appendInt(pageOffset);
        closeCommand();
    }
    
    public RecentMembersForm(int pageIndex, int pageSize, RequestListener listener)
    {
        // Here the page size goes to the base class, and a trailing 1 is added after index and
        // size.
        super(pageSize, listener);
        beginCommand("s.j.recent");
        appendInt(pageIndex);
        appendInt(pageSize);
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
