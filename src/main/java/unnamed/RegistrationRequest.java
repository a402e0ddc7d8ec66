/*
 * Sends p.register with the phone number as the command name and the profile details as arguments,
 * then reads whether registration succeeded.
 */
package unnamed;

import java.io.IOException;

public final class RegistrationRequest
extends XmlRequest {
    public boolean success;

    public RegistrationRequest(String profileName, String lastName, String password, String birthDate, String carrierCode, String phone, String deviceId, String language, String country, RequestListener listener) {
        super(listener);
        // The order is fixed: the carrier code goes through appendItalic, and a constant 0 sits
        // between deviceId and language.
        this.beginCommandWithName("p.register", phone).appendString(profileName).appendString(lastName).appendString(password).appendString(birthDate).appendItalic(carrierCode).appendString(deviceId).appendInt(0).appendString(language).appendString(country).closeCommand();
    }

    /**
     * Lets a caller redirect completion to another listener.
     */
    public final void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * The first boolean only picks the branch. On true, success stays true only if the "result"
     * member equals "true" in any case. On false, the "message" member becomes the error message
     * and success stays false.
     */
    protected final void parseReply() throws IOException {
        this.success = this.readBooleanReply();
        this.notifyOnFinish = true;
        this.expectStartTag();
        ParseEvent messageTag = this.readMessageTag();
        if (this.success) {
            XmlRequest.checkAttributeName(messageTag, "n", "result");
            String reply = this.readStringValue();
            this.success = unnamed.StringUtil.equalsNonNullIgnoreCase("true", reply);
            return;
        }
        XmlRequest.checkAttributeName(messageTag, "n", "message");
        String errorMessage = this.readStringValue();
        this.setErrorMessage(errorMessage);
    }
}
