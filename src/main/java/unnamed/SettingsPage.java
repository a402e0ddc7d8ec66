/*
 * Sends a "p.set" command whose struct carries one message named by type with value as a string;
 * the reply's first boolean sets notifyOnFinish and a second is read and dropped.
 */
package unnamed;

import java.io.IOException;

public final class SettingsPage extends XmlRequest {

    public SettingsPage(String value, String type, RequestListener listener) {
        super(listener);

        beginCommand("p.set");
        beginStruct();
        openMessage(type);
        appendString(value);
        closeMessage();
        endStruct();
        closeCommand();
    }

    protected final void parseReply() throws IOException {
        this.notifyOnFinish = readBooleanReply();
        this.readBoolValue();
    }
}
