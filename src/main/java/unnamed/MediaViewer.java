/*
 * Lists items fetched for a request name and pages through them with ConversationList tasks
 * started from pointerPressed. When autoAdvance is set, refresh opens the selected item according
 * to its media type, and it turns the more and previous paging entries into RIGHT and LEFT
 * presses. A reply is handled only if it comes from the last task started, so replies from older
 * tasks are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class MediaViewer extends ItemActionScreen {
    private ConversationList activeTask;
    /**
     * This is fixed at construction. When it is false, refresh falls through to the parent's
     * refresh.
     */
    private final boolean autoAdvance;

    public MediaViewer(String titleKey, String commandUrl, boolean autoAdvance) {
        super(titleKey, commandUrl);
        this.autoAdvance = autoAdvance;
    }

    public final void pointerPressed(int keyCode, int gameAction) {
        if (items.isEmpty()) {
            return;
        }

        int max = AppResources.getInstance().getMaxItems();
        int newOffset = this.offset;

        // LEFT pages back, RIGHT pages forward; both only after a paging entry was opened
        if (gameAction == Canvas.LEFT && hasBackOption) {
            // pageStart supplies the offset of the earlier page. RIGHT advances by getMaxItems
            // only when isLastMore reports another page; for example, offset 10 with 10 items per
            // page moves to 20.
            newOffset = pageStart();
        } else if (gameAction == Canvas.RIGHT && hasBackOption) {
            if (isLastMore()) {
                newOffset = this.offset + max;
            }
        } else {
            super.pointerPressed(keyCode, gameAction);
        }

        // Cleared after every press, so a later LEFT or RIGHT pages again only once refresh sets it
        // first.
        hasBackOption = false;

        // A fetch starts only when the offset changed, so a press that leaves the offset as it was
        // sends no request.
        if (newOffset != this.offset) {
            activeTask = new ConversationList(super.requestName, max, newOffset, this);
            activeTask.start();
        }
    }

    public final void onRequestComplete(XmlRequest request) {
        if (request == activeTask) {
            // Replaces the list with the fetched page and its page index, then goes back one form
            // on the canvas.
            loadItems(activeTask.getResults(), activeTask.getPageIndex(), true, true);
            FormCanvas.getInstance().goBack();
        }
    }


    public final void refresh() {
        if (autoAdvance) {
            if (items.isEmpty()) {
                return;
            }

            MenuItem item = (MenuItem) items.elementAt(getSelectedIndex());

            String media = null;
            String title = null;

            // extension is used in place of type when present, and pageUrl in place of the
            // thumbnail URL.
            String type = item.extension == null ? item.type : item.extension;
            String resource = item.pageUrl == null ? item.getThumbUrl() : item.pageUrl;

            // hasBackOption is set first so that the following pointerPressed call pages. There is
            // no return here, so the type checks below still run for these entries.
            if (item == PagingControls.moreEntry) {
                hasBackOption = true;
                pointerPressed(0, Canvas.RIGHT);
            } else if (item == PagingControls.previousEntry) {
                hasBackOption = true;
                pointerPressed(0, Canvas.LEFT);
            }

            if (StringUtil.equalsNonNullIgnoreCase(type, "image")) {
                InteractForm inbox = InteractForm.createFriend(item.getText(), item.name, item.getLabel(), type, "");
                title = item.getText();
                media = item.getLabel();

                MediaOpener.createDownloadFormWithListener(media, title, inbox);
            } else if (StringUtil.equalsNonNullIgnoreCase(type, "text")) {
                InteractForm inbox = InteractForm.createFriend(item.getText(), item.name, item.getLabel(), type, "");
                String message = item.getText();
                String imageUrl = resource;
                MediaOpener.openInDialog(message, imageUrl, inbox);

            } else if (StringUtil.equalsNonNullIgnoreCase(type, "video")) {
                InteractForm inbox = InteractForm.createFriend(item.getText(), item.name, item.getLabel(), type, resource);
                title = item.getText();
                media = resource;
                MediaOpener.openMediaVideo(title, media, inbox);

            } else if (StringUtil.equalsNonNullIgnoreCase(type, "audio")) {
                InteractForm inbox = InteractForm.createFriend(item.getText(), item.name, item.getLabel(), type, resource);
                title = item.getText();
                media = resource;
                MediaOpener.openMediaPlain(title, media, inbox);
            }
            // An item whose type matches none of the four types does nothing, and it still skips
            // the parent's refresh.
            return;
        }
        super.refresh();
    }
}
