/*
 * Shows a menu of actions for another user's profile, starting empty until the creator calls
 * loadItems. refresh matches the selected item's text to an action and starts the request for it,
 * stored in a field. onRequestComplete finds which field the finished request is, and usually
 * replaces this form with a screen built from its results. The about action runs three requests in
 * a row, counted by loadStep. A nudge result can open a popup, and the friendPrompted and
 * friendRequestAccepted flags decide how onDialogResult reads its button index.
 */
package unnamed;

import java.util.Vector;

public final class ProfileForm extends BasePage implements DialogListener {

	private MenuItem selectedItem;
	private String userName;

	/**
	 * Used only after a friend is removed, to reload that screen's friend list.
	 */
	private FriendSearchScreen parentListener;
	/**
	 * Each request field holds the latest request of its kind. onRequestComplete routes a finished
	 * request by comparing it to these fields, so each request is stored before start is called.
	 */
	private FriendJuicecastRequest mediaTask;
	private StatusRequest statusTask;
	private XmlRequest sendRequestTask;
	private XmlRequest acceptRequestTask;
	private XmlRequest declineRequestTask;
	private MediaLoader photoLoader;
	private MediaLoader profileMediaLoader;
	private ProfileInfoRequest profileInfoRequest;
	private FriendsRequest friendsRequest;
	private CommentsScreen commentsRequest;
	private XmlRequest addFriendRequest;
	private FriendsFetcher nudgeRequest;
	/**
	 * Set when the nudge result shows a pending request from this user. onDialogResult then reads
	 * buttons as yes, no and view.
	 */
	private boolean friendRequestAccepted = false;
	/**
	 * Set when the nudge result shows the users are not friends. It is checked before
	 * friendRequestAccepted in onDialogResult, and neither flag is cleared in this form.
	 */
	private boolean friendPrompted = false;
	private ProfileActionsRequest viewProfile;
	private MessageBox addFriendDialog;
	private ProfileDetailsRequest detailsRequest;
	/**
	 * Step of the about chain, from 1 to 3. Each completion of a chain request moves it on, and
	 * step 3 resets it to 1.
	 */
	private int loadStep = 1;
	private ProfileListLoader profileListLoader;
	/**
	 * Static, and read when the about chain reaches step 2 to load the profile photo.
	 */
	public static String thumbnailUrl;
	private XmlRequest removeFriendTask;

	public ProfileForm(String username, FriendSearchScreen parentForm) {
		super(username + "'s " + AppResources.getInstance().getText("profile"), (byte) 0);
		userName = username;
		parentListener = parentForm;
		buildItems();
	}

	/**
	 * Starts with an empty list; the creator fills it with loadItems.
	 */
	private void buildItems() {
		items = new Vector();
		offset = 0;
		updateScrollBar();
		resetSelection();
	}

	public final void refresh() {
		// Ignore selection before any items are loaded
		if(items.isEmpty()) {return;}
		
		selectedItem = (MenuItem)items.elementAt(getSelectedIndex());
		MediaLoader loader;
		String itemText = selectedItem.getText();

		// Labels are compared by reference (==), so an item's text must be the same String
		// instance that AppResources.getText returns.
		if (itemText == AppResources.getInstance().getText("view_media")) {
			mediaTask = new FriendJuicecastRequest(userName, AppResources.getInstance().getMaxItems(), 0, this);
			mediaTask.start();
		} else if (itemText == AppResources.getInstance().getText("about")) {
			// Starts the about chain; its completions come back to onRequestComplete with loadStep
			// 1.
			detailsRequest = new ProfileDetailsRequest( selectedItem.getText(), userName, this);
			detailsRequest.start();
		} else if (itemText == AppResources.getInstance().getText("remove_friend")) {
			removeFriendTask = CommentsTask.createRevokeRequest(userName, this);
			removeFriendTask.start();
		}else if (itemText == AppResources.getInstance().getText("nudge")) {
			// The FriendsFetcher's reply decides the next step in onRequestComplete: a popup, a
			// message or a status request.
			nudgeRequest = new FriendsFetcher(userName, this);
			nudgeRequest.start();
		} else if (itemText == AppResources.getInstance().getText("send_message")) {
			CaptureMenu menu = new CaptureMenu(AppResources.getInstance().getText("private_jc"), 1,
					userName);
			FormCanvas.getInstance().showForm(menu);
		} else if (itemText == AppResources.getInstance().getText("request_as_friend")) {
		} else if (itemText == AppResources.getInstance().getText("add_as_friend")) {
			addFriendRequest = CommentsTask.createFriendRequest(userName, this);
			addFriendRequest.start();
		} else if (itemText == AppResources.getInstance().getText("view_profile_photo")) {
			// Only items typed image load a photo; any other type does nothing.
			if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type, "image")) {
				loader = new MediaLoader(selectedItem.getMediaUrl(), true, this);
				photoLoader = loader;
				photoLoader.start();
			}
		} else if (itemText == AppResources.getInstance().getText("profile_comments")) {
			commentsRequest = new CommentsScreen(userName, AppResources.getInstance().getMaxItems(), 0, this);
			commentsRequest.start();
		} else if (itemText == AppResources.getInstance().getText("view_friends")) {
			friendsRequest = new FriendsRequest(AppResources.getInstance().getMaxItems(), 0, userName, this);
			friendsRequest.start();
			System.out.println("View friend's friend");
		} else if (itemText == AppResources.getInstance().getText("view_status")) {
			statusTask = new StatusRequest(userName, AppResources.getInstance().getMaxItems(), 0, this);
			statusTask.start();
		} else if (itemText == AppResources.getInstance().getText("subscribe_to_status")) {
		} else if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type, "text")) {
			System.out.println("__________-----------________text");
			String value = selectedItem.getLabel();
			profileInfoRequest = new ProfileInfoRequest(false, selectedItem.getText(), userName, value, this);
			profileInfoRequest.start();
		}
	}

	public final void pointerPressed(int x, int y) {
		// Ignore input before any items are loaded
		if(items.isEmpty()) {return;}
		 super.pointerPressed(x, y);
	}

	public final void onRequestComplete(XmlRequest request) {
		System.out.println("REQUEST "+request);
		if (request == profileInfoRequest) {
			ProfileDataItem editItem = new ProfileDataItem(profileInfoRequest.profileName);
			editItem.setItems(profileInfoRequest.getResults());
			FormCanvas.getInstance().replaceForm(editItem);
		} else if (request == commentsRequest) {
			CommentsViewScreen commentsScreen = new CommentsViewScreen(userName, userName);
			commentsScreen.loadItems(commentsRequest.getResults(), 0, true, false);
			FormCanvas.getInstance().replaceForm(commentsScreen);
		} else if (request == viewProfile) {
			FriendMenuScreen menuForm = new FriendMenuScreen(userName);
			menuForm.loadItems(request.getResults(), 0, true, false);
			FormCanvas.getInstance().replaceForm(menuForm);
		} else if (request == mediaTask) {
			JuiceCastItem form = new JuiceCastItem(mediaTask.username
					+ "'s " + AppResources.getInstance().getText("media"), mediaTask.username);
			form.loadItems(mediaTask.getResults(), 0, true, true);
			FormCanvas.getInstance().replaceForm(form);
		} else if (request == acceptRequestTask) {
			FormCanvas.getInstance().goBack();

			FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
					AppResources.getInstance().getText("success_friend_nudge"));
		} else if (request == sendRequestTask) {
			FormCanvas.getInstance().goBack();

			FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("my_friends"),
					AppResources.getInstance().getText("success_friend_request"));
		} else if (request == declineRequestTask) {
			FormCanvas.getInstance().goBack();
			FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("my_friends"),
					AppResources.getInstance().getText("disapproved_friend_request"));
		} else if (request == statusTask) {
			ChannelScreen status = new ChannelScreen(AppResources.getInstance().getText("my_status"), userName);
			status.loadItems(statusTask.getResults(), 0, true, true);
			FormCanvas.getInstance().replaceForm(status);
		} else if (request == friendsRequest) {
			FriendSearchScreen friendsScreen = new FriendSearchScreen(userName + "'s " + AppResources.getInstance().getText("friends"), userName, (byte) 0);
			friendsScreen.loadItems(friendsRequest.getResults(), 0, true, false);
			FormCanvas.getInstance().replaceForm(friendsScreen);
		} else if (request == nudgeRequest) {
			System.out.println("In the Nudge user");
			FriendsFetcher nudgeScreen = (FriendsFetcher)nudgeRequest;
			// Checked in order: a request received from this user, a request already sent, not
			// friends, and otherwise the users are friends.
			if (StringUtil.equalsNonNullIgnoreCase(nudgeScreen.requestReceived, "1")) {
				friendRequestAccepted = true;
				System.out.println("Accept friend Request");
				String[] options = new String[] {
						AppResources.getInstance().getText("yes"),
						AppResources.getInstance().getText("no"),
						AppResources.getInstance().getText("view") };
				FormCanvas.getInstance().setPopup(new MessageBox(userName,
						AppResources.getInstance().getText("friend_request_message"), options, this));
			} else if (StringUtil.equalsNonNullIgnoreCase(nudgeRequest.requestSent, "1")) {
				FormCanvas.getInstance().goBack();
				FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("my_friends"),
						AppResources.getInstance().getText("friend_request_pending"));
			} else if (StringUtil.equalsNonNullIgnoreCase(nudgeRequest.isFriend, "0")) {
				friendPrompted = true;
				String[] options = new String[] {
						AppResources.getInstance().getText("YES"),
						AppResources.getInstance().getText("NO") };
				addFriendDialog = new MessageBox(AppResources.getInstance().getText("add_as_friend"),
						AppResources.getInstance().getText("must_be_friends_add"), options, this);
				FormCanvas.getInstance().setPopup(addFriendDialog);
				System.out.println("SEND FRIEND REQUEST");
			} else {
				// Friends are sent a status request stored as acceptRequestTask; its completion
				// shows the nudge success message.
				acceptRequestTask = CommentsTask.createStatusRequest(userName, this);
				acceptRequestTask.start();
			}
		} else if (request == detailsRequest || request == profileListLoader || request == profileMediaLoader) {
			// profile data is loaded in three steps: details, list, then photo
			System.out.println("IN PROFILE DATA "+loadStep);
			// Step 1 follows the details request by starting the list loader, and step 2 follows
			// that by loading the photo from thumbnailUrl.
			if (loadStep == 1) {
				profileListLoader = new ProfileListLoader(userName, this);
				profileListLoader.start();
				loadStep++;
			}else if (loadStep == 2) {
				profileMediaLoader =  new MediaLoader(ProfileForm.thumbnailUrl, true, this);
				profileMediaLoader.start();
				loadStep++;
			}else if (loadStep == 3) {
				loadStep = 1;
				System.out.println("IN PROFILE DATA");
				// Step 3 builds the screen from the details results. The loaded image is added
				// only when the photo loader produced one.
				ProfileDataItem profileData = new ProfileDataItem(detailsRequest.title);
				if(profileMediaLoader != null && profileMediaLoader.image!= null) {
					profileData.addImageItem(detailsRequest.getResults(), profileMediaLoader.image);
				}else {
					profileData.setItems(detailsRequest.getResults());
				}
				FormCanvas.getInstance().replaceForm(profileData);
			}
		} else if (request == addFriendRequest) {
			FormCanvas.getInstance().goBack();
			FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("request_as_friend"),
					AppResources.getInstance().getText("success_friend_request"));
		} else if (request == photoLoader) {
			// A photo that failed to load closes the current form and shows a not-available
			// message instead of an empty image screen.
			if (photoLoader.image == null) {
				FormCanvas.getInstance().goBack();

				FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
						AppResources.getInstance().getText("media_not_available"));
				return;
			}

			ImageScreen imageScreen = new ImageScreen("", photoLoader.image, null, true, (byte) 0);
			FormCanvas.getInstance().replaceForm(imageScreen);
		}else if (request == removeFriendTask) {
			FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
					AppResources.getInstance().getText("remove_friend_done"));
			// Closes this profile and one more screen, then reloads the parent list.
			FormCanvas.getInstance().popForms(2);
			// The parent screen reloads its friends with an empty argument after the two forms are
			// popped.
			parentListener.reloadFriends("");
		}
	}

	public final void onDialogResult(MessageBox box) {
		if (friendPrompted) {
			// For the add-friend popup, 0 sends a friend request and 1 closes the current form.
			switch (box.selectedButton) {
				case 0:
					addFriendRequest = CommentsTask.createFriendRequest(userName, this);
					addFriendRequest.start();
					break;
				case 1:
					FormCanvas.getInstance().goBack();
					break;
			}
		}else if (friendRequestAccepted) {
			// For a pending request from this user: 0 grants it, 1 revokes it, and 2 loads the
			// actions that open FriendMenuScreen.
			switch (box.selectedButton) {
				case 0:
					sendRequestTask = CommentsTask.createGrantRequest(userName, this);
					sendRequestTask.start();
					break;
				case 1:
					declineRequestTask = CommentsTask.createRevokeRequest(userName, this);
					declineRequestTask.start();
					break;
				case 2:
					viewProfile = new ProfileActionsRequest( userName, this);
					viewProfile.start();
					break;
			}
		}
	}
}
