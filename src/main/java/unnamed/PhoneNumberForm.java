/*
 * Collects a phone number, checks its length locally, and only then sends it in a
 * CheckResponseParser request. The request's isSuccess flag, read in onRequestComplete, decides
 * the next screen.
 */
package unnamed;

/**
 * Asks for a phone number and checks it with the server. A successful check opens LoginForm with
 * the number; any other result opens RegistrationScreen with it.
 */
public final class PhoneNumberForm extends MenuForm
{
    private InputField phoneField;
    private TextPanel infoText;
    private Button doneCommand;
    private CheckResponseParser phoneRequest;


    public PhoneNumberForm()
    {
        super(AppResources.getInstance().getText("phone_number"));

		// The field is prefilled with the stored user name and given 20, the same upper bound
		// refresh enforces on the length.
		phoneField = InputField.createHinted(AppResources.getInstance().getText("phone_number")+":",  AppResources.getInstance().getUserName(), 20);

        infoText = new TextPanel
                (AppResources.getInstance().getText("simply_enter_your_info"), false);

		doneCommand = new Button(AppResources.getInstance().getText("done"));

        // Turns the navigation bar off and leaves the left command as a dash, with exit on the
        // right.
        NavigationBar.instance.active = false;
		leftCommand = "-";
		rightCommand = AppResources.getInstance().getText("exit");
		NavigationBar.instance.setState(0);
	

        addItems(new FormItem[] {
                doneCommand,
                phoneField,
                infoText, });

        // Focus starts on the phone field at index 1, not on the done button at index 0.
        selectedIndex = 1;
    }


	public final void refresh()
    {

        String p = phoneField.getText();
        int size = p.length();
        
		// Only lengths 10 to 20 inclusive are sent, counting every character. A 9-character entry
		// shows the enter_valid_phone popup and starts no request.
		if(size<10||size>20)
        {

            MessageBox elm = new MessageBox(  AppResources.getInstance().getText("notification"),  AppResources.getInstance().getText("enter_valid_phone"));

            FormCanvas.getInstance().setPopup(elm); 
          
        }
		else
		{	

			phoneRequest = new CheckResponseParser(p, this);
			phoneRequest.start(); 
					
		}

		
    }

	public final void onRequestComplete(XmlRequest c)
	{

        FormCanvas mgr = FormCanvas.getInstance();
        
		System.out.println( c);
		
		if(c==phoneRequest)
		{
			 boolean  flag = phoneRequest.isSuccess;

			 // The number is read from the field again at reply time, so the next screen gets
			 // whatever the field holds now.
			 String str = phoneField.getText();

             if(flag)
             {

                 LoginForm login = new LoginForm(str);
                 FormCanvas.getInstance().replaceForm(login);

             }

             else
            {
      
                 
                RegistrationScreen form = new RegistrationScreen(str);
                  
                mgr.replaceForm(form);
		        return ; 
            }



		
		}
	}




}
