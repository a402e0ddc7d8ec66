package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public final class LicenseCheckRequest extends XmlRequest {
    public boolean licensed;
    public String licenseKey;
    public String serialNumber;
    public String activationCode;

    public LicenseCheckRequest(RequestListener listener, String appId, String licenseKey, String deviceId, String activationCode) {
        super(listener);
        this.licensed = false;
        // The activation code travels with the command name, ahead of the positional strings.
        this.beginCommandWithName("m.init", activationCode);
        this.appendString(appId);
        this.appendString(licenseKey);
        this.appendString(deviceId);
        this.appendString("");
        // getAppProperty returns null when the JAD or manifest lacks this attribute.
        this.appendString(((MIDlet) FrogJuiceMidlet.get()).getAppProperty("CarrierDeviceId"));
        this.appendString(AppConfig.getInstance().getUploadSession().id);
        this.appendString(AppConfig.getInstance().getSelectedUrl());
        this.closeCommand();
    }

    protected final void parseReply() throws IOException {
        try {
            this.notifyOnFinish = true;
            this.licensed = this.readBooleanReply();
            // A licensed reply carries no further members.
            if (this.licensed) return;
            this.expectStartTag();
            ParseEvent messageTag = this.readMessageTag();
            // An unlicensed reply must hold a license key. The serial number and activation code
            // are optional, and missing ones leave their fields null.
            this.licenseKey = this.readStringValue();
            this.expectMessageEnd();
            try {
                messageTag = this.readMessageTag();
                this.serialNumber = this.readStringValue();
                this.expectMessageEnd();
            }
            catch (IOException ignored) {}
            try {
                messageTag = this.readMessageTag();
                this.activationCode = this.readStringValue();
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
            ParseEvent element = this.xmlReader.nextEvent();
            Object object = null;
            // The serial number is taken only from an "i" element directly followed by an event of
            // type 128.
            if (!unnamed.StringUtil.equalsNonNullIgnoreCase("i", element.getContent()) || (valueEvent = this.xmlReader.nextEvent()).type != 128) return;
            this.serialNumber = valueEvent.text;
        }
    }
}
