/*
 * Holds one list entry's text, label, URLs, owner data, image and type, with getters that return
 * empty strings instead of null. Forms treat an entry with a null type as a paging or action entry
 * rather than a media item.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/* An icon item implementation
*/
public final class MenuItem
{
    public String text;
    public String label;
    public String pageUrl;
    public String summary;
    public String ownerName;
    public String name;
    public String owner;
    public String comment;
    public String thumbUrl;
    public String mediaUrl;
    public String dataUrl;
    public Image image;
    public long createdAt;
    /**
     * Stays null unless a typed constructor sets it or a caller assigns it; a null type makes an
     * entry count as a non-media entry.
     */
    public String type = null;
    public String media;
    public String extension;
    public String fileName;
    public String posterUrl;

    public MenuItem()
    {
    }

    /**
     * Takes text first, then label; the four-argument constructor below takes label first.
     */
    public MenuItem(String text, String label, String type)
    {
        this.text = text;
        this.label = label;
        this.type = type;
    }

    /**
     * The only constructor that sets media, which the image loader reads through getMedia.
     */
    public MenuItem(String label, String text, String media, String type)
    {
        this.label = label;
        this.text = text;
        this.media = media;
        this.type = type;
    }

    public MenuItem(String text)
    {
        this.text = text;
    }

    public MenuItem(String text, Image image)
    {
        this.text = text;
        this.image = image;
    }

    public String getText()
    {
        return text == null ? "" : text;
    }

    public String getLabel()
    {
        return label == null ? "" : label;
    }

    public String getThumbUrl()
    {
        return thumbUrl == null ? "" : thumbUrl;
    }

    public String getMediaUrl()
    {
        return mediaUrl == null ? "" : mediaUrl;
    }
    
    public String getMedia() {
        // A null media becomes an empty string, so callers can call length on it without a null
        // check.
        return media == null ? "" : media;
    }
    
}
