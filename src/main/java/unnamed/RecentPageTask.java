package unnamed;

import java.io.IOException;

/**
 * Requests one page of the "s.c.top" chart: most popular members, or most popular juicecasts of a
 * category ("image" or "video"), over a period code ("p1", "p7", "p30", or "" for all time).
 */
public final class RecentPageTask extends RequestScreen {
    private String category;

    public RecentPageTask(RequestListener listener, String category, String period, int maxItems, int pageIndex) {
        super(pageIndex, listener);
        this.category = category;
        beginCommand("s.c.top");
        appendString(category);
        appendString(period);
        appendInt(maxItems);
        appendInt(pageIndex);
        closeCommand();
    }

    /**
     * Juicecast charts come back as content items, member charts as name and thumbnail pairs.
     */
    protected final void parseReply() throws IOException {
        if (StringUtil.equalsNonNullIgnoreCase(category, "image") || StringUtil.equalsNonNullIgnoreCase(category, "video")) {
            this.results = parseContentList();
        } else {
            this.results = parseMediaList();
        }
    }
}
