/*
 * Sends the m.init license check and reads the reply into public fields for the listener. The
 * command uses the activation code as its name. It carries, in order, the app id, the key, the
 * device id, an empty string, the CarrierDeviceId application property, the upload session id and
 * the selected URL.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public final class LicenseCheckRequest extends XmlRequest {
    public boolean success;
    public String licenseType;
    public String message;
    public String upgradeUrl;

    public LicenseCheckRequest(RequestListener listener, String appId, String licenseKey, String deviceId, String activationCode) {
        super(listener);
        this.success = false;
        this.beginCommandWithName("m.init", activationCode);
        this.appendString(appId);
        this.appendString(licenseKey);
        this.appendString(deviceId);
        this.appendString("");
        this.appendString(((MIDlet) FrogJuiceMidlet.get()).getAppProperty("CarrierDeviceId"));
        this.appendString(AppResources.getInstance().getUploadSession().id);
        this.appendString(AppResources.getInstance().getSelectedUrl());
        this.closeCommand();
    }

    /**
     * A true reply ends parsing with only success set. Otherwise licenseType is required, while
     * message and upgradeUrl are each read only if present. A missing one ends in the caught
     * IOException and leaves that field unset.
     */
    protected final void parseReply() throws IOException {
        try {
            this.notifyOnFinish = true;
            this.success = this.readBooleanReply();
            if (this.success) return;
            this.expectStartTag();
            ParseEvent messageTag = this.readMessageTag();
            this.licenseType = this.readStringValue();
            this.expectMessageEnd();
            try {
                messageTag = this.readMessageTag();
                this.message = this.readStringValue();
                this.expectMessageEnd();
            }
            catch (IOException ignored) {}
            try {
                messageTag = this.readMessageTag();
                this.upgradeUrl = this.readStringValue();
                this.expectMessageEnd();
                return;
            }
            catch (IOException ignored) {
                return;
            }
        }
        catch (Exception e) {
            ParseEvent valueEvent;
            this.notifyOnFinish = this.readBooleanReply();
            ParseEvent element = this.xmlReader.nextElement();
            Object object = null;
            if (!unnamed.StringUtil.equalsNonNullIgnoreCase("i", element.getContent()) || (valueEvent = this.xmlReader.nextElement()).type != 128) return;
            this.message = valueEvent.text;
        }
    }
}
