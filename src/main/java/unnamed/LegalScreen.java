/*
 * Requests the legal text: the constructor sends an m.legal command with the upload session id,
 * and parseReply stores the returned string in legalText.
 */
package unnamed;

import java.io.IOException;

public final class LegalScreen extends XmlRequest
{

	/**
	 * Null until parseReply has read a reply.
	 */
	public String legalText;
	
	public LegalScreen(RequestListener listener)
	{
		super(listener);
		
		this.beginCommand("m.legal").appendString(AppResources.getInstance().getUploadSession().id).closeCommand();
	}

	protected final void parseReply() throws IOException 
	{
		this.checkReply();   
		
		// get the text to be displayed
		legalText = this.readStringValue();
	}
}
