/*
 * Requests a user's profile and turns the reply into a Vector of MenuItem actions. The constructor
 * encodes the command and notes whether the name is the logged-in profile. parseReply reads the m
 * elements, and from is_friend, request_sent and request_received it sets flags that shape the
 * fixed action items appended when the closing st tag arrives. These flags must all come before
 * that closing tag, because the action list is decided only then.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ProfileActionsRequest extends XmlRequest
{

    /**
     * The name is compared case-insensitively with the stored profile name. isSelf stays false
     * when they differ.
     */
    public ProfileActionsRequest(String name, RequestListener listener)
    {
        super(listener);
        userName = name;
        boolean flag = StringUtil.equalsNonNullIgnoreCase(userName,  AppResources.getInstance().getProfileName());
        if (flag)
        {
            isSelf = true;
        }

        // Command p, with the user name and the value 0 as its arguments.
        beginCommand("p");
        appendString(name);
        appendItalic("0");
        closeCommand();
	}



    /**
     * Reads the reply up to the closing st tag and returns normally only there. Any element other
     * than m or that end tag throws IOException with the element's content.
     */
    protected final void parseReply()
            throws IOException
    {
        // results is reset first, so a parse that throws leaves only the items added before the
        // failure.
        results = new Vector();

        checkReply();
        expectStartTag();

        while (true)
        {
            ParseEvent nameIndex = xmlReader.nextElement();
          // Example of the items appended here: another user who is a friend gets send_message,
          // remove_friend, profile_comments, view_status, view_media, nudge, about, view_friends.
          // One's own profile gets only profile_comments, view_status, view_media, about,
          // view_friends.
          if ( StringUtil.equalsNonNullIgnoreCase("st",
                    nameIndex.getContent())
                    && nameIndex.type == XMLTAG_END)
            {
                // add default items

			  if (isSelf == false && isFriend)
                {
                    results.addElement(new MenuItem(
                             AppResources.getInstance().getText(
                            "send_message")));

                }

				if (!isSelf)
                {
                    if (isFriend == false)
                    {

                        // add_as_friend appears only when no request is pending in either
                        // direction. A non-friend with a pending request gets neither the add item
                        // nor the remove item.
                        if (requestReceived == false && requestSent == false)

                        {

 results.addElement(
                                    new MenuItem( AppResources.getInstance().getText(
                                            "add_as_friend")));

                        }
                            
                    }


                    else
                    {

                        results.addElement(new MenuItem(
                                         AppResources.getInstance().getText(
                                        "remove_friend")));

                    }
                }

                results.addElement(new MenuItem(
                         AppResources.getInstance().getText(
                        "profile_comments")));

				
                results.addElement(new MenuItem(
                         AppResources.getInstance().getText(
                        "view_status")));

                results.addElement(new MenuItem(
                         AppResources.getInstance().getText(
                        "view_media")));

			  if (!isSelf)
                {

                    results.addElement(new MenuItem(
                             AppResources.getInstance().getText(
                            "nudge")));

                }

                results.addElement(new MenuItem(
                         AppResources.getInstance().getText(
                        "about")));

                results.addElement(new MenuItem(
                         AppResources.getInstance().getText(
                        "view_friends")));


                return;

            }

          if ( StringUtil.equalsNonNullIgnoreCase("m",
                    nameIndex.getContent()))
            {

				
                String nameLabel = nameIndex.getAttributeValue("n");
                String value = readStringValue();
                MenuItem actionItem = null;




                actionItem = new MenuItem(value);
                actionItem.label = nameLabel;

                if ( StringUtil.equalsNonNullIgnoreCase("thumbnail", nameLabel))
                {

                    actionItem.mediaUrl = value;
					
                    actionItem.type = "image";
					
                    actionItem.text =  AppResources.getInstance().getText("view_profile_photo");
                }
                else
                {

                    actionItem.type = "text";

					
                }

                
				if ( StringUtil.equalsNonNullIgnoreCase("is_friend", nameLabel))
                {
                    
                    // Only the value 1, ignoring case, sets the flag; any other value clears it.
                    // If the same name appears again later, the later element wins.
                    boolean br = StringUtil.equalsNonNullIgnoreCase("1", value);
					
					if (br)
                    {
                        isFriend = true;
                    }
	

                    else
                    {
                        isFriend = false;
                    }

					
                }

			  if ( StringUtil.equalsNonNullIgnoreCase("request_sent", nameLabel))
                {
                    
                    boolean br = StringUtil.equalsNonNullIgnoreCase("1", value);
					
					if (br)
                    {
                        this.requestSent = true;
                    }
	

                    else
                    {
                        this.requestSent = false;
                    }

					
                }


                
				if ( StringUtil.equalsNonNullIgnoreCase("request_received", nameLabel))
                {
                    
                    boolean br = StringUtil.equalsNonNullIgnoreCase("1", value);
					
					if (br)
                    {
                        this.requestReceived = true;
                    }
	

                    else
                    {
                        this.requestReceived = false;
                    }

					
                }


                // Consumes the end tag of the m element before the next element is read.
                expectMessageEnd();
                continue;
            }

          throw new IOException(
                     AppResources.getInstance().getText("unexpected_error_retry") +
                    ": " + nameIndex.getContent());
        }
    }

    /**
     * The flags start false, so a reply without is_friend treats the user as a non-friend with no
     * pending requests.
     */
    private boolean isFriend = false;
    private boolean requestSent = false;
    private boolean requestReceived = false;
    /**
     * Set only in the constructor, and read in parseReply to leave out actions meant for other
     * users' profiles.
     */
    private boolean isSelf = false;
    public String userName;
}
