/*
 * Builds the inbox menu of six entries. Selecting an entry starts a request whose result later
 * replaces this form with the matching screen, while quick links opens its form at once. Each
 * request field keeps the latest request, so onRequestComplete can match the sender by identity. A
 * StatusRequest sender is matched by type instead, because no field holds one. Every result screen
 * loads its items as page 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class InboxScreen extends MenuForm {

    public InboxScreen() {
        super(AppResources.getInstance().getText("inbox"));
        Image divider = AppResources.getInstance().getDividerImage();
        // refresh matches these labels, and selectedIndex 0 starts the selection on quick links.
        addItems(new FormItem[]{new ListItem(AppResources.getInstance().getText("quicklinks"), divider),
                    new ListItem(AppResources.getInstance().getText("private_messages"), divider),
                    new ListItem(AppResources.getInstance().getText("profile_comments"), divider),
                    new ListItem(AppResources.getInstance().getText("my_friends"), divider),
                    new ListItem(AppResources.getInstance().getText("friend_requests"), divider),
                    new ListItem(AppResources.getInstance().getText("edit_profile"), divider),
                });
        selectedIndex = 0;
    }

    /**
     * Each field holds the latest request started for its entry. onRequestComplete tells results
     * apart by comparing against these fields.
     */
    private ConversationListLoader privateMessages;
    private XmlRequest friendRequests;
    private FriendsRequest friends;
    private CommentsScreen comments;
    private ProfileListLoader profileEdit;

    /**
     * Picks the action from the selected entry's label. Most entries start a request, and its
     * result arrives later in onRequestComplete. Quick links opens its form right away.
     */
    public final void refresh() {
        // Labels are compared with == against fresh getText results, so a match depends on getText
        // returning the same String instance that built the entry.
        ListItem item = (ListItem)super.items.elementAt(selectedIndex);
        String label = item.getLabel();
        if (label == AppResources.getInstance().getText("edit_profile")) {
            profileEdit = new ProfileListLoader(this);
            profileEdit.start();

        } else if (label == AppResources.getInstance().getText("profile_comments")) {
            // Every request here starts at offset 0 and uses the configured page size.
            comments = new CommentsScreen("", AppResources.getInstance().getMaxItems(), 0, this);
            comments.start();

        } else if (label == AppResources.getInstance().getText("friend_requests")) {
            friendRequests = CommentsTask.createRequestsRequest(AppResources.getInstance().getMaxItems(), 0, this);
            friendRequests.start();

        } else if (label == AppResources.getInstance().getText("private_messages")) {
            privateMessages = new ConversationListLoader(AppResources.getInstance().getMaxItems(), 0, this);
            privateMessages.start();

        } else if (label == AppResources.getInstance().getText("my_friends")) {
            friends = new FriendsRequest(AppResources.getInstance().getMaxItems(), 0, "", this);
            friends.start();

        } else if (label == AppResources.getInstance().getText("quicklinks")) {
            QuickLinksForm quickLinks = new QuickLinksForm();
            FormCanvas.getInstance().showForm(quickLinks);
        }
    }

    public final void onRequestComplete(XmlRequest sender) {
        if (sender == privateMessages) {
            PrivateMessageView messageScreen = new PrivateMessageView(AppResources.getInstance().getText("private_messages"));
            // replaceForm swaps this inbox for the result screen instead of stacking the result
            // screen on top of it.
            messageScreen.loadItems(privateMessages.getResults(), 0, true, false);
            FormCanvas.getInstance().replaceForm(messageScreen);
            return;
        }
        if (sender == comments) {
            // The comments screen is titled for the user's own profile name from AppResources.
            CommentsViewScreen viewScreen = new CommentsViewScreen(AppResources.getInstance().getText("view_comments"), AppResources.getInstance().getProfileName());
            viewScreen.loadItems(comments.getResults(), 0, true, false);
            FormCanvas.getInstance().replaceForm(viewScreen);
            return;
        }
        if (sender == friendRequests) {
            FriendRequestsPage friendRequestsPage = new FriendRequestsPage();
            friendRequestsPage.loadItems(friendRequests.getResults(), 0, true, false);
            FormCanvas.getInstance().replaceForm(friendRequestsPage);
            return;
        }
        if (sender == friends) {
            FriendSearchScreen friendsPage = new FriendSearchScreen(AppResources.getInstance().getText("my_friends"));
            friendsPage.loadItems(friends.getResults(), 0, true, false);
            FormCanvas.getInstance().replaceForm(friendsPage);
            return;
        }
        if (sender == profileEdit) {
            OptionsScreen editPage = new OptionsScreen(AppResources.getInstance().getText("edit_profile"));
            // Profile edit results go through setItems, which resets the offset and appends "more"
            // for a full page, instead of loadItems.
            editPage.setItems(profileEdit.getResults());
            FormCanvas.getInstance().replaceForm(editPage);
            return;
        }
        // Any StatusRequest sender opens a StatusScreen loaded at page 0.
        if (sender instanceof StatusRequest) {
            System.out.println("Status request");
            StatusScreen statusScreen = new StatusScreen(AppResources.getInstance().getText("my_status"));
            statusScreen.loadItems(sender.getResults(), 0, true, false);
            FormCanvas.getInstance().replaceForm(statusScreen);
            return;
        }
        if (sender instanceof StatusRequest) {
            ChannelScreen messageScreen = new ChannelScreen(AppResources.getInstance().getText("my_status"), "");
            messageScreen.loadItems(sender.getResults(), 0, true, false);
            FormCanvas.getInstance().replaceForm(messageScreen);
        }
    }
}
