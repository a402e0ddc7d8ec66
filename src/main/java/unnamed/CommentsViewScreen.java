package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/** UI form listing the comments on a member's profile.
 */
public final class CommentsViewScreen extends BasePage
{
	/** Profile whose comments are listed; "" is the user's own profile. */
	private String owner;

	private MenuItem selectedItem;
	/**
	 * Only the latest paging or load request is tracked; results from an earlier one no longer
	 * match it.
	 */
	private XmlRequest pendingRequest;

	/** Construct the list form. */
	public CommentsViewScreen(String title, String owner)
	{
		super(title, (byte)0);
		this.owner = owner;
	}

	/**
	 * The list always starts with post_comment. ProfileForm, InboxScreen and ActivityListScreen
	 * load the bare reply, so the entry is added here when it is not there yet; an empty reply
	 * then still lists it.
	 */
	public void loadItems(Vector items, int offset, boolean withPaging, boolean refreshTheme)
	{
		if (items.isEmpty() || ((MenuItem) items.firstElement()).getText() != AppResources.getInstance().getText("post_comment"))
		{
			items.insertElementAt(new MenuItem(AppResources.getInstance().getText("post_comment")), 0);
		}
		super.loadItems(items, offset, withPaging, refreshTheme);
	}

	/** Invoked when a key is pressed. */
	public final void pointerPressed(int button, int action)
	{
		// check if empty Vector
		if (items.isEmpty())
		{
			// nothing to be done
			return;
		}

		// LEFT asks pageStart for the previous offset, and RIGHT moves on by max only when
		// the last entry is "more". A new request is sent only when the offset actually changed.
		int max = AppResources.getInstance().getMaxItems();
		int newOffset = offset;
		if (action == Canvas.LEFT)
		{
			newOffset = pageStart();
		}
		else if (action == Canvas.RIGHT)
		{
			if (isLastMore())
			{
				newOffset = offset + max;
			}
		}
		else
		{
			super.pointerPressed(button, action);
		}

		if (newOffset != offset)
		{
			pendingRequest = new CommentsScreen(owner, max, newOffset, this);
			pendingRequest.start();
		}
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

		// store selected item
		selectedItem = (MenuItem)items.elementAt(getSelectedIndex());

		// get the selected item's type
		String type = selectedItem.type;

		// Paging entries and the post_comment entry have no type. post_comment is matched by its
		// localized text.
		if (type == null)
		{
			if (selectedItem == PagingControls.moreEntry)
			{
				pointerPressed(0, Canvas.RIGHT);	//soft
			}
			else if (selectedItem == PagingControls.previousEntry)
			{
				pointerPressed(0, Canvas.LEFT);	//soft
			}
			else if (selectedItem.getText().equals(AppResources.getInstance().getText("post_comment")))
			{
				// the profile comment composer: write text, capture or existing media
				MediaChooserScreen menu = new MediaChooserScreen(AppResources.getInstance().getText("post_profile_comments"), owner);
				FormCanvas.getInstance().showForm(menu);
			}
			return;
		}

		// A null giver makes this the profile variant: it offers post_profile_comments and deletes
		// by profile owner (p.comment.unset).
		InteractForm interactForm = InteractForm.create(selectedItem.getText(), owner, selectedItem.name,
				selectedItem.getLabel(), null, type, selectedItem.getMediaUrl());

		// IMAGE
		if (StringUtil.equalsNonNullIgnoreCase(type, "image"))
		{
			MediaOpener.openMediaPlayer(selectedItem.getMediaUrl(), null, interactForm);
		}
		// TEXT
		else if (StringUtil.equalsNonNullIgnoreCase(type, "text"))
		{
			MediaOpener.openInDialog(selectedItem.name + "'s " + AppResources.getInstance().getText("comment"), selectedItem.getText(), interactForm);
		}
		// VIDEO
		else if (StringUtil.equalsNonNullIgnoreCase(type, "video"))
		{
			MediaOpener.openMediaVideo(selectedItem.getText(), selectedItem.getMediaUrl(), interactForm);
		}
		// AUDIO
		else if (StringUtil.equalsNonNullIgnoreCase(type, "audio"))
		{
			MediaOpener.openMediaPlain(selectedItem.getText(), selectedItem.getMediaUrl(), interactForm);
		}
	}

	public final void onRequestComplete(XmlRequest request)
	{
		if (request == pendingRequest)
		{
			// loadItems puts post_comment at index 0 of every loaded page.
			this.loadItems(pendingRequest.getResults(), pendingRequest.getPageIndex(), true, false);

			// A paging request leaves its progress form above this list; a reload from onShow
			// has already been moved past it.
			if (FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor)
			{
				FormCanvas.getInstance().goBack();
			}
			else
			{
				FormCanvas.getInstance().repaint();
			}
		}
	}

	/**
	 * Every showing reloads from offset 0 and replaces pendingRequest, so any earlier page request
	 * is ignored when it completes.
	 */
	public final void onShow()
	{
		pendingRequest = new CommentsScreen(owner, AppResources.getInstance().getMaxItems(), 0, this);
		pendingRequest.start();
	}
}
