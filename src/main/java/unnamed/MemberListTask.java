/*
 * Builds the s.p.recent command from an empty string, updateId, maxItems and a flag that is true
 * only when upload mode is 2, and parses the reply with parseMediaList.
 */
package unnamed;

import java.io.IOException;

public final class MemberListTask
extends RequestScreen {
    public MemberListTask(int updateId, int maxItems, RequestListener listener) {
        super(maxItems, listener, (byte) 0);
        this.beginCommand("s.p.recent");
        this.appendString("");
        this.appendInt(updateId);
        this.appendInt(maxItems);
        if (AppResources.getInstance().getUploadMode() == 2) {
            this.appendBool(true);
        } else {
            this.appendBool(false);
        }
        this.closeCommand();
    }

    protected final void parseReply() throws IOException {
        this.results = this.parseMediaList();
    }
}
