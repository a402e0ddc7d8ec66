/*
 * Builds a "p.conversation" request for one page of a named conversation listing and turns the XML
 * reply into a Vector of MenuItem results. The constructor writes the command arguments in a fixed
 * order: name, -1, items per page, page number. parseReply walks the reply as a series of "st"
 * structs, each holding "m" members whose "n" attribute names a field, and copies known fields
 * into one MenuItem per struct.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ConversationList extends XmlRequest {

    public String conversationName;
    public ConversationList(String conversationName, int itemsPerPage, int uiPage, RequestListener listener) {
        super(listener);

        // The page number is sent unchanged and is also stored in pageIndex.
        int amfPage = uiPage;
        this.pageIndex = amfPage;
        
        this.conversationName = conversationName;

        beginCommand("p.conversation");
        appendString(conversationName);
        appendInt(-1);
        appendInt(itemsPerPage);
        appendInt(amfPage);
        closeCommand();
    }

    protected final void parseReply() throws IOException {
        this.results = new Vector();
        checkReply();
        expectArrayStart();

        // The loop has no update step: the inner loop leaves evt on the element after a struct,
        // and the loop goes on only while that element's content is "st".
        for (ParseEvent evt = this.xmlReader.nextElement(); StringUtil.equalsNonNullIgnoreCase("st", evt.getContent()); ) {
            // for each conversation
            MenuItem conversation = new MenuItem();

            evt = this.xmlReader.nextElement();
            while (evt.type == XMLTAG_START && StringUtil.equalsNonNullIgnoreCase("m", evt.getContent())) {
                // for each data item
                String attrName = XmlRequest.getAttributeValue(evt, "n");
                String attrValue = readStringValue();
                expectMessageEnd();
                // Unrecognised names are read and discarded; a repeated name overwrites the
                // earlier value.
                if (StringUtil.equalsNonNullIgnoreCase("id", attrName)) {
                    conversation.label = attrValue;
                } else if (StringUtil.equalsNonNullIgnoreCase("title", attrName)) {
                    conversation.text = attrValue;
                } else if (StringUtil.equalsNonNullIgnoreCase("username", attrName)) {
                    conversation.name = attrValue;
                } else if (StringUtil.equalsNonNullIgnoreCase("thumbnail", attrName)) {
                    conversation.media = attrValue;
                } else if (StringUtil.equalsNonNullIgnoreCase("type", attrName)) {
                    conversation.type = attrValue;
                } else if (StringUtil.equalsNonNullIgnoreCase("media_type", attrName)) {
                    conversation.extension = attrValue;
                } else if (StringUtil.equalsNonNullIgnoreCase("play_content", attrName)) {
                    conversation.pageUrl = attrValue;
                }

                evt = this.xmlReader.nextElement();
                // Up to two consecutive "st" end tags are consumed here, so evt lands on whatever
                // follows them, which the inner and outer loop tests then examine.
                if (evt.type == XMLTAG_END && StringUtil.equalsNonNullIgnoreCase("st", evt.getContent())) {
                    evt = this.xmlReader.nextElement();
                    if (evt.type == XMLTAG_END && StringUtil.equalsNonNullIgnoreCase("st", evt.getContent())) {
                        evt = this.xmlReader.nextElement();
                    }
                }
            }

            // A struct whose item yields null from getText() is dropped, so results can hold fewer
            // items than were requested.
            if (conversation.getText() != null) {
                this.results.addElement(conversation);
            }
        }
    }
}
