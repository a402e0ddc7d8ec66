/*
 * Sends a "p" command for one user name and parses the reply into TextPanel entries, a localized
 * heading plus its value for each recognized field. The reply is read as "m" members until the
 * closing "st" tag, and any other element aborts with an IOException carrying a localized retry
 * message. Entries are inserted at index 0, so the results come out in reverse order, with each
 * value placed before its heading.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ProfileDetailsRequest extends XmlRequest {
    public String title;

    public ProfileDetailsRequest(String title, String userName, RequestListener listener) {
        super(listener);

        this.title = title;

        // The command arguments are the user name and the integer 1, written between beginCommand
        // and closeCommand.
        beginCommand("p");

        // A null userName is sent as an empty string.
        if (userName == null) {
            appendString("");
        } else {
            appendString(userName);
        }

        appendInt(1);
        closeCommand();
        // results is created here, so it exists even if parsing adds nothing.
        results = new Vector();
    }

    protected final void parseReply() throws IOException {
        // Both checks run before the loop, which then reads the members one by one.
        checkReply();
        expectStartTag();

        while (true) {
            ParseEvent event = xmlReader.nextElement();

            // A closing "st" ends parsing. An opening "st" falls through to the "m" check below
            // and is rejected.
            if (StringUtil.equalsNonNullIgnoreCase("st", event.getContent())) {
                if (event.type == XMLTAG_END) {
                    return;
                }
            }

            if (!StringUtil.equalsNonNullIgnoreCase("m", event.getContent())) {
                throw new IOException(AppResources.getInstance().getText("unexpected_error_retry") + ": " + event.getContent());
            }

            // The n attribute names the field. Its value is read even for unknown names, so the
            // reader still moves past it.
            String field = event.getAttributeValue("n");

            String value = readStringValue();
            String text = null;

            // Each known field name maps to a text key. Names not listed leave text null, and the
            // member is skipped.
            if (StringUtil.equalsNonNullIgnoreCase(field, "aboutme")) {
                text = AppResources.getInstance().getText("about_me");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "homepage")) {
                text = AppResources.getInstance().getText("home_page");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "hometown")) {

                text = AppResources.getInstance().getText("home_town");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "high_school")) {

                text = AppResources.getInstance().getText("high_school");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "college")) {
                text = AppResources.getInstance().getText("college");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "education")) {

                text = AppResources.getInstance().getText("education");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "occupation")) {

                text = AppResources.getInstance().getText("occupation");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "likes_dislikes")) {

                text = AppResources.getInstance().getText("likes_dislikes");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "meet")) {
                text = AppResources.getInstance().getText("who_i_meet");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "zip")) {

                text = AppResources.getInstance().getText("zipcode");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "firstname")) {

                text = AppResources.getInstance().getText("first_name");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "lastname")) {

                text = AppResources.getInstance().getText("last_name");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "blogging")) {

                text = AppResources.getInstance().getText("blogging");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "music")) {

                text = AppResources.getInstance().getText("music");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "movies")) {

                text = AppResources.getInstance().getText("movies");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "sports")) {

                text = AppResources.getInstance().getText("sports");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "tv")) {

                text = AppResources.getInstance().getText("tv");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "travels")) {

                // The field travels uses the key travel, singular.
                text = AppResources.getInstance().getText("travel");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "video_games")) {

                text = AppResources.getInstance().getText("video_games");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "gender")) {

                text = AppResources.getInstance().getText("GENDER");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "status")) {

                // The status field is shown under the relationship heading.
                text = AppResources.getInstance().getText("relationship");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "children")) {

                text = AppResources.getInstance().getText("children");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "orientation")) {

                text = AppResources.getInstance().getText("orientation");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "ethnicity")) {

                text = AppResources.getInstance().getText("ethnicity");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "faith")) {

                text = AppResources.getInstance().getText("faith");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "smoker")) {
                text = AppResources.getInstance().getText("smoker");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "drinker")) {

                text = AppResources.getInstance().getText("drinker");
            } else if (StringUtil.equalsNonNullIgnoreCase(field, "friends")) {
                text = AppResources.getInstance().getText("friends");
            }

            // Both text and value must be present. Inserting the heading and then the value at 0
            // gives [value, heading], and a later field goes in front of it. So aboutme followed
            // by music yields [music value, music heading, aboutme value, aboutme heading].
            if ((text != null) && (value != null)) {
                results.insertElementAt(new TextPanel(text, true), 0);

                if (value != null) {
                    results.insertElementAt(new TextPanel(value, false), 0);
                }
            }
            // Consumes the member's closing tag before the next element is read.
            expectMessageEnd();
        }
    }
}
