package unnamed;

import java.io.IOException;

/**
 * One page of the user's groups ("p.groups"). The reply has the friends list shape; the first member
 * is the group id, which sharing sends from dataUrl.
 */
public final class GroupListTask extends XmlRequest {

    public GroupListTask(int maxItems, int pageIndex, RequestListener listener) {
        super(listener);
        this.pageIndex = pageIndex;
        beginCommand("p.groups").appendInt(maxItems).appendInt(pageIndex).closeCommand();
    }

    protected final void parseReply() throws IOException {
        parseFriendList();
    }
}
