/*
 * Shows one page of media items followed by four fixed action entries: view comments, other media,
 * share and flag. refresh dispatches on the selected entry, starting a media loader by item type,
 * an action request or a new form. pointerPressed pages by starting a ListLoader at a new offset.
 * onRequestComplete matches the finished request by identity against the task fields and shows its
 * result, going back or replacing forms. Because selectedItem is set in refresh and read on
 * completion, each result is interpreted with the entry selected when it was requested.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class MediaActionsForm extends BasePage
{
    /**
     * Static, so every constructor call rebuilds the array and all instances append the most
     * recently created entries.
     */
    private static MenuItem[] menuItems ;


    public TextBlock textViewer;
    public MediaLoader mediaLoader;

    private ListLoader listLoader;
    private FriendJuicecastRequest mediaListTask;
    private XmlRequest commentsTask;
    public MenuItem selectedItem;
    public String ownerName;

    public MediaActionsForm(String title)
    {
        super(title, (byte) 0);
        // A new form starts at offset zero until loadItems sets the real page offset.
        offset = 0;
        // The list's title and owner come from the creator's list loader: the title is handed in
        // here, and the creator sets ownerName.
        // Each label is the String instance handed out by getText; refresh compares labels by
        // identity, so these must come from the same lookup.
        menuItems = new MenuItem[] {new MenuItem(AppResources.getInstance().getText("view_comments")),
                                    new MenuItem(AppResources.getInstance().getText("other_media")),
                                    new MenuItem(AppResources.getInstance().getText("share_with")),
                                    new MenuItem(AppResources.getInstance().getText("flag_as_offensive"))};
    }

    /* Loads the specified items into the menu and
     * applies the specified scroll offset.
    */
    public void loadItems(Vector items, int offset, boolean more, boolean resetScroll)
    {
        // The caller's Vector is kept and changed in place: paging and action entries are inserted
        // into it.
        this.items = items;
        if (resetScroll) {
            applyTheme();
        }
        selected = 0;
        if (more) {
            // "More" is appended only when the page is full; with 10 as the maximum, exactly 10
            // results add it. The check runs before the previous entry is inserted, so that entry
            // never counts.
            if (this.items.size() >= AppResources.getInstance().getMaxItems()) {
                this.items.addElement(PagingControls.moreEntry);
                hasNextPage = true;
            }
            else {
                hasNextPage = false;
            }

            // A previous entry goes first only when this page is not the first, that is when
            // offset is above zero.
            if (offset > 0) {
                this.items.insertElementAt(PagingControls.previousEntry, 0);
                hasPrevPage = true;
            }
            else {
                hasPrevPage = false;
            }
        }

        // add other menu items
        int n = menuItems.length;
        // Action entries always follow the items and the "more" entry, so they sit at the end of
        // every page.
        for (int i = 0; i < n; ++i) {
            this.items.addElement(menuItems[i]);
        }

        // The offset is stored before layout, because the layout, scroll bar and selection are
        // computed from the finished list.
        this.offset = offset;
        updateLayout();
        updateScrollBar();
        resetSelection();
    }



    // called when an item is selected
    public void refresh()
    {
        if (items.isEmpty()) {
            return;
        }
        
        System.out.println("Friend Single Juice Cast Form");

        // Saved in a field because onRequestComplete reads its type and text later.
        selectedItem = (MenuItem)items.elementAt(getSelectedIndex());
        String type = null;
        // A null type marks a paging or action entry; those are handled here and never reach the
        // media dispatch below.
        if ((type = selectedItem.type) == null) {
            // this is not a metadata item
            if (selectedItem == PagingControls.moreEntry) {
                // Reuses the key path: RIGHT means next page and LEFT means previous page in
                // pointerPressed.
                pointerPressed(0, Canvas.RIGHT);
                return;
            }
            else if (selectedItem == PagingControls.previousEntry) {
                pointerPressed(0, Canvas.LEFT);
                return;
            }

            String text = selectedItem.getText();

            // Labels are compared by reference, which matches only when the entry's text is the
            // String instance getText returns.
            if (text == AppResources.getInstance().getText("post_comment")) {
                CaptureMenu menu = new CaptureMenu(AppResources.getInstance().getText("post_comment"),
                        2, title);
                FormCanvas.getInstance().showForm(menu);
            }
            else if (text == AppResources.getInstance().getText("view_comments")) {
                // populate comments list
                commentsTask = CommentsTask.createJuiceCommentsRequest(title,
                    AppResources.getInstance().getMaxItems(), 0, this);
                commentsTask.start();
            }
            else if (text == AppResources.getInstance().getText("other_media")) {
                // fetch other media
                mediaListTask = new FriendJuicecastRequest(ownerName,
                    AppResources.getInstance().getMaxItems(), 0, this);
                mediaListTask.start();


            }
            else if (text == AppResources.getInstance().getText("share_with")) {
                // share with
                NonMembersScreen shareForm =
                        new NonMembersScreen(title);
                FormCanvas.getInstance().showForm(shareForm);
            }
            else if (text == AppResources.getInstance().getText("flag_as_offensive")) {
                // flag as offensive
                FlagOffensiveForm flagForm =
                        new FlagOffensiveForm(title);
                FormCanvas.getInstance().showForm(flagForm);
            }
            // Any other label without a type is ignored.
            return;
        }

        // selected media item
        if (StringUtil.equalsNonNullIgnoreCase(type, "image")) {
            // true asks the loader for an image; audio below passes false. The result arrives in
            // onRequestComplete.
            mediaLoader = new MediaLoader(selectedItem.getMediaUrl(), true, this);
            mediaLoader.start();
        }
        else if (StringUtil.equalsNonNullIgnoreCase(type, "text")) {
            textViewer = new TextBlock(selectedItem.getLabel(), this);
            textViewer.start();
        }
        else if (StringUtil.equalsNonNullIgnoreCase(type, "video")) {
            // Video is streamed from its URL here; the loaded-data video path is only in
            // onRequestComplete.
            MediaPlayerCanvas canvas = new MediaPlayerCanvas(selectedItem.getMediaUrl(), this);
            FrogJuiceMidlet.setDisplayable(canvas);
            canvas.startPlayback();
        }
        else if (StringUtil.equalsNonNullIgnoreCase(type, "audio")) {
            // The false flag loads raw data rather than an image; the player is built in
            // onRequestComplete.
            mediaLoader = new MediaLoader(selectedItem.getMediaUrl(), false, this);
            mediaLoader.start();
        }
    }

    // called when pen or channel directional key pressed
    public void pointerPressed(int keyCode, int gameAction)
    {
        if (items.isEmpty()) {
            return;
        }

        int pageSize = AppResources.getInstance().getMaxItems();
        int newOffset = offset;
        // LEFT is previous and RIGHT is next. Any other value
        // goes to the base class, and the offset stays unchanged.
        if (gameAction == Canvas.LEFT) {
            // go to previous page
            if (hasPrevPage) {
                // LEFT moves to the offset given by pageStart, but only while a previous page
                // exists.
                newOffset = pageStart();
            }
        }
        else if (gameAction == Canvas.RIGHT) {
            // get next page
            if (hasNextPage) {
                // RIGHT advances one page; at offset 20 with a page size of 10, the new offset is
                // 30.
                newOffset = offset + pageSize;
            }
        }
        else {
            super.pointerPressed(keyCode, gameAction);
        }

        // A new ListLoader starts only when the offset changed, so presses at the first or last
        // page do nothing.
        if (newOffset != offset) {
            listLoader =new  ListLoader("j", title, "", AppResources.getInstance().getMaxItems(), newOffset, this);
            listLoader.start();
        }
    }

    public void onRequestComplete(XmlRequest requestScreen)
    {
        String type = null;
        // Media results are split by the selected item's type, because one loader field serves
        // images, video and audio.
        if (requestScreen == mediaLoader) {
            type = selectedItem.type;
            if (StringUtil.equalsNonNullIgnoreCase(type, "image")) {
                // A missing image leaves the current form and shows a notice instead of an empty
                // image screen.
                if (mediaLoader.image == null) {
                    // notify the user that we couldn't load
                    // image for preview
                    FormCanvas.getInstance().goBack();
                    FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                        AppResources.getInstance().getText("media_not_available"));
                    return;
                }

                // show image screen
                ImageScreen form = new ImageScreen(selectedItem.getText(),
                    mediaLoader.image, this, false, (byte) 0);
                FormCanvas.getInstance().replaceForm(form);
            }
            else if (StringUtil.equalsNonNullIgnoreCase(type, "video")) {
                String dataType = null;
                try {
                    // take the file extension as the data type
                    String url = mediaLoader.url;
                    // The data type is the URL's text after its last dot: "clip.3gp" gives "3gp".
                    // A URL with no dot gives the whole URL, because lastIndexOf returns -1 and
                    // the substring starts at 0.
                    int dotPos = url.lastIndexOf('.');
                    dataType = url.substring(dotPos + 1);
                }
                catch (Exception ex) {
                    // A failure here, such as a null URL, returns without a message.
                    return;
                }
                System.gc();
                // One goBack always happens; missing data causes a second one before the notice.
                FormCanvas.getInstance().goBack();
                if (mediaLoader.data == null) {
                    FormCanvas.getInstance().goBack();
                    FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                        AppResources.getInstance().getText("media_not_available"));
                    return;
                }

                // display a media player
                MediaPlayerCanvas canvas = new MediaPlayerCanvas(mediaLoader.data, true, dataType, this);
                FrogJuiceMidlet.setDisplayable(canvas);
                canvas.startPlayback();
            }
            else if (StringUtil.equalsNonNullIgnoreCase(type, "audio")) {

                if (mediaLoader.data == null) {
                    FormCanvas.getInstance().goBack();
                    FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                        AppResources.getInstance().getText("media_not_available"));
                    return;
                }

                // display a media player
                String dataType = DeviceConfig.getInstance().getAudioFormat();
                MediaPlayerCanvas canvas = new MediaPlayerCanvas(mediaLoader.data, false, dataType, this);
                // Unlike video, this goes back only once, after the canvas is created and the data
                // is known to be present.
                FormCanvas.getInstance().goBack();
                FrogJuiceMidlet.setDisplayable(canvas);
                canvas.startPlayback();
            }
        }
        else if (requestScreen == textViewer) {
            // Text items are shown in a dialog titled with the item's text and filled with the
            // loaded text.
            AlertDialog form = new AlertDialog(selectedItem.getText(), false, this);
            form.setMessage(textViewer.text);
            FormCanvas.getInstance().replaceForm(form);
        }
        else if (requestScreen == listLoader) {
            // Leaves the current form, then reloads this form with the new page; the loader's page
            // index becomes the offset, with paging entries on and the theme not reapplied.
            FormCanvas.getInstance().goBack();
            loadItems(listLoader.getResults(),
                listLoader.getPageIndex(), true, false);
        }
        else if (requestScreen == commentsTask) {
            BasePage form = new CommentsForm(AppResources.getInstance().getText("comments"), title);
            
            // A post-comment entry with no type is placed at the top of the results before the
            // comments form loads them.
            commentsTask.getResults().insertElementAt(
                    new MenuItem(AppResources.getInstance().getText("post_comment")), 0);
             
            form.loadItems(commentsTask.getResults(), 0, true, false);
            FormCanvas.getInstance().replaceForm(form);
        }
        else if (requestScreen == mediaListTask) {
            // The channel screen gets a single-space title and the owner name.
            ChannelScreen channel =new ChannelScreen(" ",  ownerName, (byte) 0);
            

            channel.loadItems(mediaListTask.getResults(), 0, true, true);
            FormCanvas.getInstance().replaceForm(channel);
        }
    }
}
