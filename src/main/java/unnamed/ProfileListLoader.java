package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Gets the public profile details for a member.
 */
public final class ProfileListLoader extends XmlRequest {
	/**
	 * The member whose profile is listed; null for the own profile.
	 */
	public String profileName;
	
    public ProfileListLoader(RequestListener listener) {
        super(listener);
        
        // create the command
        beginCommand("p");
        // The command always carries exactly one string argument.
        appendString("");
        closeCommand();
    }

    /**
     * Requests the profile details for the given member.
     */
    public ProfileListLoader(String name, RequestListener listener) {
        super(listener);
        profileName = name;
        
        // create the command
        beginCommand("p");
        appendString(name);
        closeCommand();
    }
    
    /**
     * Parses a response which looks like this:
     * <pre>
     * <m n="name">
     *      <string>value</string>
     * </m>
     * ...
     * </pre>
     */
    protected final void parseReply() throws IOException {
        results = new Vector();
        
        // parse the reply
        checkReply();
        expectStartTag(); // <struct>
        
        while (true) {
            ParseEvent evt = xmlReader.nextElement();
            if (StringUtil.equalsNonNullIgnoreCase("st", evt.getContent()) 
                    && evt.type == XMLTAG_END) {
                break;
            }
            
            if (!StringUtil.equalsNonNullIgnoreCase("m", evt.getContent())) {
                throw new IOException(AppResources.getInstance().getText("unexpected_error_retry") + ": " + evt.getContent());
            }
            
            // Each "m" element becomes one item, with its "n" attribute as the label.
            String key = evt.getAttributeValue("n");
            String text = readStringValue();
            MenuItem item = null;
            item = new MenuItem(text);
            item.label = key;
            
            // A thumbnail entry becomes an image item with a localized caption. Its URL is also
            // stored in ProfileForm.thumbnailUrl.
            if (StringUtil.equalsNonNullIgnoreCase("thumbnail", key)) {
                item.mediaUrl = text;
                item.type = "image";
                item.text = AppResources.getInstance().getText("view_profile_photo");
                ProfileForm.thumbnailUrl = text;
            } else {
                item.type = "text";
            }
            
            this.results.addElement(item);
            expectMessageEnd();
        }
    }
}
