/*
 * Main quick-links menu. Each row either opens another form directly or starts a request whose
 * reply builds the next screen. refresh identifies the row by comparing its label by reference
 * with getText results, then calls showForm or starts one of the request fields with this form as
 * listener. onRequestComplete matches the finished task against those fields and replaces this
 * form with the matching list screen. When no profile name is stored, construction also starts a
 * ContactLookupTask, and its reply stores the profile name and email in AppResources.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class QuickLinksForm extends MenuForm
{
    private String broadcastLabel;
    private NewAlertsRequest alertsRequest;
    private RecentMembersForm liveRequest;
    private ProfileListLoader profileEditor;
    private ConversationListLoader messagesRequest;
    private ContactLookupTask emailRequest;

    private XmlRequest mailCodeRequest;


    public QuickLinksForm()
    {
        super( AppResources.getInstance().getText("quicklinks"));

        // Kept in a field so refresh can compare the broadcast row by reference against this exact
        // String.
        broadcastLabel = AppResources.getInstance().getText("broadcast_video_pic");

		
		AppResources.flagC = true;

        Image img = AppResources.getInstance().getDividerImage();

		// Row labels must be the same String objects that refresh compares against, since the
		// matching uses ==.
		addItems(new FormItem[] {
                new ListItem(broadcastLabel, img),
                new ListItem( AppResources.getInstance().getText("new_alerts"), img),
                new ListItem( AppResources.getInstance().getText("live_now"), img),
		        new ListItem( AppResources.getInstance().getText("private_messages"), img),
		        new ListItem( AppResources.getInstance().getText("most_popular"), img), 
			    new ListItem( AppResources.getInstance().getText("update_status"), img),
                new ListItem( AppResources.getInstance().getText("browse_by"), img), 
                new ListItem( AppResources.getInstance().getText("edit_profile"), img),
		        new ListItem( AppResources.getInstance().getText(
                        "post_to_myspace_menu"), img), 
                
                });

	    selectedIndex = 0;
	 
	
        // When the profile name is unknown, a lookup by user name runs; its reply fills in the
        // profile name and email without changing screens.
        if ( AppResources.getInstance().getProfileName() == null)
        {
            emailRequest = new ContactLookupTask(this,  AppResources.getInstance().getUserName());
            emailRequest.start();
        }

		NavigationBar.instance.active = true;

    }

    public final void refresh()
    {
      
		ListItem option = (ListItem)
				super.items.elementAt(selectedIndex);
		String title = option.getLabel();

	// Reference comparison: this relies on getText returning the same String instance on each
	// call.
	if (title ==  AppResources.getInstance().getText("live_now"))
        {
            // Upload mode 2 uses the three-argument RecentMembersForm constructor; every other
            // mode passes an extra byte 0.
            if ( AppResources.getInstance().getUploadMode() == 2)
            {
 liveRequest = new RecentMembersForm(
                        AppResources.getInstance().getMaxItems(), 0, this); 
            }

            else

            {
 liveRequest = new RecentMembersForm(
                        AppResources.getInstance().getMaxItems(), 0, this,  (byte) 0);

            }
           
            liveRequest.start(); 
        }

		 
		else if ( title ==  AppResources.getInstance().getText("broadcast"))
		{
			// open broadcast post Form
			CaptureMenu commentForm =
                    new CaptureMenu(AppResources.getInstance().getText("broadcast"),
                            5,
                            null);
            
			FormCanvas.getInstance().showForm(commentForm);
		}

		
		
          else if ( title ==  AppResources.getInstance().getText("most_popular"))

		
		{
            TopMenuScreen Items = new TopMenuScreen(
                     AppResources.getInstance().getText("most_popular"));

			  
			FormCanvas.getInstance().showForm(Items);
    
			return; 
        }

          else if ( title ==  AppResources.getInstance().getText("search"))

          {
           SearchForm searchItems = new SearchForm(
                    AppResources.getInstance().getText("search"));

			  
			 FormCanvas.getInstance().showForm(searchItems);
    
			 return; 
          }

        
          else if(title ==  AppResources.getInstance().getText("edit_profile"))
          {

              // The profile loader's reply becomes the list of options on an OptionsScreen.
              profileEditor = new ProfileListLoader(
                    this);
              profileEditor.start(); 
            
           }

          else if(title ==  AppResources.getInstance().getText("update_status"))
          {

          
			// open status post Form
			CaptureMenu commentForm =
                       new CaptureMenu(AppResources.getInstance().getText("update_status"),
                            5,
                            null);
            
			FormCanvas.getInstance().showForm(commentForm);

          }

          else if(title ==broadcastLabel)
           {
              // open broadcast post Form
			CaptureMenu commentForm =
                       new CaptureMenu(broadcastLabel,
                            5,
                            null);
            
			FormCanvas.getInstance().showForm(commentForm);

          }

          else if ( title ==  AppResources.getInstance().getText("private_messages"))

          { 

              messagesRequest = new ConversationListLoader(
                     AppResources.getInstance().getMaxItems(),
            0, this);
            
              messagesRequest.start(); 
         }

		  else if ( title == AppResources.getInstance().getText("browse_by"))
          {

            PeopleMenu peopleItems = new PeopleMenu(
                     AppResources.getInstance().getText("browse_by"));

			FormCanvas.getInstance().showForm(
                    peopleItems); 
            return;

          }
		 else if ( title == AppResources.getInstance().getText("new_alerts"))
          {
            
              alertsRequest = new NewAlertsRequest(
                     AppResources.getInstance().getMaxItems(),
            0, this); 
              alertsRequest.start(); 
         }

          else if(title.indexOf( AppResources.getInstance().getText(
                  "post_to_myspace_menu").substring(1, 10)) > 0)
          {

 // Asks for a code to be sent by email. The reply shows a message and opens PostToMyspaceForm.
 mailCodeRequest =
                    CommentsTask.createMediaboxSendRequest(this);
            mailCodeRequest.start();
          
        }

	}
	

    /**
     * Each branch matches a distinct request field, so only the latest request of each kind is
     * acted on.
     */
    public final void onRequestComplete(XmlRequest task)
    {
        if (task == liveRequest)
        {
            RecentListScreen menu = new RecentListScreen(
                     AppResources.getInstance().getText("live_now"));
            menu.loadItems(
                    liveRequest.getResults(), 0, true, true);
            FormCanvas.getInstance().replaceForm(menu);
        }

		else if (task == emailRequest)
        {
             // Stores the looked-up name and email in AppResources; this reply opens no screen.
             AppResources.getInstance().setProfileName(emailRequest.username);

            
            AppResources.getInstance().setEmail(emailRequest.email);
            System.out.println(
                    "[QuickLinksForm onRequestComplete()] setting email to " +
                     AppResources.getInstance().getEmail());
        }

		 else if(task == messagesRequest)
        {

       PrivateMessageView model = new PrivateMessageView(
                     AppResources.getInstance().getText("private_messages"));
            model.loadItems(
                    messagesRequest.getResults(), 0, true, false);
            
			FormCanvas.getInstance().replaceForm(model);   
       }

        else if(task == profileEditor)
        {

            OptionsScreen item = new OptionsScreen(
                     AppResources.getInstance().getText("edit_profile"));
            // The profile loader's results become the items of an OptionsScreen through setItems.
            item.setItems(profileEditor.getResults());

            FormCanvas.getInstance().replaceForm(item);
           
        }

		      else if(task == alertsRequest)
        {           
            
           ActivityListScreen alertMenu = 
                    new ActivityListScreen(AppResources.getInstance().getText("new_alerts"));
            
            alertMenu.loadItems(alertsRequest.getResults(), 0, true, false);  
        
           FormCanvas.getInstance().replaceForm(alertMenu);    

              
       }

          else if( task == mailCodeRequest)
          {
    
           // After the code is sent, a message is shown and PostToMyspaceForm replaces this form.
           FormCanvas.getInstance().showMessage(
                    AppResources.getInstance().getText("check_your_email"),
                    AppResources.getInstance().getText("juicecaster_code_sent"));

		PostToMyspaceForm confrm = new PostToMyspaceForm();
          FormCanvas.getInstance().replaceForm(confrm);


          }
 
	}

     
 
     }
