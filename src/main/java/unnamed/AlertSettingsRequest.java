/*
 * Builds a "p.set" command holding two yes/no flags, alert_email and alert_sms, inside one struct
 * when constructed, and on reply stores the reply's boolean in notifyOnFinish.
 */
package unnamed;

import java.io.IOException;

public final class AlertSettingsRequest extends XmlRequest {
	
	public boolean alertEmail = false;
	public boolean alertSms = false;
	
	public AlertSettingsRequest(final boolean alertEmail, final boolean alertSms, final RequestListener listener) {
		super(listener);
		
		this.alertEmail = alertEmail;
		this.alertSms = alertSms;
		
		// The calls must nest in this order: command, struct, each message opened and closed, then
		// struct and command closed.
		beginCommand("p.set");
		beginStruct();
		
	    openMessage("alert_email");
	    if (alertEmail) {
	    	appendString("yes");
	    } else {
	    	appendString("no");
	    }
	    closeMessage();
	    
	    openMessage("alert_sms");
	    if (alertSms) {
	    	appendString("yes");
	    } else {
	    	appendString("no");
	    }
	    closeMessage();
	    
	    endStruct();
	    closeCommand();
	}
	
    protected final void parseReply() throws IOException {
    	this.notifyOnFinish = this.readBooleanReply();
    	readBoolValue();
    }
}
