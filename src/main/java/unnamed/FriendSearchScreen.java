/*
 * Shows a paged list of friends, groups, phone contacts or top members, and turns the selected row
 * into a search, a page change, a share or a profile lookup. Each constructor picks a mode with
 * friendsMode, groupsMode and contactsMode. refresh reads the selected row and then does one of
 * four things: starts a share request, runs a search, replays a LEFT or RIGHT press into
 * pointerPressed for paging, or asks for profile actions. Each request is kept in its own field,
 * so onRequestComplete can tell by identity which one finished. It then loads the results, opens a
 * profile form, or shows a share confirmation whose "no" answer onDialogResult handles.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class FriendSearchScreen
extends BasePage {
    /**
     * Holds the latest friends fetch from onShow, reloadFriends, runSearch or paging. Replacing it
     * means an older request that completes later no longer matches in onRequestComplete.
     */
    private FriendsRequest friendsRequest;
    private GroupListTask groupListTask;
    private ProfileActionsRequest itemMenu;
    private ContactImporter contactListTask;
    private String filterName;
    private String listTitle;
    private String listSubtitle;
    /**
     * Passed as the first argument of every share request this screen starts.
     */
    private String shareMessage;
    /**
     * friendsMode alone shares with a friend named by the row label, and adding groupsMode shares
     * with a group by the row's dataUrl. contactsMode shares with a phone contact, and with no
     * mode set a selection opens profile actions.
     */
    private boolean friendsMode = false;
    private boolean groupsMode = false;
    private boolean contactsMode = false;
    private XmlRequest shareTask;
    private InputField searchField;
    private RecentPageTask topMembersTask;
    private MessageBox confirmDialog2;

    /**
     * Constructors that call addSearchField put a search input at row 0 and select it; those
     * passing (byte) 0 to super add no search row.
     */
    public FriendSearchScreen(String string) {
        super(string);
        this.addSearchField();
    }

    /**
     * listTitle and listSubtitle are only used when paging a top_members list, where
     * RecentPageTask gets the subtitle before the title; no search row is added.
     */
    public FriendSearchScreen(String string, String string2, String string3) {
        super(string, (byte) 0);
        this.listTitle = string2;
        this.listSubtitle = string3;
    }

    // The trailing byte/char/short parameter only selects the overload.
    public FriendSearchScreen(String string, String string2, byte by) {
        super(string);
        this.filterName = string2;
        this.addSearchField();
    }

    public FriendSearchScreen(String string, String string2, char c) {
        super(string);
        this.friendsMode = true;
        this.groupsMode = false;
        this.shareMessage = string2;
        this.addSearchField();
    }

    public FriendSearchScreen(String string, String string2, short s) {
        super(string, (byte) 0);
        this.friendsMode = true;
        this.groupsMode = true;
        this.shareMessage = string2;
    }

    public FriendSearchScreen(String string, String string2) {
        super(string, (byte) 0);
        this.friendsMode = false;
        this.contactsMode = true;
        this.shareMessage = string2;
    }

    @Override
    public final void refresh() {
        System.out.println("ON FIRE COMMAND");
        if (this.items.isEmpty()) {
            return;
        }
        // The empty check above keeps elementAt from failing when there are no rows.
        MenuItem menuItem = (MenuItem)this.items.elementAt(this.getSelectedIndex());
        // Paging entries set hasBackOption and replay a RIGHT or LEFT press, because
        // pointerPressed only pages on those presses while hasBackOption is true.
        if (menuItem == PagingControls.moreEntry) {
            this.hasBackOption = true;
            this.pointerPressed(0, Canvas.RIGHT);
            return;
        }
        if (menuItem == PagingControls.previousEntry) {
            this.hasBackOption = true;
            this.pointerPressed(0, Canvas.LEFT);
            return;
        }
        if (this.friendsMode) {
            if (this.groupsMode) {
                System.out.println("Share with JC groups");
                // The row's dataUrl is the share target, or "" when it is null.
                this.shareTask = CommentsTask.createShareRequest(this.shareMessage, menuItem.dataUrl == null ? "" : menuItem.dataUrl, 5, "", this);
                this.shareTask.start();
                return;
            }
            // The group constructor adds no search row, so the search check only applies to the
            // friends-only screen.
            if (this.hasHeaderRow && this.selected == 0) {
                this.runSearch();
                return;
            }
            System.out.println("Share with JC friends");
            // A friend share uses an empty target and identifies the recipient by the row label.
            this.shareTask = CommentsTask.createShareRequest(this.shareMessage, "", 4, menuItem.getLabel(), this);
            this.shareTask.start();
            return;
        }
        if (this.contactsMode) {
            System.out.println("access to device's phone contacts");
            System.out.println(new StringBuffer().append("clicked #: ").append(menuItem.summary).toString());
            // A contact with an owner is shared to that owner; otherwise summary needs at least 10
            // characters. For example, a 9-character summary falls through to the Invalid Contact
            // message.
            if (menuItem.owner != null) {
                this.shareTask = CommentsTask.createShareRequest(this.shareMessage, menuItem.owner, 2, menuItem.name, this);
                this.shareTask.start();
                return;
            }
            if (menuItem.summary != null && menuItem.summary.length() >= 10) {
                this.shareTask = CommentsTask.createShareRequest(this.shareMessage, menuItem.summary, 1, menuItem.name, this);
                this.shareTask.start();
                return;
            }
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), "Invalid Contact");
            return;
        }
        // With no mode set, row 0 is the search field added by addSearchField.
        if (this.hasHeaderRow && this.selected == 0) {
            this.runSearch();
            return;
        }
        // Matches the localized "more" label ignoring case. It passes "", "", 10 and 1 where
        // paging passes subtitle, title, page size and offset.
        if (StringUtil.equalsNonNullIgnoreCase(menuItem.getText(), AppResources.getInstance().getText("more"))) {
            this.topMembersTask = new RecentPageTask(this, "", "", 10, 1);
            this.topMembersTask.start();
            return;
        }
        // Any other row asks for actions for the user named by its text; onRequestComplete then
        // opens a ProfileForm with the results.
        this.itemMenu = new ProfileActionsRequest(menuItem.getText(), this);
        this.itemMenu.start();
    }

    @Override
    public final void pointerPressed(int x, int y) {
        if (this.items.isEmpty()) {
            return;
        }
        int maxPerPage = AppResources.getInstance().getMaxItems();
        int newPage = this.offset;
        MenuItem menuItem = (MenuItem)this.items.elementAt(this.getSelectedIndex());
        String itemText = menuItem.getText();
        // An x of KEY_NUM4 or KEY_NUM6 goes to the base handler instead. With page size 10 at
        // offset 20, RIGHT gives 30 only when isLastMore holds; otherwise newPage stays 20 and
        // nothing reloads.
        if (y == Canvas.LEFT && x != Canvas.KEY_NUM4 && this.hasBackOption) {
            newPage = this.pageStart();
        } else if (y == Canvas.RIGHT && x != Canvas.KEY_NUM6 && this.hasBackOption) {
            if (this.isLastMore()) {
                newPage = this.offset + maxPerPage;
            }
        } else {
            super.pointerPressed(x, y);
        }
        // Cleared on every path, so each paging replay from refresh works only once.
        this.hasBackOption = false;
        if (newPage != this.offset) {
            if (this.title == AppResources.getInstance().getText("my_friends")) {
                // On the my_friends list, a non-share screen reloads with an empty filter and a
                // friends share screen uses the shorter constructor. A group share screen reloads
                // nothing.
                if (!this.friendsMode) {
                    this.friendsRequest = new FriendsRequest(AppResources.getInstance().getMaxItems(), newPage, "", this);
                    this.friendsRequest.start();
                    return;
                }
                if (!this.groupsMode) {
                    this.friendsRequest = new FriendsRequest(AppResources.getInstance().getMaxItems(), newPage, this);
                    this.friendsRequest.start();
                    return;
                }
            } else {
                if (this.title == AppResources.getInstance().getText("view_groups")) {
                    this.groupListTask = new GroupListTask(AppResources.getInstance().getMaxItems(), newPage, this);
                    this.groupListTask.start();
                    return;
                }
                if (this.title == AppResources.getInstance().getText("phone_contacts")) {
                    this.contactListTask = new ContactImporter(newPage, this);
                    this.contactListTask.start();
                    return;
                }
                if (this.title == AppResources.getInstance().getText("top_members")) {
                    this.topMembersTask = new RecentPageTask(this, this.listSubtitle, this.listTitle, AppResources.getInstance().getMaxItems(), newPage);
                    this.topMembersTask.start();
                    return;
                }
                // Other titles reload friends with filterName only when the selected row reads
                // "more" or "previous"; anything else is logged.
                if (!StringUtil.equalsNonNullIgnoreCase(itemText, AppResources.getInstance().getText("more")) && !StringUtil.equalsNonNullIgnoreCase(itemText, AppResources.getInstance().getText("previous"))) {
                    System.out.println(new StringBuffer().append("UNHANDLED TextTitle: ").append(itemText).toString());
                } else {
                    System.out.println("ON FRIEND REQUEST");
                    this.friendsRequest = new FriendsRequest(AppResources.getInstance().getMaxItems(), newPage, this.filterName, this);
                    this.friendsRequest.start();
                    return;
                }
            }
        }
    }

    @Override
    public final void onShow() {
        // Each showing fetches the friends page at the current offset with an empty filter.
        this.friendsRequest = new FriendsRequest(AppResources.getInstance().getMaxItems(), this.offset, "", this);
        this.friendsRequest.start();
    }

    public final void reloadFriends(String searchText) {
        // Same as onShow, but filtered by searchText.
        this.friendsRequest = new FriendsRequest(AppResources.getInstance().getMaxItems(), this.offset, searchText, this);
        this.friendsRequest.start();
    }

    @Override
    public final void onRequestComplete(XmlRequest xmlRequest) {
        if (xmlRequest == this.friendsRequest) {
            // List results are loaded at the request's page index before goBack. Friends,
            // top-member and group lists pass true as the third argument, while contacts pass
            // false.
            this.loadItems(this.friendsRequest.getResults(), this.friendsRequest.getPageIndex(), true, false);
            FormCanvas.getInstance().goBack();
        } else if (xmlRequest == this.contactListTask) {
            this.loadItems(this.contactListTask.getResults(), this.contactListTask.getPageIndex(), false, false);
            FormCanvas.getInstance().goBack();
        } else if (xmlRequest == this.itemMenu) {
            ProfileForm profileForm = new ProfileForm(this.itemMenu.userName, this);
            profileForm.loadItems(this.itemMenu.getResults(), 0, false, false);
            FormCanvas.getInstance().replaceForm(profileForm);
        } else if (xmlRequest == this.topMembersTask) {
            this.loadItems(this.topMembersTask.getResults(), this.topMembersTask.getPageIndex(), true, false);
            FormCanvas.getInstance().goBack();
        } else if (xmlRequest == this.shareTask) {
            // After a share, two forms are popped and a no/yes confirmation is shown with this
            // screen as listener, so onDialogResult gets the answer.
            FormCanvas.getInstance().popForms(2);
            FriendSearchScreen friendSearchScreen = this;
            this.confirmDialog2 = new MessageBox(AppResources.getInstance().getText("confirmation"), new StringBuffer().append(AppResources.getInstance().getText("juicecast_sent")).append(", ").append(AppResources.getInstance().getText("share_another")).append("?").toString(), new String[]{AppResources.getInstance().getText("no"), AppResources.getInstance().getText("yes")}, friendSearchScreen);
            FormCanvas.getInstance().setPopup(friendSearchScreen.confirmDialog2);
        } else if (xmlRequest == this.groupListTask) {
            this.loadItems(this.groupListTask.getResults(), this.groupListTask.getPageIndex(), true, false);
            FormCanvas.getInstance().goBack();
        }
    }

    private void addSearchField() {
        // Added as the first row and selected, so row 0 is the field that refresh checks for a
        // search.
        this.searchField = new InputField(AppResources.getInstance().getText("search"), 128);
        this.addRows(new FormItem[]{this.searchField});
        this.selected = 0;
    }

    private void runSearch() {
        String friendName;
        // Trimmed text shorter than 3 characters is rejected. Without a filterName, getProfileName
        // supplies the filter.
        if ((friendName = this.searchField.getText().trim()).length() < 3) {
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), Messages.TEXT_TOO_SHORT);
        } else {
            // A search always starts at offset 0. For example, "  ab " trims to "ab", which is 2
            // characters, and is rejected.
            this.friendsRequest = new FriendsRequest(AppResources.getInstance().getMaxItems(), 0, friendName, this.filterName == null ? AppResources.getInstance().getProfileName() : this.filterName, this);
            this.friendsRequest.start();
        }
    }

    @Override
    public final void onDialogResult(MessageBox messageBox) {
        // Only "no" is handled: leave this screen, and go back once more if that lands on a share
        // origin, share source or RequestMonitor form.
        if (messageBox == this.confirmDialog2 && messageBox.getSelectedLabel() == AppResources.getInstance().getText("no")) {
            FormCanvas.getInstance().goBack();
            if (FormCanvas.getInstance().getCurrentForm() instanceof ShareOriginForm || FormCanvas.getInstance().getCurrentForm() instanceof ShareSourceForm || FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor) {
                FormCanvas.getInstance().goBack();
            }
        }
    }
}
