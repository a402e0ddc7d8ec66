/*
 * Sends an "s" command with a name, page and count, and parses the reply's array of structs into
 * MenuItem results. Each struct's named members fill locals, which become one item when the
 * struct's closing tag arrives, with defaults for a missing id or media type. The upload mode from
 * AppResources decides the boolean sent, whether type icons are set and whether images are loaded
 * after parsing.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ProfileListRequest extends XmlRequest {
    public String name;

    public ProfileListRequest(String name, int page, int count, RequestListener listener) {
        super(count, listener);

        this.name = name;

        beginCommand("s");
        appendString(name);
        appendInt(page);
        appendInt(count);

        if (AppResources.getInstance().getUploadMode() == 2) {
            // Upload mode 2 sends true, and any other mode sends false.
            appendBool(true);
        } else {
            appendBool(false);
        }
        closeCommand();
    }

    protected final void parseReply() throws IOException {
        // results is reset on each parse, so it holds only this reply's items.
        results = new Vector();

        // Mode 1 suppresses the profile and juicecast icons set below.
        boolean userMode = AppResources.getInstance().getUploadMode() == 1;

        checkReply();
        expectArrayStart();

        while (true) {
            ParseEvent event = xmlReader.nextElement();

            // A closing "ar" ends the list. Any element other than an opening "st" throws.
            if (StringUtil.equalsNonNullIgnoreCase("ar", event.getContent())) {
                if (event.type == XMLTAG_END) {
                    break;
                }
            }

            if (!StringUtil.equalsNonNullIgnoreCase("st", event.getContent())) {
                throw new IOException(AppResources.getInstance().getText("unexpected_error_retry") + ": " + event.getContent());
            }

            String thumbnail = null;
            String id = null;
            String name = null;
            String type = null;
            String text = null;
            String extension = null;

            while (true) {
                event = xmlReader.nextElement();

                if (StringUtil.equalsNonNullIgnoreCase("st", event.getContent())) {
                    if (event.type == XMLTAG_END) {
                        // A struct without an id uses its name as the id, and a missing media_type
                        // becomes "author".
                        if (id == null) {
                            id = name;
                        }

                        if (extension == null) {
                            extension = "author";
                        }

                        MenuItem item = new MenuItem(id, name, thumbnail, type);
                        item.extension = extension;

                        // play_content feeds both pageUrl and mediaUrl. Both stay null when that
                        // member is absent.
                        item.pageUrl = text;
                        item.mediaUrl = text;
                        if (!userMode) {
                            if (type != null) {

                                if (StringUtil.equalsNonNullIgnoreCase(type, "profile")) {
                                    item.image = AppResources.getInstance().getAuthorSmallImage();
                                } else if (StringUtil.equalsNonNullIgnoreCase(type, "juicecast")) {
                                    item.image = AppResources.getInstance().getJcSmallImage();
                                }
                            }
                        }
                        results.addElement(item);
                        break;
                    }
                }

                if (!StringUtil.equalsNonNullIgnoreCase("m", event.getContent())) {
                    throw new IOException(AppResources.getInstance().getText("unexpected_error_retry") + ": " + event.getContent());
                }
                String n = event.getAttributeValue("n");
                // profile and title both write name, so whichever comes later in the struct wins.
                // display, username, url, posted, viewed, comments, rating and play_type are read
                // and discarded.
                if (StringUtil.equalsNonNullIgnoreCase("profile", n)) {
                    name = readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("thumbnail", n)) {
                    thumbnail = readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("type", n)) {
                    type = readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("media_type", n)) {
                    extension = readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("id", n)) {
                    id = readIntValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("title", n)) {
                    name = readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("display", n)) {
                    readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("username", n)) {
                    readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("thumbnail", n)) {
                    thumbnail = readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("url", n)) {
                    readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("media_type", n)) {
                    extension = readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("type", n)) {
                    type = readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("posted", n)) {
                    readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("viewed", n)) {
                    readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("comments", n)) {
                    readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("rating", n)) {
                    readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("play_type", n)) {
                    readStringValue();
                } else if (StringUtil.equalsNonNullIgnoreCase("play_content", n)) {
                    text = readStringValue();
                }
                // Each member's end tag is consumed here, including members whose names are not
                // listed above.
                expectMessageEnd();
            }
        }

        // In mode 2 the complete list is passed to GraphicsUtil.loadImages once parsing has
        // finished.
        if (AppResources.getInstance().getUploadMode() == 2) {
            GraphicsUtil.loadImages(results);
        }
    }
}
