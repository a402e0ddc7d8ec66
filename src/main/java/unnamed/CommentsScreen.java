package unnamed;

import java.io.IOException;

/**
 * One page of comments on a profile ("p.comments"); "" asks for the user's own.
 */
public final class CommentsScreen extends XmlRequest {

    public CommentsScreen(String user, int maxItems, int pageIndex, RequestListener listener) {
        super(listener);
        this.pageIndex = pageIndex;
        beginCommand("p.comments").appendString(user).appendInt(maxItems).appendInt(pageIndex).appendInt(0).closeCommand();
    }

    /**
     * The list is wrapped in a "comments" member, as DataLoader reads it.
     */
    protected final void parseReply() throws IOException {
        this.results = parseAdapterList(true);
    }
}
