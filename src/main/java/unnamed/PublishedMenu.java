package unnamed;

import java.util.Vector;

/** Menu form shown when a JC is published.  Offers the option of sharing the JC.
 */
public final class PublishedMenu extends MenuForm 
{
	/** Underlying name of the published media. */
	private String name;

	private XmlRequest codeRequest;
	
	/** Construct a JC published form.
	 * @param name Underlying name of the Comment published on the media server.
	 */
	public PublishedMenu(String name)
	{
		this(name, false);
	}

	public PublishedMenu(String name, boolean privateJC)
	{
		super(AppResources.getInstance().getText("juicecast_published"));

		this.name = name;
		
		Vector vec = new Vector();
		// Private JCs get only the done item and the published text; all sharing options are
		// omitted.
		if (!privateJC)
		{
			vec.addElement(new ListItem(AppResources.getInstance().getText("add_jc_info")));
			vec.addElement(new ListItem(AppResources.getInstance().getText("share_with")));
			vec.addElement(new ListItem(AppResources.getInstance().getText("post_to_myspace_menu")));
			
		}
		vec.addElement(new ListItem(AppResources.getInstance().getText("done")));

		String published = (privateJC? 
				AppResources.getInstance().getText("private_juicecast_is_published") : AppResources.getInstance().getText("juicecast_published")); 
		// The text panel is appended last, after done. refresh ignores it because it is not a
		// ListItem.
		vec.addElement(new TextPanel(published, false));
		this.addItems(vec);
	}

	public final void applyCommands()
	{
		SoftKeys.instance.leftLabel = AppResources.getInstance().getText("options");
		SoftKeys.instance.rightLabel = AppResources.getInstance().getText("back");
	}
	
	public final void refresh() 
	{
		FormItem item = getItem(selectedIndex);
		if (!(item instanceof ListItem)) return;

		String lbl = ((ListItem)item).getLabel();
		
		if (lbl == AppResources.getInstance().getText("add_jc_info"))
		{
			JcInfoForm form = new JcInfoForm(name);
			FormCanvas.getInstance().showForm(form);
		}
		// share with
		else if(lbl == AppResources.getInstance().getText("share_with"))
		{	
			// create menu items
			Vector share = new Vector();
			share.addElement(new MenuItem(AppResources.getInstance().getText("juicecaster_friends")));
			share.addElement(new MenuItem(AppResources.getInstance().getText("groups")));
			share.addElement(new MenuItem(AppResources.getInstance().getText("phone_contacts")));
			share.addElement(new MenuItem(AppResources.getInstance().getText("non_members")));
			
			// create contact source menu
			ContactSourceMenu csMenu = new ContactSourceMenu(AppResources.getInstance().getText("share_with"), name);
			csMenu.loadItems(share, 0, true, false);
			// replaceForm, not showForm, so the share menu takes this menu's place on the stack.
			FormCanvas.getInstance().replaceForm(csMenu);
		}
		// post-to-myspace-menu
		else if (lbl.indexOf(AppResources.getInstance().getText("post_to_myspace_menu").substring(1, 10)) > 0) 
		{
			// request-code
			codeRequest = CommentsTask.createMediaboxSendRequest(this);
			// Kept in a field so onRequestComplete can recognise this request by identity.
			codeRequest.start();
		}
		else if (lbl == AppResources.getInstance().getText("done"))
		{
			
			// Done pops one form, or two when the parent is a WriteTextForm, so the writing form
			// is also removed.
			int popNum =1;
			
			if(parent instanceof WriteTextForm)
			{
				popNum =2;
			}
			// return to parent form
			FormCanvas.getInstance().popForms(popNum);
		}
	}

	public final void onRequestComplete(XmlRequest request)
	{
		// if request-code completed
		if(request == codeRequest)
		{
			// show formcanvas message
			FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("check_your_email"), 
					AppResources.getInstance().getText("juicecaster_code_sent"));	
			
			// create new PostToMyspaceForm object
			PostToMyspaceForm tyForm = new PostToMyspaceForm();
			// The confirmation message is shown first, then this menu is replaced by the thank-you
			// form.
			FormCanvas.getInstance().replaceForm(tyForm);
		}
		// friends list
		else if (request instanceof FriendsRequest) 
		{
			// get user friend list
			FriendsListScreen tmpScreen = new FriendsListScreen(name);

			// load items
			tmpScreen.loadItems(request.getResults(), 0, true, false);
			
			//replace form
			FormCanvas.getInstance().replaceForm(tmpScreen);
		}
		// post to myspace
		else if (request == null) 
		{
			// show formcanvas message
			FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
					AppResources.getInstance().getText("juicecaster_code_sent"));
			
			//show this form
			FormCanvas.getInstance().showForm(this);
		}
	}
}
