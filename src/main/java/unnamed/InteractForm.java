package unnamed;

import java.util.Vector;

/** UI form for interacting with another user's Comment media
 */

public final class InteractForm extends BasePage
{

	private XmlRequest friendRequest;
	private XmlRequest addFriendRequest;

	private MenuItem selectedItem;

	private String author;

	private String ownerName;
	private String groupId;

	/**
	 * Holds the giver argument. Null means no specific content, which switches delete to
	 * group-by-author, adds post_profile_comments in the group variant, and routes chat to
	 * createCommentsRequest.
	 */
	String contentId;
	private String mediaType;
	private String mediaUrl = "";
	
	/** Create a new instance for the given Comment preview, associated with the given username. */
	public static InteractForm create(String displayName, String userName, String name, String group,
											String giver, String type, String url)
	{	
		// construct the form
		return new InteractForm(displayName, userName, name, group, giver, type, url);
	}

	public static InteractForm createFriend(String displayName, String jc, String giver, String type, String url)
	{
		// Mutual-friend variant: isMutualFriend is true, so chat_now, share_with and
		// flag_as_offensive are left out. wasRequestedFriend is false, so other users still get
		// add_as_friend.
		return new InteractForm(displayName, jc, false, giver, true, false, type, url);
	}

	public static InteractForm createNonFriend(String displayName, String jc, String giver, String type, String url)
	{
		// Non-friend variant: identical to createFriend except isMutualFriend is false, so the
		// chat, share and flag items are included.
		return new InteractForm(displayName, jc, false, giver, false, false, type, url);
	}

	/** Construct a form for the given username. */
	public InteractForm(String displayName, String userName, boolean wasRequestedFriend, String giver,
			boolean isMutualFriend, boolean ignoreRequest, String mediaType, String mediaUrl)
	{
		super(displayName, (byte)0);
		
		this.contentId = giver;
		this.author = userName;
		this.mediaType = mediaType;
		this.mediaUrl = mediaUrl;
		// create the menu
		Vector vec = new Vector();

		// check if owner of the media to be previewed is the current owner
		if (StringUtil.equalsNonNullIgnoreCase(AppResources.getInstance()
				.getProfileName(), userName)) 
		{
			// MENU FOR SELF			
			vec.addElement(new MenuItem(AppResources.getInstance()
					.getText("view")				
							+ ": " + displayName));

			// chat_now, share_with and (for other users) flag_as_offensive share this same guard,
			// so they always appear or disappear together.
			if(!isMutualFriend && !ignoreRequest)
			{
					vec.addElement(new MenuItem(AppResources.getInstance()
							.getText("chat_now")));			
			}
		
			vec.addElement(new MenuItem(AppResources.getInstance()
					.getText("other_media")));

			vec.addElement(new MenuItem(AppResources.getInstance()
					.getText("about_member")));
			
			// display the share with option to the owner
			if(!isMutualFriend && !ignoreRequest)
			{
			vec
			.addElement(new MenuItem(AppResources.getInstance().getText(
					"share_with")));
			
			}
			vec.addElement(new MenuItem(AppResources.getInstance().getText(
				"delete_this")));
		}
		else 
		{
			// For other users, add_as_friend is placed above the view item, and only when no
			// friend request was made earlier.
			if (!wasRequestedFriend) 
			{
				vec.addElement(new MenuItem(AppResources.getInstance().getText("add_as_friend")));
			}
			//other users menu
			vec.addElement(new MenuItem(AppResources.getInstance().getText("view")
							+ ": " + displayName));

			// the mutual-friend variant shows a private message, which is answered privately
			if(isMutualFriend)
			{
					vec.addElement(new MenuItem(AppResources.getInstance()
						.getText("send_private_reply")));
			}

			if(!isMutualFriend && !ignoreRequest)
			{
					vec.addElement(new MenuItem(AppResources.getInstance()
						.getText("chat_now")));
			}

			vec.addElement(new MenuItem(AppResources.getInstance()
					.getText("other_media")));

			vec.addElement(new MenuItem(AppResources.getInstance()
					.getText("about_member")));
			
			// share and flag as offensive options
			if(!isMutualFriend && !ignoreRequest){
			
			vec.addElement(new MenuItem(AppResources.getInstance().getText("share_with")));
					vec.addElement(new MenuItem(AppResources.getInstance().getText("flag_as_offensive")));
			}
		}
		// The menu is installed only once it is complete, so offset, scroll bar and selection are
		// reset against the final list.
		this.initItems(vec);

		this.setCenterText();
	}

	// variant with a group owner
	private InteractForm(String displayName, String userName, String userNameForGroup,
			String groupName, String giver, String type, String url)
	{
		super(displayName, (byte)0);

		// A non-null groupId marks this group variant. refresh reads it to choose the delete path
		// and whose profile about_member opens.
		this.groupId = groupName; 
		this.contentId = giver;
		this.author = userName;
		this.ownerName = userNameForGroup;
		this.mediaType = type;
		this.mediaUrl = url;
		// create the menu
		Vector vec = new Vector();
		
		
		// check if owner of the media
		if (StringUtil.equalsNonNullIgnoreCase(AppResources.getInstance().getProfileName(), userName) || StringUtil.equalsNonNullIgnoreCase(AppResources.getInstance().getProfileName(), userNameForGroup))
		{
			
			// MENU FOR SELF			
			vec.addElement(new MenuItem(AppResources.getInstance().getText("view")
							+ ": " + displayName));

						// post_profile_comments is offered only when no giver content id was
						// given, in both the owner and the other-user menu.
						if(giver == null)
						{
							vec.addElement(new MenuItem(AppResources.getInstance()
									.getText("post_profile_comments")));
						}

					vec.addElement(new MenuItem(AppResources.getInstance()
							.getText("about_member")));
	
					vec.addElement(new MenuItem(AppResources.getInstance().getText(
					"delete_this")));
		}
		else 
		{			
			// MENU FOR OTHER USERS			
			vec.addElement(new MenuItem(AppResources.getInstance().getText("view")
							+ ": " + displayName));

						if(giver == null)
						{
							vec.addElement(new MenuItem(AppResources.getInstance()
									.getText("post_profile_comments")));
						}

					vec.addElement(new MenuItem(AppResources.getInstance()
							.getText("about_member")));

		}
			
		this.initItems(vec);

		this.setCenterText();
	}

	private void initItems(Vector items)
	{
		this.items = items;
		offset = 0;
		this.updateScrollBar();
		resetSelection();
	}

	/** Invoked when an item is selected. */
	public final void refresh()
	{
		// check if empty Vector
		if (items.isEmpty())
		{
			// nothing to be done
			return;
		}

		// Cleared before every dispatched action, so no action below runs with a value left by an
		// earlier open.
		MediaOpener.openInline = false;
		
		// store selected item
		selectedItem = (MenuItem)items.elementAt(getSelectedIndex());

		// get the selected item's text
		String type = selectedItem.getText();
		System.out.println("[InteractForm onFireCommand()] type: " + type);
		
		// Paging entries carry no text. They are recognised by identity with the shared
		// PagingControls entries and replayed as action 5 (more) or 2 (previous).
		if(type == null)
		{
			if(selectedItem==PagingControls.moreEntry)
			{
				pointerPressed(0, 5);	//soft
				return;
			}
			else if(selectedItem==PagingControls.previousEntry)
			{
				pointerPressed(0, 2);	//soft
				return;
			}
		}
		else
		{
	
			// request-friend
			if (StringUtil.equalsNonNullIgnoreCase(type, AppResources.getInstance().getText("request_as_friend")))
			{
				// The request is kept in a field so onRequestComplete can recognise it by
				// identity. addFriendRequest below follows the same pattern and gets the same
				// success message.
				friendRequest = CommentsTask.createFriendRequest(author, this);
				friendRequest.start();
			}
			// request-profile
			else if (StringUtil.equalsNonNullIgnoreCase(type, AppResources.getInstance().getText("users_profile")))
			{
				new ProfileActionsRequest(author, this).start();
			}
			// add as friend
			else if (StringUtil.equalsNonNullIgnoreCase(type, AppResources.getInstance().getText("add_as_friend")))
			{
				addFriendRequest = CommentsTask.createFriendRequest(author, this);
				addFriendRequest.start();
			}
			else if (StringUtil.equalsNonNullIgnoreCase(type, AppResources.getInstance().getText("post_profile_comments")))
			{		
				System.out.println("AUTHOR NAME in Interact 324 "+author);
				MediaChooserScreen menu = new MediaChooserScreen(AppResources
						.getInstance().getText("post_profile_comments"), author);

				FormCanvas.getInstance().showForm(menu);	
			}
			
			else if (StringUtil.equalsNonNullIgnoreCase(type, AppResources.getInstance().getText("delete_this")))
			{		
				// check if request to delete given content without a group
				if (groupId == null && contentId != null)
				{					

					// create and show message box confirming the removal of the media
					ConfirmRemoveFriendListener listener = new ConfirmRemoveFriendListener(this, this);
					// Only a delete without a group goes through confirmation. The listener
					// receives the choice; button order is no, then yes.
					MessageBox mBox = new MessageBox(AppResources.getInstance().getText("confirmation"), AppResources.getInstance().getText("delete_jc_confirmation"), 
							new String[] {AppResources.getInstance().getText("no"), AppResources.getInstance().getText("yes")}, listener);
					
					// show message box popup
					FormCanvas.getInstance().setPopup(mBox);				
				}				
				else  // delete from the group
				{					
					// Group delete: with no content id the item is removed by author, otherwise by
					// content id. Both requests are sent at once, without confirmation.
					if(contentId == null)
					{
						CommentsTask.createUnsetCommentRequest(groupId, author, this).start();
					}
					else
					{
						CommentsTask.createJuiceUnsetCommentRequest(groupId, contentId, this).start();
					}				
				}				
			}
			// START CHAT
			else if (StringUtil.equalsNonNullIgnoreCase(type, AppResources.getInstance().getText("chat_now")))
			{
				// if it is tag media
				if(contentId != null)
				{
					// get chat for context
					CommentsTask.createJuiceCommentsRequest(contentId, AppResources.getInstance().getMaxItems(), 0, this).start();
				}
				else
				{
					// get chat for media
					CommentsTask.createCommentsRequest(contentId, AppResources.getInstance().getMaxItems(), 0, this).start();
				}
			}			
			// OTHER MEDIA 
			else if (StringUtil.equalsNonNullIgnoreCase(type, AppResources.getInstance().getText("other_media")))
			{
				new FriendJuicecastRequest(author, AppResources.getInstance().getMaxItems(), 0, this).start();

			}
			// ABOUT MEMBER
			else if (StringUtil.equalsNonNullIgnoreCase(type, AppResources.getInstance().getText("about_member")))
			{
				// show profile screen
				if(groupId!=null)
				{  
					// In the group variant about_member opens the owner's profile, not the
					// author's.
					new ProfileActionsRequest(ownerName, this).start();
				}
				else
				{
					new ProfileActionsRequest(author, this).start();
				}
			}		
			// SHARE WITH
			else if (StringUtil.equalsNonNullIgnoreCase(type, AppResources.getInstance().getText("share_with")))
			{
				// create menu items for share with options
				Vector mitems = new Vector();
				mitems.addElement(new MenuItem(AppResources.getInstance().getText("juicecaster_friends")));
				mitems.addElement(new MenuItem(AppResources.getInstance().getText("non_members")));
				mitems.addElement(new MenuItem(AppResources.getInstance().getText("groups")));
				mitems.addElement(new MenuItem(AppResources.getInstance().getText("phone_contacts")));
				// display menu
				ContactSourceMenu menu = new ContactSourceMenu(AppResources.getInstance().getText("share_with"), contentId);				
				menu.loadItems(mitems, 0, true, false);	
				FormCanvas.getInstance().showForm(menu);
			}
			// FLAG AS OFFENSIVE
			else if (StringUtil.equalsNonNullIgnoreCase(type, AppResources.getInstance().getText("flag_as_offensive")))
			{
				// create FlagOffensiveForm object
				FlagOffensiveForm flagForm = new FlagOffensiveForm(contentId);
				
				// display form
				FormCanvas.getInstance().showForm(flagForm);
			}
			// SEND PRIVATE REPLY
			else if (StringUtil.equalsNonNullIgnoreCase(type, AppResources.getInstance().getText("send_private_reply")))
			{
				// create capture menu
				CaptureMenu menu = new CaptureMenu(AppResources.getInstance().getText("private_jc"), 1, author);
				// display 
				FormCanvas.getInstance().showForm(menu);
			}
			// PLAY MEDIA			
			else if(StringUtil.equalsNonNullIgnoreCase(mediaType, "image") || StringUtil.equalsNonNullIgnoreCase(mediaType, "text"))
			{
				// Any selected text not matched above falls through to the media-type dispatch.
				// For image and text the form just returns to the previous screen.
				AppResources.flagC = false;
				
				FormCanvas.getInstance().goBack();
			}
			else if(StringUtil.equalsNonNullIgnoreCase(mediaType, "video"))
			{
				AppResources.flagC = false;
				
				// The boolean passed to playMedia is true for video and false for audio.
				System.out.println(">>>>>>type: " + type + "  >>>>>>>>url: "+mediaUrl);
				// open play media for video
				MediaOpener.playMedia(type, mediaUrl, true, this);
			}
			else if(StringUtil.equalsNonNullIgnoreCase(mediaType, "audio"))
			{
				AppResources.flagC = false;
				
				// open play media for audio
				MediaOpener.playMedia(type, mediaUrl, false, this);		
			}
		}
	}

	/**
	 * Friend requests are matched by identity, profile, comment-list and paging requests by class,
	 * and the rest by request name. The identity checks must stay first.
	 */
	public final void onRequestComplete(XmlRequest request)
	{
		
		// check request type for request-as-friend
		if(request == this.friendRequest)
		{			
			// go back and show popup for return message
			FormCanvas.getInstance().goBack();
			// show formcanvas for success
			FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("request_as_friend"), AppResources.getInstance().getText("success_friend_request"));			
		}
		// check request type for add-as-friend
		else if(request == this.addFriendRequest)
		{
			// go back and show popup for return message
			FormCanvas.getInstance().goBack();
			// show formcanvas for success
			FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("request_as_friend"), AppResources.getInstance().getText("success_friend_request"));	
		}
		// check request type for profile-actions
		else if(request instanceof ProfileActionsRequest)
		{
			// create profile form
			ProfileForm proForm = new ProfileForm(((ProfileActionsRequest)request).userName, null);
			
			// get new request's result
			Vector tmp = request.getResults();
			
			// load items to profile form
			proForm.loadItems(tmp, 0, false, false);
			
			// replace current form with the new one
			FormCanvas.getInstance().replaceForm(proForm);
		}
		// check request type for p. or j.comment.unset
		else if(request.getRequestName().equals("p.comment.unset") || request.getRequestName().equals("j.comment.unset"))
		{
			// After a comment unset the form climbs two levels, to its grandparent. If either
			// level is missing, or the grandparent is not a BasePage, nothing is shown.
			BaseScreen parentPage;					

			// get parent screen
			parentPage = getParent();

			if(parentPage != null)
			{
				parentPage = parentPage.getParent();
				// onShow runs before moving to the grandparent so it reloads its list; the
				// "deleted" popup then sits over it.
				if(parentPage != null && parentPage instanceof BasePage)
				{
					((BasePage)parentPage).onShow();
					// return to parent form
					FormCanvas.getInstance().moveToForm(parentPage);

					// display popup for successful remove
					MessageBox mBox = new MessageBox(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("deleted_reloading"));

					// show message box popup
					FormCanvas.getInstance().setPopup(mBox);
				}				
			}
		}
		// check request type for j.delete
		else if(request.getRequestName().equals("j.delete"))
		{	
			// A RequestMonitor screen on top is popped before the stack is reset to the start form.
			// The popup is set last so it appears over the start form.
			if(FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor)
			{
				// return form
				FormCanvas.getInstance().goBack();
			}
			
			FormCanvas.getInstance().resetToStart();	
			
			// display popup for successful remove
			MessageBox mBox = new MessageBox(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("successfully_removed_juicecast"));

			// show message box popup
			FormCanvas.getInstance().setPopup(mBox);
		}
		// check request type for comment-list
		else if(request instanceof CommentList)
		{
			// create a new profile screen object
			ProfileScreen screen = new ProfileScreen(author);
			
			// load items
			screen.loadItems(request.getResults(), 0, false, false);
			
			//replace form
			FormCanvas.getInstance().replaceForm(screen);
		}
		// check request type for profile-details
		else if(request instanceof ProfileDetailsRequest)
		{			
			// create a new profile screen object
			ProfileScreen screen = new ProfileScreen(author);
			
			// load items
			screen.loadItems(request.getResults(), 0, false, false);
			
			//replace form
			FormCanvas.getInstance().replaceForm(screen);
		}
		// check request type for friend-juicecast-request
		else if(request instanceof FriendJuicecastRequest)
		{					
			// create ChannelScreen object
			ChannelScreen screen = new ChannelScreen(author + "'s " + AppResources.getInstance().getText("media"), author, (byte)0);
			
			// load items
			screen.loadItems(request.getResults(), 0, true, true);
				
			// replace form
			FormCanvas.getInstance().replaceForm(screen);
		}
		// check request type for j.comments
		else if(request.getRequestName().equals("j.comments"))
		{			
			// create comments form
			BasePage page = new CommentsForm(AppResources.getInstance().getText("comments"), contentId);

			// get the request's results
			Vector tmp = request.getResults();

			//add comment option at first of list
			tmp.insertElementAt(new MenuItem(AppResources.getInstance().getText("post_comment")
					), 0);

			// load results
			page.loadItems(tmp, 0, true, false);
			
			// display return form
			FormCanvas.getInstance().replaceForm(page);			
		}
		else if(request.getRequestName().equals("p.comments"))
		{			
			// create comments view screen
			BasePage page = new CommentsViewScreen(super.title, author);

			// get the request's results
			Vector tmp = request.getResults();

			//add comment option at first of list
			tmp.insertElementAt(new MenuItem(AppResources.getInstance().getText("post_comment")
					), 0);

			// load results
			page.loadItems(tmp, 0, true, false);
			
			// display return form
			FormCanvas.getInstance().replaceForm(page);			
		}
	}
}
