/*
 * Shows a paged list of channel or status entries, opens each entry's media, and can delete a
 * channel. The constructor picks the mode. The status constructor sets isStatus, so paging goes
 * through StatusRequest, while the other two constructors page through FriendJuicecastRequest.
 * refresh handles a selection: paging entries are passed to pointerPressed with hasBackOption set,
 * the delete entry starts a delete request, and media entries open a viewer. onRequestComplete
 * loads each returned page and calls goBack. After a delete it shows a notice, pops two forms and
 * calls channelInfo.onShow().
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class ChannelScreen extends ItemActionScreen {

    /**
     * Chooses StatusRequest for paging and the full InteractForm constructor in refresh; only the
     * two-String constructor sets it.
     */
    private boolean isStatus = false;

    /**
     * Juicecast mode for the given author; channelInfo stays null, so no delete entry is ever
     * added.
     */
    public ChannelScreen(String title, String author, byte juicecast) {
        super(title, "p.juicecasts");
        this.author = author;
    }

    /**
     * Status mode: pages of the author's entries load through StatusRequest.
     */
    public ChannelScreen(String title, String author) {
        super(title, "p.status");
        this.author = author;
        isStatus = true;
    }

      /**
       * Only this constructor sets channelInfo. The title is the channel owner's profile name.
       */
      public ChannelScreen(String title, PagedListForm edit) {
        super(title, "p.juicecasts");
        channelInfo = edit;      
        this.author = title;
    }

    /**
     * Each loader field holds the latest request started, so onRequestComplete can match its
     * sender by identity.
     */
    private FriendJuicecastRequest pageLoader;
    private StatusRequest statusLoader;
    private String author;
    private PagedListForm channelInfo;
    private XmlRequest deleteTask;

    /**
     * Inserts the delete entry at index 0 only while the first page (offset 0) is shown, so later
     * pages do not get it.
     */
    public final void addDeleteItem(){
         if (offset == 0) {
                MenuItem deleteItem = new MenuItem(AppResources.getInstance().getText("delete_channel"), AppResources.getInstance().getRedXSmallImage());
               items.insertElementAt(deleteItem, 0);
            }
        
    }
    /**
     * x uses the MIDP Canvas constants: LEFT (2) means the previous page and RIGHT (5) means the
     * next page. These only take effect when refresh has set hasBackOption first.
     */
    public final void pointerPressed(int button, int x) {
        if (items.isEmpty()) {
            return;
        }
        // The page size is also the offset step. For example, with 10 per page and offset 20,
        // RIGHT gives 30 when the last entry is "more".
        int page = AppResources.getInstance().getMaxItems();
        int newOffset = offset;
        if (x == Canvas.LEFT && hasBackOption) {
              newOffset = pageStart();
        } else if (x == Canvas.RIGHT && hasBackOption) {
            // When the last entry is not the "more" entry, newOffset stays equal to offset and no
            // request is sent.
            if (isLastMore()) {
                newOffset = offset + page;
            }
        } else {
            // Other keys, and LEFT or RIGHT presses not routed from a paging entry, go to the base
            // handling.
            super.pointerPressed(button, x);
        }
        // hasBackOption is cleared on every call, so paging fires once per selection.
        hasBackOption = false;

        // A request is only sent when the offset changes. Status mode loads through
        // StatusRequest, and the other modes load through FriendJuicecastRequest.
        if (newOffset != offset) {
            if (!isStatus) {
                System.out.println("new page set forward with author: " + author + " offset: " + newOffset);
                pageLoader = new FriendJuicecastRequest(author, page, newOffset, this);
                pageLoader.start();
            } else {
               statusLoader = new StatusRequest(author, page, newOffset, this);
            statusLoader.start();
            }   
        }
    }

    public final void refresh() {
        if (items.isEmpty()) {
            return;
        }

        MenuItem item = (MenuItem) items.elementAt(getSelectedIndex());

        String itemType = item.extension;
        // fileType falls back to item.type when extension is null, but itemType does not, so an
        // item with a null extension matches no media branch below.
        String fileType = item.extension == null ? item.type : item.extension;
        // An empty media URL falls back to the thumbnail URL.
        String mediaUrl = "".equals(item.getMediaUrl()) ? item.getThumbUrl() : item.getMediaUrl();

        // Paging entries are matched by identity against the shared PagingControls instances,
        // before any form is built.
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

        InteractForm form = isStatus
                ? new InteractForm(item.getText(), item.name, false, item.getLabel(), false, true, fileType, mediaUrl)
                : InteractForm.createNonFriend(item.getText(), item.name, item.getLabel(), fileType, mediaUrl);

        // The delete entry is matched by its localized text, compared case-insensitively.
        if (StringUtil.equalsNonNullIgnoreCase(item.getText(), AppResources.getInstance().getText("delete_channel"))) {
            deleteTask = CommentsTask.createChannelUnsetRequest(author, this);
            deleteTask.start();

        } else if (StringUtil.equalsNonNullIgnoreCase(itemType, "image")) {
            MediaOpener.createDownloadFormWithListener(item.getLabel(), item.getText(), form);
        } else if (StringUtil.equalsNonNullIgnoreCase(itemType, "text")) {
            // Text items open pageUrl, or the thumbnail URL when pageUrl is null.
            String url = item.pageUrl == null ? item.getThumbUrl() : item.pageUrl;
            MediaOpener.openInDialog(item.getText(), url, form);
        } else if (StringUtil.equalsNonNullIgnoreCase(itemType, "video")) {
            MediaOpener.openMediaVideo(item.getText(), mediaUrl, form);
        } else if (StringUtil.equalsNonNullIgnoreCase(itemType, "audio")) {
           MediaOpener.openMediaPlain(item.getText(), mediaUrl, form);
        }
    }

    public final void onRequestComplete(XmlRequest sender) {
        // The mode flag, not the sender, decides which loader's results are read.
        if (sender == pageLoader || sender == statusLoader) {
            if (!isStatus) {
                   loadItems(pageLoader.getResults(), pageLoader.getPageIndex(), true, true);
            } else {
                loadItems(statusLoader.getResults(), statusLoader.getPageIndex(), true, true);
            }

            // Loading a page replaces the entries, so the delete entry is re-inserted after each
            // load, and addDeleteItem limits this to offset 0.
            if (channelInfo != null){
                 addDeleteItem();
            }
          

            FormCanvas.getInstance().goBack();
        
        
        } else if (sender == deleteTask) {
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("removed_channel"));
            // Pops two forms and then reshows channelInfo, which only the PagedListForm
            // constructor sets.
            FormCanvas.getInstance().popForms(2);
            channelInfo.onShow();
        }
    }
}
