package unnamed;

/**
 * Composes text that is posted in one of three ways: privately through UploadForm, as a public
 * juicecast, or as a status.
 */
public final class WriteTextForm extends MenuScreen
{
    private TextField textField;
    private ButtonItem privateOption;
    private ButtonItem publicOption;
    private ButtonItem statusOption;
    private CreateJuicecastRequest postRequest;
    private MediaSource draft;

    public WriteTextForm()
    {
        super( AppConfig.getInstance().getText("write_text"));
        this.textField = new TextField(6);
        this.privateOption = new ButtonItem( AppConfig.getInstance().getText("post_as_private_juicecast"));
        this.publicOption = new ButtonItem( AppConfig.getInstance().getText("post_as_public_juicecast"));
        this.statusOption = new ButtonItem( AppConfig.getInstance().getText("set_as_status"));
        addItems(new FormItem[] {
                statusOption,
                privateOption,
                publicOption,
                new SpacerItem(AppConfig.getPlainFont().getHeight()),
                textField,
                new LabelItem(
                         AppConfig.getInstance().getText("enter_text_below"), false),
                });
        // Index 4 is textField. The order is status, private, public, spacer, text field.
        selectedIndex = 4;
        layoutItems(); 
        // One draft is created per form and reused by every option. Each branch writes the current
        // text into filename before handing the draft on.
        draft = MediaSource.createText();
    }


    public final void applyCommands()
    {
        Theme.softKeys.leftLabel =  AppConfig.getInstance().getText("options");
        Theme.softKeys.rightLabel =  AppConfig.getInstance().getText("back");
    }

    public final void refresh()
    {
        Object elm = super.items.elementAt(selectedIndex);
		if (elm == privateOption)
        {
            if(validateText())
            {
                draft.filename = textField.text;
                // flagA marks the draft private. The draft goes to UploadForm instead of being
                // posted from here.
                draft.flagA = true;
                UploadForm elemForm = new UploadForm(draft,  AppConfig.getInstance().getText("private_message"));

                ScreenManager.getInstance().showForm(elemForm);
                 return;

            }
             

        }
		else if (elm == publicOption)
        {

            if(validateText())
            {
                draft.filename = textField.text;
                postRequest = new CreateJuicecastRequest(draft, this);
                postRequest.start2(); 
                return;

            }            

        }

		else if(elm == statusOption)
        {
            if(validateText())
            {

                draft.filename = textField.text;
                // flagD marks a status post. Apart from this flag it uses the same request as the
                // public branch.
                draft.flagD = true;

                postRequest = new CreateJuicecastRequest(draft, this);
                postRequest.start2(); 
                return;

            }
           
           

        }


    }

	
	public final void onRequestComplete2(XmlTask req)
	{
		 if(req==postRequest)
		 {
              PublishedMenu JusticecastMenu = new PublishedMenu(postRequest.juicecastId);
              ScreenManager.getInstance().showFormAtDepth(1, JusticecastMenu);
		 }
	}

    private final boolean validateText()
    {

         String str = null;
         // Text must be non-null and at least 3 characters long. For example, "hi" fails and shows
         // the invalid_text message.
         if((str = textField.text) != null && str.length() >= 3)
         {

		    return true;

         }

         ScreenManager.getInstance().showMessage(AppConfig.getInstance().getText("invalid_text"), Messages.DEFAULT_MESSAGE);
         return false;
    
    }


}
