package unnamed;

/**
 * Asks for a phone number and checks it with the server. A successful check opens LoginForm with
 * the number; any other result opens UserProfile with it.
 */
public final class PhoneNumberForm extends MenuScreen
{
    private NumberField phoneField;
    private LabelItem infoText;
    private ActionItem doneCommand;
    private CheckResponseParser phoneRequest;


    public PhoneNumberForm()
    {
        super(AppConfig.getInstance().getText("phone_number"));

		phoneField = NumberField.createHinted(AppConfig.getInstance().getText("phone_number")+":",  AppConfig.getInstance().getUserName(), 20);

        infoText = new LabelItem
                (AppConfig.getInstance().getText("simply_enter_your_info"), false);

		doneCommand = new ActionItem(AppConfig.getInstance().getText("done"));

        NavigationBar.instance.active = false;
		leftCommand = "-";
		rightCommand = AppConfig.getInstance().getText("exit");
		NavigationBar.instance.setState(0);
	

        addItems(new FormItem[] {
                doneCommand,
                phoneField,
                infoText, });

        // Index 1 is phoneField, the second item added.
        selectedIndex = 1;
    }


	public final void refresh()
    {

        String p = phoneField.getText();
        int size = p.length();
        
		// Only lengths 10 through 20 inclusive are sent. For example, 9 digits shows the popup and
		// starts no request.
		if(size<10||size>20)
        {

            ConfirmDialog elm = new ConfirmDialog(  AppConfig.getInstance().getText("notification"),  AppConfig.getInstance().getText("enter_valid_phone"));

            ScreenManager.getInstance().setPopup(elm); 
          
        }
		else
		{	

			phoneRequest = new CheckResponseParser(p, this);
			phoneRequest.start2(); 
					
		}

		
    }

	public final void onRequestComplete2(XmlTask c)
	{

        ScreenManager mgr = ScreenManager.getInstance();
        
		System.out.println( c);
		
		// Only the reply to the request started in refresh is handled; other tasks are ignored.
		if(c==phoneRequest)
		{
			 boolean  flag = phoneRequest.isSuccess;

			 String str = phoneField.getText();

             if(flag)
             {

                 LoginForm login = new LoginForm(str);
                 ScreenManager.getInstance().replaceForm(login);

             }

             else
            {
      
                 
                UserProfile form = new UserProfile(str);
                  
                mgr.replaceForm(form);
		        return ; 
            }



		
		}
	}




}
