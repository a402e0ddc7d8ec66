/*
 * Each menu choice creates one request object, stores it in its own field and starts it with this
 * screen as listener; the completion handler then replaces or pops the current form and shows a
 * result message. Choosing nudge first fetches the relationship state, then either raises a
 * dialog, reports a pending request or sends the nudge. Dialog answers are routed by two flags,
 * promptShown for the add-friend prompt and friendAccepted for an incoming request, and
 * promptShown is checked first.
 */
package unnamed;

/**
 * Shows a user's profile menu and starts the request that matches the chosen entry. Each request
 * reports back to onRequestComplete, which tells them apart by identity.
 */
public final class ProfileScreen extends BasePage implements DialogListener {

	private MenuItem selectedItem;
	private String userName;
	private ProfileInfoRequest textScreen;
	private XmlRequest friendRequestScreen, nudgeResultScreen, friendAcceptScreen, friendRequestResultScreen;
	private FriendJuicecastRequest viewMediaScreen;
	private MediaLoader mediaScreen;
	private FriendsFetcher nudgeScreen;
	private MessageBox friendPrompt;
	private boolean promptShown, friendAccepted;
	private ProfileActionsRequest fsScreen;

	public ProfileScreen(String userName) {
		super(userName + "'s " + AppResources.getInstance().getText(
				"profile"), (byte) 0);
		this.userName = userName;
		setCenterText();
	}

	public final void refresh() {
		// With no items loaded there is nothing to select, so both refresh and pointerPressed
		// return early.
		if (items.isEmpty()) {
			return;
		}
		selectedItem = (MenuItem) items.elementAt(getSelectedIndex());

		String selectedLabel = selectedItem.getText();

		// Labels are matched with ==, so the item's text must be the same String object that
		// getText returns for the key.
		if (selectedLabel == AppResources.getInstance().getText("view_media")) {
			viewMediaScreen = new FriendJuicecastRequest(userName, AppResources
					.getInstance().getMaxItems(), 0,
					this);
			viewMediaScreen.start();
		} else if (selectedLabel == AppResources.getInstance()
				.getText("nudge")) {
			nudgeScreen = new FriendsFetcher(userName, this);
			nudgeScreen.start();
		} else if (selectedLabel == AppResources.getInstance().getText(
				"request_as_friend")) {
			friendRequestScreen = CommentsTask.createFriendRequest(userName,
					this);
			friendRequestScreen.start();
		} else if (selectedLabel == AppResources.getInstance().getText(
				"view_profile_photo")) {
			// The profile photo opens only when the item's type is "image"; any other type does
			// nothing.
			if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type,
					"image")) {
				mediaScreen = new MediaLoader(selectedItem.getMediaUrl(), true,
						this);
				mediaScreen.start();
			}
		} else if (StringUtil.equalsNonNullIgnoreCase("text",
				selectedItem.type)) {
			// Any other entry of type "text" opens a ProfileInfoRequest built from the item's text
			// and label.
			textScreen = new ProfileInfoRequest(false, selectedItem.getText(),
					userName, selectedItem.getLabel(), this);
			textScreen.start();
		}
	}

	public final void pointerPressed(int x, int y) {
		if (items.isEmpty()) {
			return;
		}
		super.pointerPressed(x, y);
	}

	public final void onRequestComplete(XmlRequest req) {

		ProfileDataItem profileItem = null;
		System.out.println(req);
		// Results are told apart by identity, so each field must keep the request object that was
		// started for it until that request completes.
		if (req == textScreen) {
			profileItem = new ProfileDataItem(textScreen.profileName);
			profileItem.setItems(textScreen.getResults());
			FormCanvas.getInstance().replaceForm(profileItem);
		} else if (req == mediaScreen) {
			// A null image means the photo could not be loaded, so the screen goes back and shows
			// a notice instead of an empty ImageScreen.
			if (mediaScreen.image == null) {
				FormCanvas.getInstance().goBack();
				FormCanvas.getInstance().showMessage(
						AppResources.getInstance().getText("notification"),
						AppResources.getInstance().getText(
								"media_not_available"));
				return;
			}
			ImageScreen imageScreen = new ImageScreen("", mediaScreen.image,
					null, true, (byte) 0);
			FormCanvas.getInstance().replaceForm(imageScreen);
		} else if (req == nudgeResultScreen) {
			FormCanvas.getInstance().goBack();
			FormCanvas.getInstance().showMessage(
					AppResources.getInstance().getText("nudge"),
					AppResources.getInstance().getText("success_friend_nudge"));
		} else if (req == friendRequestResultScreen) {
			FormCanvas.getInstance().goBack();
			FormCanvas.getInstance().showMessage(
					AppResources.getInstance().getText("my_friends"),
					AppResources.getInstance().getText("success_friend_request"));
		} else if (req == nudgeScreen) {
			System.out.println("In the Nudge user");
			// The checks run in this order: a pending received request first, then a pending sent
			// one. isFriend "0" offers to send a friend request; anything else sends a nudge.
			if (StringUtil.equalsNonNullIgnoreCase(nudgeScreen.requestReceived, "1")) {
				// friendAccepted sends the yes, no and view buttons of this popup to the second
				// switch in onDialogResult.
				friendAccepted = true;
				System.out.println("Accept friend Request");
				final String[] options = { AppResources.getInstance().getText(
						"yes"), AppResources.getInstance().getText("no"),
						AppResources.getInstance().getText("view") };
				FormCanvas.getInstance().setPopup(new MessageBox(userName,
						AppResources.getInstance().getText(
								"friend_request_message"), options, this));
			} else if (StringUtil.equalsNonNullIgnoreCase(nudgeScreen.requestSent, "1")) {
				FormCanvas.getInstance().goBack();
				FormCanvas.getInstance().showMessage(
						AppResources.getInstance().getText("my_friends"),
						AppResources.getInstance().getText(
								"friend_request_pending"));
			} else if (StringUtil.equalsNonNullIgnoreCase(nudgeScreen.isFriend, "0")) { // just send friend request
				// promptShown makes onDialogResult treat button 0 as sending a friend request and
				// button 1 as going back.
				promptShown = true;
				final String[] options = { AppResources.getInstance().getText(
						"YES"), AppResources.getInstance().getText("NO") };
				friendPrompt = new MessageBox(AppResources.getInstance()
						.getText("add_as_friend"), AppResources.getInstance()
						.getText("must_be_friends_add"), options, this);
				FormCanvas.getInstance().setPopup(friendPrompt);
				System.out.println("SEND FRIEND REQUEST");
			} else { // just nudge user
				System.out.println("NUDGE USER");
				// The nudge itself is a status request; its completion comes back here as
				// nudgeResultScreen.
				nudgeResultScreen = CommentsTask.createStatusRequest(userName,
						this);
				nudgeResultScreen.start();
			}
		} else if (req == viewMediaScreen) {
			// userName is passed as both of the first two arguments, and the fetched media load
			// from offset 0.
			ChannelScreen channelScreen = new ChannelScreen(userName, userName, (byte) 0);
			channelScreen.loadItems(viewMediaScreen.getResults(), 0, true, true);
			FormCanvas.getInstance().replaceForm(channelScreen);
		} else if (req == friendAcceptScreen) {
			FormCanvas.getInstance().goBack();
			FormCanvas.getInstance().showMessage(
					AppResources.getInstance().getText("my_friends"),
					AppResources.getInstance().getText("disapproved_friend_request"));
		} else if (req == fsScreen) {
			FriendMenuScreen menuForm = new FriendMenuScreen(userName);
			menuForm.loadItems(fsScreen.getResults(), 0, true, false);
			FormCanvas.getInstance().replaceForm(menuForm);
		} else if (req == friendRequestScreen) {
			// friendRequestScreen is started both from the menu and from the add-friend prompt,
			// and either way it ends with this success message.
			FormCanvas.getInstance().goBack();
			FormCanvas.getInstance().showMessage(
					AppResources.getInstance().getText("request_as_friend"),
					AppResources.getInstance().getText("success_friend_request"));
		}
	}

	public final void onDialogResult(MessageBox dialog) {
		// If both flags were ever set, promptShown wins, because this branch returns before
		// friendAccepted is checked; any other button index is ignored.
		if (promptShown) {
			switch (dialog.selectedButton) {
			case 0:
				friendRequestScreen = CommentsTask.createFriendRequest(
						userName, this);
				friendRequestScreen.start();
				break;
			case 1:
				FormCanvas.getInstance().goBack();
				break;
			}
			return;
		}
		if (friendAccepted) {
			// Button 0 accepts, 1 rejects, and 2 opens the profile through ProfileActionsRequest.
			switch (dialog.selectedButton) {
			case 0:
				// Granting completes under friendRequestResultScreen, revoking under
				// friendAcceptScreen and viewing under fsScreen, and onRequestComplete handles
				// each one.
				friendRequestResultScreen = CommentsTask.createGrantRequest(
						userName, this);
				friendRequestResultScreen.start();
				return;
			case 1:
				friendAcceptScreen = CommentsTask.createRevokeRequest(userName, this);
				friendAcceptScreen.start();
				break;
			case 2:
				fsScreen = new ProfileActionsRequest(userName, this);
				fsScreen.start();
				break;
			}
		}
	}
}
