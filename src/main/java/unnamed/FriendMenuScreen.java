/*
 * Menu page for one friend whose entries are loaded later through loadItems. refresh chooses an
 * action by the selected entry's text and type: removing the friend, loading the profile photo, or
 * requesting one text section of the profile. Each request is stored in its own field and matched
 * by reference in onRequestComplete, which replaces this page with the result screen or, after
 * removal, pops back and reloads a friend search list.
 */
package unnamed;

import java.util.Vector;

public final class FriendMenuScreen extends BasePage
{

    public FriendMenuScreen(String friendName)
    {
        // The friend's name is both the page title and the name sent with each request.
        super(friendName, (byte) 0);
        this.friendName = friendName;
        buildMenu();
    }

    /**
     * Starts with an empty menu; the creator fills it with loadItems.
     */
    private void buildMenu()
    {
        items = new Vector();
        offset = 0;
        updateScrollBar();
        resetSelection();
    }

    public void refresh()
    {
        if (items.isEmpty())
        {
            return;
        }
        selectedItem = (MenuItem)items.elementAt(getSelectedIndex());
        String text = selectedItem.getText();
        // Entries are matched by reference to the localized strings, so their text must be the
        // same String objects that getText returns.
        if (text == AppResources.getInstance().getText("remove_friend"))
        {
            removeFriendRequest = CommentsTask.createRevokeRequest(friendName, this);
            removeFriendRequest.start();
        } else
        if (text == AppResources.getInstance().getText("view_profile_photo"))
        {
            // The photo is only loaded for entries typed image; other types do nothing.
            if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type, "image"))
            {
                photoRequest = new MediaLoader(selectedItem.getMediaUrl(), true, this);
                photoRequest.start();
            }
        } else
        {
            if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type, "text"))
            {
                // Any other text entry asks for that profile section, passing its text and label
                // along with the friend's name.
                textRequest = new ProfileInfoRequest(false, selectedItem.getText(), friendName, selectedItem.getLabel(), this);
                textRequest.start();
            }
        }
    }

    public void pointerPressed(int x, int y)
    {
        if (items.isEmpty())
        {
            return;
        }
        super.pointerPressed(x, y);
    }

    public void onRequestComplete(XmlRequest request)
    {
        if (request == textRequest)
        {
            ProfileDataItem profileGrid = new ProfileDataItem(textRequest.profileName);
            profileGrid.setItems(textRequest.getResults());
            System.out.println("Profile data item");
            FormCanvas.getInstance().replaceForm(profileGrid);
        } else
        if (request == null)
        {
            return;
        } else
        if (request == photoRequest)
        {
            // A photo request that returns no image goes back one form and shows a not-available
            // notice.
            if (photoRequest.image == null)
            {
                FormCanvas.getInstance().goBack();
                String message = AppResources.getInstance().getText("media_not_available");
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                    message);
                return;
            }
            ImageScreen imageScreen = new ImageScreen("", photoRequest.image, null, true, (byte) 0);
            FormCanvas.getInstance().replaceForm(imageScreen);
        } else
        if (request == removeFriendRequest)
        {
            String message = AppResources.getInstance().getText("remove_friend");
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("remove_friend"), message);
            // The message is shown before two forms are popped; the form then current decides
            // whether a list reload happens.
            FormCanvas.getInstance().popForms(2);
            // The friends list reached by the pops, if any, reloads.
            BaseScreen friendSearchScreen = FormCanvas.getInstance().getCurrentForm();
            if (friendSearchScreen instanceof FriendSearchScreen)
            {
                ((FriendSearchScreen) friendSearchScreen).reloadFriends(friendName);
            }
        }
    }

    private String friendName;
    private XmlRequest removeFriendRequest;

    private MenuItem selectedItem;
    private MediaLoader photoRequest;
    private ProfileInfoRequest textRequest;
}
