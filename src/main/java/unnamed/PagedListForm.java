/*
 * Lists channels a page at a time. A ChannelListParser is started on every onShow and after each
 * paging key that changes the offset. Selecting a channel starts a FriendJuicecastRequest, and its
 * result opens a ChannelScreen with an added delete entry. Completions are told apart by identity
 * against the two task fields.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/* A paged list form; selecting an entry opens its channel.
*/
public final class PagedListForm extends BasePage
{
    private ChannelListParser pagingTask;
    private FriendJuicecastRequest itemTask;
    private String selectedTitle;

    public PagedListForm(String title)
    {
        super(title, (byte) 0);
    }

    public void onShow()
    {
        // Reloads the page at the current offset each time the form is shown.
        pagingTask = new ChannelListParser(AppResources.getInstance().getMaxItems(), offset, this);
        pagingTask.start();
    }

    // called when pen or channel directional key pressed
    public void pointerPressed(int keyCode, int gameAction)
    {
        if (items.isEmpty()) {
            return;
        }
        int pageSize = AppResources.getInstance().getMaxItems();
        int newOffset = offset;
        // LEFT always moves to pageStart without checking for a previous page; only RIGHT is
        // gated, by isLastMore.
        if (gameAction == Canvas.LEFT) {
            // go to previous page
            newOffset = pageStart();
        }
        else if (gameAction == Canvas.RIGHT) {
            // get next page
            if ( isLastMore()) {
                System.out.println("MORE OPTION PRINTED------<<<<<");
                newOffset = offset + pageSize;
            }
        }
        else {
            super.pointerPressed(keyCode, gameAction);
        }

        // A request is made only if the offset actually changed.
        if (newOffset != offset) {
            pagingTask = new ChannelListParser(AppResources.getInstance().getMaxItems(), newOffset, this);
            pagingTask.start();
        }
    }

    public void refresh()
    {
        if (items.isEmpty()) {
            return;
        }

        MenuItem item = (MenuItem)items.elementAt(getSelectedIndex());
        // The paging entries reuse the key handling above.
        if (item == PagingControls.moreEntry) {
            pointerPressed(0, Canvas.RIGHT);
        }
        else if (item == PagingControls.previousEntry) {
            pointerPressed(0, Canvas.LEFT);
        }
        else {
            // download listing for the selected channel
            selectedTitle = item.getText();
            itemTask = new FriendJuicecastRequest(selectedTitle, AppResources.getInstance().getMaxItems(), 0, this);
            itemTask.start();
        }
    }

    public void onRequestComplete(XmlRequest requestScreen)
    {
        if (requestScreen == pagingTask) {
            // The page is loaded into this form before going back from the current form.
            loadItems(pagingTask.getResults(), pagingTask.getPageIndex(), true, false);
            FormCanvas.getInstance().goBack();
        }
        else if (requestScreen == itemTask) {
            ChannelScreen form = new ChannelScreen(selectedTitle, this);
            form.loadItems(itemTask.getResults(), 0, true, true);
            // The delete entry is added after loading, so it follows the loaded items.
            form.addDeleteItem();
            FormCanvas.getInstance().replaceForm(form);
        }
    }
}
