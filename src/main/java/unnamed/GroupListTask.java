package unnamed;

import java.io.IOException;
import java.util.Vector;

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

    /**
     * Each entry holds five members in fixed order: id, name, thumbnail, an unused string and an
     * unused int, as in FriendsRequest.
     */
    protected final void parseReply() throws IOException {
        results = new Vector();
        checkReply();
        expectArrayStart();
        while (true) {
            ParseEvent event = xmlReader.nextElement();
            if (StringUtil.equalsNonNullIgnoreCase("ar", event.getContent()) && event.type == 16) {
                break;
            }
            readMessageTag();
            String id = readStringValue();
            expectMessageEnd();
            readMessageTag();
            String name = readStringValue();
            expectMessageEnd();
            readMessageTag();
            String thumbnail = readStringValue();
            expectMessageEnd();
            readMessageTag();
            readStringValue();
            expectMessageEnd();
            readMessageTag();
            readIntValue();
            expectMessageEnd();
            MenuItem item = new MenuItem(name);
            item.label = name;
            item.media = thumbnail;
            item.dataUrl = id;
            results.addElement(item);
            expectEndTag();
        }
        // Images are decoded only in upload mode 2.
        if (AppResources.getInstance().getUploadMode() == 2) {
            GraphicsUtil.loadImages(results);
        }
    }
}
