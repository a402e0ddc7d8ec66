package unnamed;

import javax.microedition.lcdui.Image;

public final class QuickLinksForm extends MenuScreen
{
    private String broadcastLabel;
    private NewAlertsRequest alertsRequest;
    private RecentMembersForm liveRequest;
    private ProfileListLoader profileEditor;
    private ConversationListLoader messagesRequest;
    private ContactLookupTask emailRequest;

    private XmlTask mailCodeRequest;


    public QuickLinksForm()
    {
        super( AppConfig.getInstance().getText("quicklinks"));

        // Kept in a field so refresh can compare against the very same String the button holds.
        broadcastLabel = AppConfig.getInstance().getText("broadcast_video_pic");

		
		AppConfig.flagC = true;

        Image img = AppConfig.getInstance().getDividerImage();

		addItems(new FormItem[] {
                new ButtonItem(broadcastLabel, img),
                new ButtonItem( AppConfig.getInstance().getText("new_alerts"), img),
                new ButtonItem( AppConfig.getInstance().getText("live_now"), img),
		        new ButtonItem( AppConfig.getInstance().getText("private_messages"), img),
		        new ButtonItem( AppConfig.getInstance().getText("most_popular"), img), 
			    new ButtonItem( AppConfig.getInstance().getText("update_status"), img),
                new ButtonItem( AppConfig.getInstance().getText("browse_by"), img), 
                new ButtonItem( AppConfig.getInstance().getText("edit_profile"), img),
		        new ButtonItem( AppConfig.getInstance().getText(
                        "post_to_myspace_menu"), img), 
                
                });

	    selectedIndex = 0;
	 
	
        // With no stored user message, the contact is looked up. The reply stores the username as
        // the user message and the email as the user filter.
        if ( AppConfig.getInstance().getUserMessage() == null)
        {
            emailRequest = new ContactLookupTask(this,  AppConfig.getInstance().getUserName());
            emailRequest.start2();
        }

		NavigationBar.instance.active = true;

    }

    public final void refresh()
    {
      
		ButtonItem option = (ButtonItem)
				super.items.elementAt(selectedIndex);
		String title = option.getLabel();

	// Labels are matched by reference (==). Each test relies on getText returning the same String
	// object the button was built with.
	if (title ==  AppConfig.getInstance().getText("live_now"))
        {
            // Upload mode 2 uses the three-argument request; every other mode uses the variant
            // with the extra byte.
            if ( AppConfig.getInstance().getUploadMode() == 2)
            {
 liveRequest = new RecentMembersForm(
                        AppConfig.getInstance().getMaxItems(), 0, this); 
            }

            else

            {
 liveRequest = new RecentMembersForm(
                        AppConfig.getInstance().getMaxItems(), 0, this,  (byte) 0);

            }
           
            liveRequest.start2(); 
        }

		 
		else if ( title ==  AppConfig.getInstance().getText("broadcast"))
		{
			// open broadcast post Form
			CommentPostTask commentForm =
                    new CommentPostTask(AppConfig.getInstance().getText("broadcast"),
                            5,
                            null);
            
			ScreenManager.getInstance().showForm(commentForm);
		}

		
		
          else if ( title ==  AppConfig.getInstance().getText("most_popular"))

		
		{
            TopMenuScreen Items = new TopMenuScreen(
                     AppConfig.getInstance().getText("most_popular"));

			  
			ScreenManager.getInstance().showForm(Items);
    
			return; 
        }

          else if ( title ==  AppConfig.getInstance().getText("search"))

          {
           SearchForm searchItems = new SearchForm(
                    AppConfig.getInstance().getText("search"));

			  
			 ScreenManager.getInstance().showForm(searchItems);
    
			 return; 
          }

        
          else if(title ==  AppConfig.getInstance().getText("edit_profile"))
          {

              profileEditor = new ProfileListLoader(
                    this);
              profileEditor.start2(); 
            
           }

          else if(title ==  AppConfig.getInstance().getText("update_status"))
          {

          
			// open status post Form
			CommentPostTask commentForm =
                       new CommentPostTask(AppConfig.getInstance().getText("update_status"),
                            5,
                            null);
            
			ScreenManager.getInstance().showForm(commentForm);

          }

          else if(title ==broadcastLabel)
           {
              // open broadcast post Form
			CommentPostTask commentForm =
                       new CommentPostTask(broadcastLabel,
                            5,
                            null);
            
			ScreenManager.getInstance().showForm(commentForm);

          }

          else if ( title ==  AppConfig.getInstance().getText("private_messages"))

          { 

              messagesRequest = new ConversationListLoader(
                     AppConfig.getInstance().getMaxItems(),
            0, this);
            
              messagesRequest.start2(); 
         }

		  else if ( title == AppConfig.getInstance().getText("browse_by"))
          {

            PeopleMenu peopleItems = new PeopleMenu(
                     AppConfig.getInstance().getText("browse_by"));

			ScreenManager.getInstance().showForm(
                    peopleItems); 
            return;

          }
		 else if ( title == AppConfig.getInstance().getText("new_alerts"))
          {
            
              alertsRequest = new NewAlertsRequest(
                     AppConfig.getInstance().getMaxItems(),
            0, this); 
              alertsRequest.start2(); 
         }

          else if(title.indexOf( AppConfig.getInstance().getText(
                  "post_to_myspace_menu").substring(1, 10)) > 0)
          {

 mailCodeRequest =
                    CommentsTask.createInvite(this);
            mailCodeRequest.start2();
          
        }

	}
	

    /**
     * Each request reply replaces this form with its list screen, except the contact lookup, which
     * only stores values.
     */
    public final void onRequestComplete2(XmlTask task)
    {
        if (task == liveRequest)
        {
            RecentListScreen menu = new RecentListScreen(
                     AppConfig.getInstance().getText("live_now"));
            menu.loadItems(
                    liveRequest.getResults(), 0, true, true);
            ScreenManager.getInstance().replaceForm(menu);
        }

		else if (task == emailRequest)
        {
             AppConfig.getInstance().setUserMessage(emailRequest.username);

            
            AppConfig.getInstance().setUserFilter(emailRequest.email);
            System.out.println(
                    "[QuickLinksForm onRequestComplete()] setting email to " +
                     AppConfig.getInstance().getUserFilter());
        }

		 else if(task == messagesRequest)
        {

       PrivateMessageView model = new PrivateMessageView(
                     AppConfig.getInstance().getText("private_messages"));
            model.loadItems(
                    messagesRequest.getResults(), 0, true, false);
            
			ScreenManager.getInstance().replaceForm(model);   
       }

        else if(task == profileEditor)
        {

            // Results are passed in whole through setItems, not loaded as a page.
            OptionsScreen item = new OptionsScreen(
                     AppConfig.getInstance().getText("edit_profile"));
            item.setItems(profileEditor.getResults());

            ScreenManager.getInstance().replaceForm(item);
           
        }

		      else if(task == alertsRequest)
        {           
            
           ActivityListScreen alertMenu = 
                    new ActivityListScreen(AppConfig.getInstance().getText("new_alerts"));
            
            alertMenu.loadItems(alertsRequest.getResults(), 0, true, false);  
        
           ScreenManager.getInstance().replaceForm(alertMenu);    

              
       }

          else if( task == mailCodeRequest)
          {
    
           // After the code is sent, a message is shown and ThankYouForm replaces this form.
           ScreenManager.getInstance().showMessage(
                    AppConfig.getInstance().getText("check_your_email"),
                    AppConfig.getInstance().getText("juicecaster_code_sent"));

		ThankYouForm confrm = new ThankYouForm();
          ScreenManager.getInstance().replaceForm(confrm);


          }
 
	}

     
 
     }
