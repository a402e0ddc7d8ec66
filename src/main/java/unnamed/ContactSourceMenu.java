/*
 * Offers contact sources for the group named at construction and opens the one the user picks.
 * Picking friends, groups or phone contacts starts a background request kept in a field.
 * onRequestComplete matches the finished request against those fields by identity and shows its
 * results in a search screen, or a notice and a step back when nothing came back. The non-members
 * choice needs no request and opens its screen at once.
 */
package unnamed;

public final class ContactSourceMenu extends BasePage {
  private String groupName;
  private FriendsRequest friendsPicker;
  private GroupListTask groupsPicker;
  private ContactImporter contactsPicker;

  public ContactSourceMenu(String title, String groupName) {
    super(title, (byte) 0);
    this.groupName = groupName;
    setCenterText();
  }

  /**
   * Acts on the selected item, and with no items there is nothing to do. Each branch compares the
   * item text by reference with the localized label, so a choice only matches when its text is the
   * very String that getText returned. Text that matches no label does nothing.
   */
  public final void refresh() {
    if (items.isEmpty()) {
      return;
    }
    MenuItem item = (MenuItem) items.elementAt(getSelectedIndex());
    String command;

    if ((command = item.getText()) == AppResources.getInstance().getText("juicecaster_friends")) {
      System.out.println(AppResources.getInstance().getText("juicecaster_friends"));
      friendsPicker = new FriendsRequest(AppResources.getInstance().getMaxItems(), 0, this);
      friendsPicker.start();
      return;
    } else if (command == AppResources.getInstance().getText("non_members")) {
      System.out.println(AppResources.getInstance().getText("non_members"));
      NonMembersScreen nonMembersScreen = new NonMembersScreen(groupName);
      FormCanvas.getInstance().showForm(nonMembersScreen);
    } else if (command == AppResources.getInstance().getText("groups")) {
      System.out.println(AppResources.getInstance().getText("groups"));
      groupsPicker = new GroupListTask(AppResources.getInstance().getMaxItems(), 0, this);
      groupsPicker.start();
      return;
    } else if (command == AppResources.getInstance().getText("phone_contacts")) {

      System.out.println(AppResources.getInstance().getText("phone_contacts"));
      contactsPicker = new ContactImporter(0, this);
      contactsPicker.start();
    } else {
      return;
    }
  }

  /**
   * Each picker field holds the latest request of its kind, so a reply from an older request
   * matches none of them and is ignored. Non-empty results replace this menu with a search screen
   * loaded from index 0. An empty list shows a notice and returns to the previous form instead.
   */
  public final void onRequestComplete(XmlRequest request) {
    if (request == friendsPicker) {
      if (!friendsPicker.getResults().isEmpty()) {
        FriendSearchScreen friendSearchScreen = new FriendSearchScreen(AppResources.getInstance().getText("my_friends"), groupName, '\0');
        friendSearchScreen.loadItems(friendsPicker.getResults(), 0, true, false);
        FormCanvas.getInstance().replaceForm(friendSearchScreen);
      } else {
        FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), new StringBuffer().append(AppResources.getInstance().getText("oops_not_here")).append("!").toString());
        FormCanvas.getInstance().goBack();
      }
    }
    if (request == groupsPicker) {

      if (!groupsPicker.getResults().isEmpty()) {
        FriendSearchScreen groupSearchScreen = new FriendSearchScreen(AppResources.getInstance().getText("view_groups"), groupName, (short) 0);
        groupSearchScreen.loadItems(groupsPicker.getResults(), 0, true, false);
        FormCanvas.getInstance().replaceForm(groupSearchScreen);
      } else {
        FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), new StringBuffer().append(AppResources.getInstance().getText("no_groups_found")).append("!").toString());
        FormCanvas.getInstance().goBack();
      }
    }

    if (request == contactsPicker) {
      if (!contactsPicker.getResults().isEmpty()) {
        FriendSearchScreen friendSearchScreen = new FriendSearchScreen(AppResources.getInstance().getText("phone_contacts"), groupName);
        friendSearchScreen.loadItems(contactsPicker.getResults(), 0, false, false);
        FormCanvas.getInstance().replaceForm(friendSearchScreen);
      } else {
        FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), new StringBuffer().append(AppResources.getInstance().getText("oops_not_here")).append("!").toString());
        FormCanvas.getInstance().goBack();
      }
    }
  }
}
