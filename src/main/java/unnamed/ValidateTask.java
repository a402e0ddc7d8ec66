package unnamed;

import java.io.IOException;

/**
 * Checks a phone number and password with "m.p.login". The carrier code follows the password as
 * an <i> value.
 */
public final class ValidateTask extends XmlRequest {
    public boolean success;

    public ValidateTask(String phone, String password, String carrier, RequestListener listener) {
        super(listener);
        beginCommandWithName("m.p.login", phone).appendString(password).appendItalic(carrier).closeCommand();
    }

    protected final void parseReply() throws IOException {
        // The listener is told about a wrong password too, so it can offer a retry or a reset.
        this.success = readBooleanReply();
        this.notifyOnFinish = true;
    }
}
