/*
 * Shows a paged list of activity entries and turns a selection into either a server request or an
 * immediate screen. refresh reads the selected MenuItem, handles the two paging entries by calling
 * pointerPressed with a direction code, and otherwise dispatches on the entry's type string. Each
 * request it starts is kept in its own field with this screen as listener, so onRequestComplete
 * can match the finished request by reference and build the next screen from its results. Paging
 * requests reload this list in place at the new offset.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Activity feed page. Selecting an entry starts a request by entry type, and onRequestComplete
 * opens the matching screen.
 */
public final class ActivityListScreen extends BasePage
{

    public ActivityListScreen(String title)
    {
        super(title, (byte) 0);
    }

    /**
     * Does nothing on an empty list; otherwise the index from getSelectedIndex must lie within
     * items, since elementAt is called with it directly.
     */
    public void refresh()
    {
        if (items.isEmpty())
        {
            return;
        }
        selectedItem = (MenuItem)items.elementAt(getSelectedIndex());
        if (selectedItem == PagingControls.moreEntry)
        {
            // hasBackOption is raised first so that pointerPressed treats Canvas.RIGHT as a paging
            // command; without it the call would fall through to super.pointerPressed like an
            // ordinary tap.
            hasBackOption = true;
            pointerPressed(0, Canvas.RIGHT);
            return;
        }
        if (selectedItem == PagingControls.previousEntry)
        {
            hasBackOption = true;
            pointerPressed(0, Canvas.LEFT);
            return;
        }
        // The types below are tested in order, ignoring case, and only the first match runs.
        if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type, "private_juicecast"))
        {
            privateMessagesRequest  = new ConversationList(selectedItem.getLabel(),
                AppResources.getInstance().getMaxItems(), 0, this);
            privateMessagesRequest.start();
        } else if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type, "request_friend"))
        {
            friendRequestTask = CommentsTask.createRequestsRequest(AppResources.getInstance().getMaxItems(),
                0, this);
            friendRequestTask.start();
        } else if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type, "accept_friend"))
        {
            acceptFriendTask = new ProfileActionsRequest(selectedItem.getLabel(), this);
            acceptFriendTask.start();
        } else if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type, "profile_comment"))
        {
            profileCommentTask = new CommentsScreen("", AppResources.getInstance().getMaxItems(), 0, this);
            profileCommentTask.start();
        } else if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type, "juicecast_comment"))
        {
            // Comment and juicecast entries open media directly with no request, so
            // onRequestComplete never sees them.
            MediaOpener.openInline = true;
            MediaOpener.createMediaForm(selectedItem.getMediaUrl(), selectedItem.getText());
        } else if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type, "status"))
        {
            statusTask = new StatusRequest(selectedItem.getLabel(), AppResources.getInstance().getMaxItems(),
                0, this);
            statusTask.start();
        } else if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type, "juicecast"))
        {
            MediaOpener.openInline = true;
            if ("text".equals(selectedItem.extension))
            {   
                // Text juicecasts open in a dialog titled with the owner's name, e.g. name "user1"
                // gives "user1's " followed by the localized "juicecast" text.
                MediaOpener.openInDialog(selectedItem.name + "'s " + AppResources.getInstance().getText("juicecast"), selectedItem.pageUrl,
                    InteractForm.createNonFriend(selectedItem.name + "'s " + AppResources.getInstance().getText("juicecast"), selectedItem.name, selectedItem.getMediaUrl(), "text", ""));
            } else
            {
                MediaOpener.createMediaForm(selectedItem.getMediaUrl(),
                    selectedItem.getLabel() + "'s " + AppResources.getInstance().getText("juicecast"));
            }
        } else
        {
            // Any type not matched above opens a status capture menu instead.
            CaptureMenu captureMenu = new CaptureMenu(AppResources.getInstance().getText("update_status"), 5, null);
            FormCanvas.getInstance().showForm(captureMenu);
        }
    }

    /**
     * y is used as a direction code here: Canvas.LEFT (2) and Canvas.RIGHT (5) page only while
     * hasBackOption is set, and any other call goes to the base class.
     */
    public void pointerPressed(int x, int y)
    {
        if (items.isEmpty())
        {
            return;
        }
        int newOffset = offset;
        if (y == Canvas.LEFT && hasBackOption)
        {
            newOffset = pageStart();
        } else
        if (y == Canvas.RIGHT && hasBackOption)
        {
            // When isLastMore returns false, newOffset stays equal to offset and no request is
            // sent.
            if (isLastMore())
            {
                // E.g. offset 20 with 10 max items asks for the page starting at 30.
                newOffset = offset + AppResources.getInstance().getMaxItems();
            }
        } else
        {
            super.pointerPressed(x, y);
        }
        // Cleared on every path, so a later real tap at y 2 or 5 is not taken as paging.
        hasBackOption = false;
        // Only a changed offset starts a NewAlertsRequest; its completion is handled in
        // onRequestComplete.
        if (newOffset != offset)
        {
            pageRequest = new NewAlertsRequest(AppResources.getInstance().getMaxItems(), newOffset, this);
            pageRequest.start();
        }
    }

    /**
     * Requests are matched by reference, so only the most recent request of each kind is
     * recognised; the completion of an older one falls through without effect.
     */
    public void onRequestComplete(XmlRequest request)
    {
        if (request == privateMessagesRequest)
        {
            MediaViewer messagesPage = new MediaViewer(AppResources.getInstance().getText("private_messages"), privateMessagesRequest.conversationName, true);
            messagesPage.loadItems(privateMessagesRequest.getResults(), 0, true, true);
            FormCanvas.getInstance().replaceForm(messagesPage);
        } else
        if (request == friendRequestTask)
        {
            FriendRequestsPage requestsPage = new FriendRequestsPage();
            requestsPage.loadItems(friendRequestTask.getResults(), 0, true, false);
            FormCanvas.getInstance().replaceForm(requestsPage);
        } else if (request == acceptFriendTask)
        {
            // The profile title comes from selectedItem as last set by refresh.
            ProfileForm profileForm = new ProfileForm(selectedItem.getLabel(), null);
            profileForm.loadItems(acceptFriendTask.getResults(), 0, false, false);
            FormCanvas.getInstance().replaceForm(profileForm);
        } else if (request == profileCommentTask)
        {
            CommentsViewScreen commentsScreen = new CommentsViewScreen(AppResources.getInstance().getProfileName(), "");
            commentsScreen.loadItems(profileCommentTask.getResults(), 0, true, false);
            FormCanvas.getInstance().replaceForm(commentsScreen);
        } else if (request == statusTask)
        {
            ChannelScreen statusScreen = new ChannelScreen(AppResources.getInstance().getText("my_status"), "");
            statusScreen.loadItems(statusTask.getResults(), 0, true, true);
            FormCanvas.getInstance().replaceForm(statusScreen);
        } else if (request == pageRequest)
        {
            // Reloads this list with the page's results at the returned page index, then goes back
            // one form.
            loadItems(pageRequest.getResults(), pageRequest.getPageIndex(), true, false);
            FormCanvas.getInstance().goBack();
        }
    }

    private MenuItem selectedItem;

    private NewAlertsRequest pageRequest;

    private ConversationList privateMessagesRequest;
    private XmlRequest friendRequestTask;
    private ProfileActionsRequest acceptFriendTask;
    private CommentsScreen profileCommentTask;
    private StatusRequest statusTask;
}
