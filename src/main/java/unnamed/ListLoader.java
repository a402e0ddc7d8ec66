/*
 * Sends one paged list command (requestName, user name, maxItems, pageIndex) and walks the reply
 * array struct by struct. Each member either fills the current MenuItem or sets a list-level
 * field. ownerName, title and isFriend keep the value from the last member that carries them.
 * results is empty when the array has no structs.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Requests one page of items and turns each reply struct into a MenuItem. It also picks up the
 * list-level ownerName, title and isFriend.
 */
public final class ListLoader extends XmlRequest {
    public String ownerName;
    public String title;
    public boolean isFriend;
    private String requestName;
    public String userName;
    public String sortKey;

    public ListLoader(String requestName, String userName, String sortKey, int maxItems, int pageIndex, RequestListener listener) {
        super(listener);
        this.title = "";
        this.requestName = requestName;
        this.userName = userName;
        this.sortKey = sortKey;
        // Recorded so that callers can tell which page this reply holds.
        this.pageIndex = pageIndex;
        this.beginCommand(requestName);
        this.appendString(userName);
        this.appendInt(maxItems);
        this.appendInt(pageIndex);
        this.closeCommand();
    }

    public final String getRequestName() {
        return this.requestName;
    }

    protected final void parseReply() throws IOException {
        this.results = new Vector();
        this.checkReply();
        this.expectStartTag();
        ParseEvent messageTag = this.readMessageTag();
        // The expected member name follows the command: j.comments and p.comments expect
        // "comments", "p" expects "juicebox" and any other name expects "juicecast". requestName
        // is compared by reference with these literals.
        String messageName = this.requestName == "j.comments" || this.requestName == "p.comments" ? "comments" : (this.requestName == "p" ? "juicebox" : "juicecast");
        XmlRequest.checkAttributeName(messageTag, "n", messageName);
        this.expectArrayStart();
        ParseEvent parseEvent = this.xmlReader.nextElement();
        // Each array entry opens an "st" element; parsing stops at the first event whose content
        // is not "st".
        while (unnamed.StringUtil.equalsNonNullIgnoreCase("st", parseEvent.getContent())) {
            MenuItem menuItem = new MenuItem();
            parseEvent = this.xmlReader.nextElement();
            // Reads members while the current event starts an "m" element; its n attribute names
            // the field.
            while (parseEvent.type == XMLTAG_START && unnamed.StringUtil.equalsNonNullIgnoreCase("m", parseEvent.getContent())) {
                String value;
                String attribute = XmlRequest.getAttributeValue(parseEvent, "n");
                // Only rating is read with readIntValue; every other member is read as a string.
                if (unnamed.StringUtil.equalsNonNullIgnoreCase(attribute, "rating")) {
                    value = this.readIntValue();
                } else {
                    value = this.readStringValue();
                }
                this.expectMessageEnd();
                if (unnamed.StringUtil.equalsNonNullIgnoreCase("aname", attribute)) {
                    this.ownerName = value;
                } else if (!unnamed.StringUtil.equalsNonNullIgnoreCase("aid", attribute)) {
                    if (unnamed.StringUtil.equalsNonNullIgnoreCase("title", attribute)) {
                        this.title = value;
                    } else if (!unnamed.StringUtil.equalsNonNullIgnoreCase("views", attribute) && !unnamed.StringUtil.equalsNonNullIgnoreCase("duration", attribute) && !unnamed.StringUtil.equalsNonNullIgnoreCase("comments", attribute)) {
                        if (unnamed.StringUtil.equalsNonNullIgnoreCase("is_friend", attribute)) {
                            // isFriend is true only for exactly "1".
                            this.isFriend = "1".equals(value);
                        } else if (unnamed.StringUtil.equalsNonNullIgnoreCase("type", attribute)) {
                            menuItem.type = value;
                        } else if (unnamed.StringUtil.equalsNonNullIgnoreCase("media_type", attribute)) {
                            menuItem.extension = value;
                        } else if (unnamed.StringUtil.equalsNonNullIgnoreCase("display", attribute)) {
                            menuItem.text = value;
                        } else if (unnamed.StringUtil.equalsNonNullIgnoreCase("url", attribute)) {
                            menuItem.mediaUrl = value;
                        } else if (unnamed.StringUtil.equalsNonNullIgnoreCase("price", attribute)) {
                            // price is stored in the item's comment field and id in its label.
                            menuItem.comment = value;
                        } else if (unnamed.StringUtil.equalsNonNullIgnoreCase("id", attribute)) {
                            menuItem.label = value;
                        }
                    }
                }
                // skips up to two consecutive "st" end events after a member
                parseEvent = this.xmlReader.nextElement();
                if (parseEvent.type != XMLTAG_END || !unnamed.StringUtil.equalsNonNullIgnoreCase("st", parseEvent.getContent()) || (parseEvent = this.xmlReader.nextElement()).type != XMLTAG_END || !unnamed.StringUtil.equalsNonNullIgnoreCase("st", parseEvent.getContent())) continue;
                parseEvent = this.xmlReader.nextElement();
            }
            // An item is kept only when getText returns non-null.
            if (menuItem.getText() != null) {
                this.results.addElement(menuItem);
            }
        }
    }
}
