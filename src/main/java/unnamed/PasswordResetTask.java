package unnamed;

import java.io.IOException;

/**
 * Asks for a password reset for the given phone number. The number is sent as the user name,
 * because none is stored before login.
 */
public final class PasswordResetTask extends XmlRequest {
    public boolean success;

    public PasswordResetTask(String phone, RequestListener listener) {
        super(listener);
        beginCommandWithName("m.p.password_reset", phone).closeCommand();
    }

    protected final void parseReply() throws IOException {
        // The listener is told about a refusal too, so it can show its own message.
        this.success = readBooleanReply();
        this.notifyOnFinish = true;
    }
}
