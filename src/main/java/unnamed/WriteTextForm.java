/*
 * Composes a text message and sends it one of three ways. The status and public options start a
 * CreateJuicecastRequest from this form, while the private option passes the draft to an
 * UploadForm. The draft MessageContent is created once and reused across attempts: refresh writes
 * the text and flags into it, and onRequestComplete opens a PublishedMenu for the returned id.
 */
package unnamed;

public final class WriteTextForm extends MenuForm
{
    private TextField textField;
    private ListItem privateOption;
    private ListItem publicOption;
    private ListItem statusOption;
    private CreateJuicecastRequest postRequest;
    private MessageContent draft;

    public WriteTextForm()
    {
        super( AppResources.getInstance().getText("write_text"));
        this.textField = new TextField(6);
        this.privateOption = new ListItem( AppResources.getInstance().getText("post_as_private_juicecast"));
        this.publicOption = new ListItem( AppResources.getInstance().getText("post_as_public_juicecast"));
        this.statusOption = new ListItem( AppResources.getInstance().getText("set_as_status"));
        addItems(new FormItem[] {
                statusOption,
                privateOption,
                publicOption,
                new Spacer(AppResources.getPlainFont().getHeight()),
                textField,
                new TextPanel(
                         AppResources.getInstance().getText("enter_text_below"), false),
                });
        // Focus starts on the text field at index 4, after the three options and the spacer.
        selectedIndex = 4;
        layoutItems(); 
        draft = MessageContent.createText();
    }


    public final void applyCommands()
    {
        SoftKeys.instance.leftLabel =  AppResources.getInstance().getText("options");
        SoftKeys.instance.rightLabel =  AppResources.getInstance().getText("back");
    }

    public final void refresh()
    {
        Object elm = super.items.elementAt(selectedIndex);
        // The option picked last decides: flags an earlier, abandoned choice left are cleared.
        draft.flagA = draft.flagD = false;
		if (elm == privateOption)
        {
            // Private sets flagA and hands the draft to an UploadForm instead of posting from
            // here.
            if(validateText())
            {
                draft.filename = textField.text;
                draft.flagA = true;

                FormCanvas.getInstance().showForm(new UploadForm(draft,  AppResources.getInstance().getText("private_message")));
                 return;

            }
             

        }
		else if (elm == publicOption)
        {

            if(validateText())
            {
                draft.filename = textField.text;
                postRequest = new CreateJuicecastRequest(draft, this);
                postRequest.start(); 
                return;

            }            

        }

		else if(elm == statusOption)
        {
            if(validateText())
            {

                draft.filename = textField.text;
                // Status differs from public only by setting flagD.
                draft.flagD = true;

                postRequest = new CreateJuicecastRequest(draft, this);
                postRequest.start(); 
                return;

            }
           
           

        }


    }

	
	public final void onRequestComplete(XmlRequest req)
	{
		 if(req==postRequest)
		 {
              // Opens a PublishedMenu for the id from the reply, at depth 1.
              PublishedMenu JusticecastMenu = new PublishedMenu(postRequest.juicecastId);
              FormCanvas.getInstance().showFormAtDepth(1, JusticecastMenu);
		 }
	}

    private final boolean validateText()
    {

         String str = null;
         // The text must be non-null and at least 3 characters long, counted without trimming. For
         // example, "ab " has length 3 and passes.
         if((str = textField.text) != null && str.length() >= 3)
         {

		    return true;

         }

         FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("invalid_text"), Messages.TEXT_TOO_SHORT);
         return false;
    
    }


}
