package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Paged list of casts without a header row. Subclasses load the pages in pointerPressed; selecting
 * a cast opens it by its type.
 */
public abstract class ItemActionScreen extends BasePage {

    /**
     * The second constructor argument: the command the list pages with, or a conversation's name.
     */
    protected String requestName;

    public ItemActionScreen(String title, String requestName) {
        super(title, (byte) 0);
        this.requestName = requestName;
    }

    public void refresh() {
        if (items.isEmpty()) {
            return;
        }

        MenuItem item = (MenuItem) items.elementAt(getSelectedIndex());

        // Selecting "more" or "previous" is turned into a key press, with hasBackOption armed for
        // that one press.
        if (item == PagingControls.moreEntry) {
            hasBackOption = true;
            pointerPressed(0, Canvas.RIGHT);
            return;
        }
        if (item == PagingControls.previousEntry) {
            hasBackOption = true;
            pointerPressed(0, Canvas.LEFT);
            return;
        }

        // The file type falls back to item.type when there is no extension.
        String type = item.extension == null ? item.type : item.extension;
        String mediaUrl = item.getMediaUrl() == "" ? item.getThumbUrl() : item.getMediaUrl();
        InteractForm form = InteractForm.createNonFriend(item.getText(), item.name, item.getLabel(), type, mediaUrl);

        if (StringUtil.equalsNonNullIgnoreCase(type, "image")) {
            MediaOpener.createDownloadFormWithListener(item.getLabel(), item.getText(), form);
        } else if (StringUtil.equalsNonNullIgnoreCase(type, "text")) {
            // Text items open the page URL, or the thumbnail URL when there is no page URL.
            String url = item.pageUrl == null ? item.getThumbUrl() : item.pageUrl;
            MediaOpener.openInDialog(item.getText(), url, form);
        } else if (StringUtil.equalsNonNullIgnoreCase(type, "video")) {
            MediaOpener.openMediaVideo(item.getText(), mediaUrl, form);
        } else if (StringUtil.equalsNonNullIgnoreCase(type, "audio")) {
            MediaOpener.openMediaPlain(item.getText(), mediaUrl, form);
        }
    }
}
