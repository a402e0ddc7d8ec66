/*
 * Lists conversations page by page and opens the one selected. refresh either turns the "more" and
 * "previous" entries into a page change or starts a ConversationList load for the selected item.
 * onRequestComplete then reloads this list with the new page or replaces it with a MediaViewer.
 * hasBackOption carries the paging request from refresh into pointerPressed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class PrivateMessageView extends BasePage {

    private ConversationListLoader loader;
    private ConversationList conversationList;
    private MenuItem selectedItem;
    private boolean enabled = true;

    public PrivateMessageView(String url) {
        super(url, (byte) 0);
    }

    public final void refresh() {
        if (this.items.isEmpty()) {
            return;
        }
        this.selectedItem = (MenuItem) this.items.elementAt(this.getSelectedIndex());
        // The paging entries are shared objects matched by identity.
        if (this.selectedItem == PagingControls.moreEntry) {
            this.hasBackOption = true;
            this.pointerPressed(0, Canvas.RIGHT);
            return;
        }
        if (this.selectedItem == PagingControls.previousEntry) {
            this.hasBackOption = true;
            this.pointerPressed(0, Canvas.LEFT);
            return;
        }
        this.conversationList = new ConversationList(this.selectedItem.getLabel(), AppResources.getInstance().getMaxItems(), 0, this);
        this.conversationList.start();
    }

    public final void pointerPressed(int keyCode, int gameAction) {
        if (this.items.isEmpty()) {
            return;
        }
        int maxItems = AppResources.getInstance().getMaxItems();
        int offset = this.offset;
        // Paging happens only when refresh has set hasBackOption. It is cleared after every
        // press.
        if (gameAction == Canvas.LEFT && this.hasBackOption) {
            // pageStart supplies the offset of the previous page.
            offset = this.pageStart();
        } else if (gameAction == Canvas.RIGHT && this.hasBackOption) {
            // Moves forward only when the last entry is "more": offset 20 with 10 items per page
            // becomes 30.
            if (this.isLastMore()) {
                offset = this.offset + maxItems;
            }
        } else {
            super.pointerPressed(keyCode, gameAction);
        }
        this.hasBackOption = false;
        // When the offset is unchanged, nothing is loaded.
        if (offset != this.offset) {
            this.loader = new ConversationListLoader(AppResources.getInstance().getMaxItems(), offset, this);
            this.loader.start();
        }
    }

    public final void onRequestComplete(XmlRequest request) {
        if (request == this.loader) {
            // The new page replaces the current items before the display returns to the previous
            // screen.
            this.loadItems(this.loader.getResults(), this.loader.getPageIndex(), true, false);
            FormCanvas.getInstance().goBack();
        } else if (request == this.conversationList) {
            // enabled is never changed in this class, so the viewer always receives true.
            MediaViewer viewer = new MediaViewer(AppResources.getInstance().getText("private_messages"), this.selectedItem.getLabel(), this.enabled);
            viewer.loadItems(this.conversationList.getResults(), 0, true, true);
            FormCanvas.getInstance().replaceForm(viewer);
        }
    }
}
