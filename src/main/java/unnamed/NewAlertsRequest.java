package unnamed;

import java.io.IOException;

/**
 * One page of the activity feed ("p.alerts"). Each entry's type says what happened: a private
 * juicecast, a friend request or acceptance, a comment, a status or a juicecast.
 */
public final class NewAlertsRequest extends XmlRequest {

    public NewAlertsRequest(int maxItems, int pageIndex, RequestListener listener) {
        super(listener);
        this.pageIndex = pageIndex;
        beginCommand("p.alerts").appendInt(maxItems).appendInt(pageIndex).closeCommand();
    }

    /**
     * Same item fields as the "s.j.recent" list: label is the related profile, mediaUrl the
     * juicecast id, extension the media type and pageUrl the text of a text juicecast.
     */
    protected final void parseReply() throws IOException {
        this.results = parseContentList();
    }
}
