/*
 * Paged list of friends used to share content with one of them. Paging entries load the previous
 * or next page through a FriendsRequest; any other entry sends a share request from username to
 * the selected friend, and onRequestComplete either reloads the page or confirms the share and
 * pops two forms.
 */
package unnamed;

public final class FriendsListScreen extends BasePage
{

    public FriendsListScreen(String username)
    {
        super(AppResources.getInstance().getText("juicecaster_friends"), (byte) 0);
        this.username = username;
    }

    public void refresh()
    {
        if (items.isEmpty())
        {
            return;
        }
        MenuItem item = (MenuItem)items.elementAt(getSelectedIndex());
        if (item == PagingControls.moreEntry)
        {
            // 5 pages forward, 2 pages back
            pointerPressed(0, 5);
            return;
        }
        if (item == PagingControls.previousEntry)
        {
            pointerPressed(0, 2);
            return;
        }
        removeFriendRequest = CommentsTask.createJuiceShareRequest(this.username, item.getText(), this);
        removeFriendRequest.start();
    }

    /**
     * The codes 2 and 5 are the Canvas.LEFT and Canvas.RIGHT game actions; there is no flag
     * guarding them, so any call with these y values pages.
     */
    public void pointerPressed(int x, int y)
    {
        if (items.isEmpty())
        {
            return;
        }
        int pageSize = AppResources.getInstance().getMaxItems();
        int newOffset = offset;
        if (y == 2)
        {
            newOffset = pageStart();
        } else if (y == 5)
        {
            if (isLastMore())
            {
                // When isLastMore returns false the offset is unchanged and no request starts.
                newOffset = offset + pageSize;
            }
        } else
        {
            super.pointerPressed(x, y);
        }
        if (newOffset != offset)
        {
            // The request sends the page size and new offset; its byte flag adds nothing to the
            // command.
            friendsRequest = new FriendsRequest(AppResources.getInstance().getMaxItems(), newOffset, this, (byte) 0);
            friendsRequest.start();
        }
    }

    public void onRequestComplete(XmlRequest request)
    {
        if (request == friendsRequest)
        {
            // The list is reloaded at the returned page index, then goBack leaves one form.
            loadItems(friendsRequest.getResults(), friendsRequest.getPageIndex(), true, false);
            FormCanvas.getInstance().goBack();
        } else if (request == removeFriendRequest)
        {
            String message = AppResources.getInstance().getText("success_shared_with_friend");
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                message);
            FormCanvas.getInstance().popForms(2);
        }
    }

    private String username;
    private FriendsRequest friendsRequest;
    private XmlRequest removeFriendRequest;
}
