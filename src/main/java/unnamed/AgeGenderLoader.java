/*
 * Builds a member search by gender and age range and turns the server's reply into a list of menu
 * items. The constructor writes the whole "s.p.age_gender" command at once, with a final flag that
 * is true only in upload mode 2. parseReply then walks an outer struct of "m" entries. Each entry
 * holds an inner struct of named members, and these fill one MenuItem. In upload mode 1, profile
 * and juicecast entries get small icons; in mode 2, images for the whole result list are loaded
 * after parsing.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Gets a list of matching memebers.
 */
public final class AgeGenderLoader extends XmlRequest {

    
    /**
     * Creates a search request for members by age and gender.
     */
    public AgeGenderLoader(String gender, String ageFrom, String ageTo, int max, int start, RequestListener listener) {
        // The start index goes to the base class here and is also written into the command below.
        super(start, listener);
        
        // create the command
        beginCommand("s.p.age_gender");
        // Argument order is part of the command: gender, ageFrom, ageTo, max, start, then the mode
        // flag.
        appendString(gender);
        appendItalic(ageFrom);
        appendItalic(ageTo);
        appendInt(max);
        appendInt(start);
        // Mode 2 is also the mode in which parseReply loads images for the results, so the flag
        // and the image loading follow the same setting.
        if(AppResources.getInstance().getUploadMode() == 2) {
        	appendBool(true);
        }else {
        	appendBool(false);
        }
        closeCommand();
    }
    
    protected final void parseReply() throws IOException {
        // Each parse builds a new results vector rather than adding to an earlier one.
        this.results = new Vector();
        // in upload mode 1, profile and juicecast entries get small icons
        boolean isAdvanced = 
                AppResources.getInstance().getUploadMode() == 1;
        
        // parse the reply
        checkReply();
        expectStartTag(); // <struct>
        
        // The outer list ends at an "st" end tag. Any other element that is not "m" aborts the
        // parse with the localized retry text followed by the tag content.
        while (true) {
            ParseEvent evt = xmlReader.nextElement();
            
            System.out.println( evt.getContent());
            if (StringUtil.equalsNonNullIgnoreCase("st", evt.getContent()) 
                    && evt.type == XMLTAG_END) {
                break;
            }
            
            if (!StringUtil.equalsNonNullIgnoreCase("m", evt.getContent())) {
                throw new IOException(AppResources.getInstance().getText("unexpected_error_retry") + ": " + evt.getContent());
            }
            System.out.println(evt.getContent() + "  " + evt.toString());
            
            expectStartTag(); // <struct>
            
            String name = null;
            String title = null;
            String thumbnail = null;
            // Defaults to "profile", so an entry that sends no type member still gets the author
            // icon in mode 1.
            String profileType = "profile";
            String mediaType = null;
            // create an item for this media entry
            while (true) {
                ParseEvent evt2= xmlReader.nextElement();
                if (StringUtil.equalsNonNullIgnoreCase("st", evt2.getContent()) 
                        && evt2.type == XMLTAG_END) {
                    break;
                }
                
                if (!StringUtil.equalsNonNullIgnoreCase("m", evt2.getContent())) {
                    throw new IOException(AppResources.getInstance().getText("unexpected_error_retry") + ": " + evt2.getContent());
                }
                
                // The "n" attribute picks the field. A member with any other name reads no value
                // before expectMessageEnd.
                String n = evt2.getAttributeValue("n");
                if (StringUtil.equalsNonNullIgnoreCase("id", n)) {
                    name = readIntValue();
                }else if (StringUtil.equalsNonNullIgnoreCase("title", n)) {
                    title = readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("profile", n)) {
                    // "profile" writes the same variable as "title", so whichever of the two
                    // arrives later wins. For example, title "A" followed by profile "B" leaves
                    // title "B".
                    title = readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("thumbnail", n)) {
                    thumbnail = readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("type", n)) {
                    profileType = readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("media_type", n)) {
                    mediaType = readStringValue();
                } 
                expectMessageEnd();
            }
            
            // An entry without an id uses its title as the name. Both stay null if neither member
            // was sent.
            if (name == null) {
                name = title;
            }
            
            // add it to the results
			MenuItem item = new MenuItem(name, title, thumbnail, profileType);
			// The media type goes into extension, which BasePage.paintBackground reads to pick the
			// audio, video, image, text or folder marker icon.
			item.extension = mediaType;
			System.out.println("is view mode" + isAdvanced + "  " + profileType);
			// The type is compared without regard to case. Types other than profile and juicecast
			// keep no icon.
			if(isAdvanced && profileType != null) {
				if(StringUtil.equalsNonNullIgnoreCase(profileType, "profile")) {
					System.out.println("IN THUMB NAIL ");
					item.image = AppResources.getInstance().getAuthorSmallImage();
				} else if(StringUtil.equalsNonNullIgnoreCase(profileType, "juicecast")){
					System.out.println("IN THUMB NAIL ");
					item.image = AppResources.getInstance().getJcSmallImage();
				}
			}
            this.results.addElement(item);
            // Closes the outer "m" entry after its inner struct ends.
            expectMessageEnd();
        }
        
        if(AppResources.getInstance().getUploadMode() == 2) {
            GraphicsUtil.loadImages(this.results);
        }
    }
}
