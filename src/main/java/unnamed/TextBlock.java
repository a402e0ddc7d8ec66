package unnamed;

import java.io.IOException;

/**
 * Fetches the body of a text item with "j.text". The reply holds one member named "text".
 */
public final class TextBlock extends XmlRequest {
    public String text;

    public TextBlock(String id, RequestListener listener) {
        super(listener);
        beginCommand("j.text").appendString(id).closeCommand();
    }

    protected final void parseReply() throws IOException {
        checkReply();
        expectStartTag();
        XmlRequest.checkAttributeName(readMessageTag(), "n", "text");
        this.text = readStringValue();
    }
}
