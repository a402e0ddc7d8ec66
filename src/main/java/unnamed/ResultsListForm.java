/*
 * Paged friend search whose chosen result becomes the caption of a pending message. The first row
 * is a search field. refresh either pages through pointerPressed, searches with a FriendsRequest,
 * or copies the picked row's text into selectedItem.caption and starts a post request.
 * onRequestComplete loads a page of results or, after posting, shows a PublishedMenu at a depth
 * chosen by selectedItem.flagA.
 */
package unnamed;

/**
 * A list with a search row. Picking a result attaches its text to the given MessageContent and
 * sends it.
 */
public final class ResultsListForm extends BasePage implements DialogListener
{
    private InputField searchField;
    /**
     * Message composed elsewhere. Its caption is overwritten with the picked row's text before
     * posting.
     */
    private MessageContent selectedItem = null;
    private FriendsRequest pageRequest;
    private XmlRequest loadRequest;

    public ResultsListForm(String string, MessageContent source)
    {
        super(string);
        selectedItem = source;
        searchField = new InputField(
                 AppResources.getInstance().getText("search"),
                128);
        addRows(new FormItem[] {
                searchField, });
        selected = 0;

    }

    public final void refresh()
    {
        // With an empty list there is no row to act on.
        if (items.isEmpty())
        {
            return;
        }

        
		MenuItem item = (MenuItem) items.elementAt(
                getSelectedIndex());
        // The paging rows are the shared PagingControls entries, recognised by identity. They set
        // hasBackOption so that pointerPressed treats y values 5 and 2 as page commands rather
        // than taps.
        if (item == PagingControls.moreEntry)
        {
            hasBackOption = true;
            pointerPressed(0, 5); // load next page
            return;
        }

        else if (item == PagingControls.previousEntry)
        {
            hasBackOption = true;
            pointerPressed(0, 2); // load previous page
            return;

        }

        // With the search field selected, input shorter than 3 characters after trimming is
        // refused. For example, "  ab " trims to "ab" and shows TEXT_TOO_SHORT.
        if (hasHeaderRow && selected == 0)
        {
            String input = searchField.getText().trim();
            if (input.length()<3)
            {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                        Messages.TEXT_TOO_SHORT);
                return;
            }
            // A new search always starts at offset 0 and passes the stored profile name along with
            // the search text.
            pageRequest = new FriendsRequest(
                     AppResources.getInstance().getMaxItems(), 0,
                    input,  AppResources.getInstance().getProfileName(), this);

            pageRequest.start(); 
            return;
        }

        selectedItem.caption = item.getText();
        // A text message goes through CreateJuicecastRequest; any other type goes through the
        // share request with its tag and the picked text.
        if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type, "text"))
        {
            loadRequest = new CreateJuicecastRequest(
                    selectedItem,
                    this);
        }
		else
        {
            loadRequest = CommentsTask.createJuiceShareRequest(
                    selectedItem.tag,
                    item.getText(), this); 
	    }

        
		loadRequest.start(); 
	}
	/**
	 * y values 2 and 5 are page commands only while hasBackOption is set; otherwise the event goes
	 * to the base class. The flag is cleared afterwards in every case.
	 */
	public final void pointerPressed(int x, int y)
    {
        if (items.isEmpty())
        {
            return;
        }

			
		int maxItems =  AppResources.getInstance().getMaxItems();

        int offset = this.offset;


        if (y == 2 && hasBackOption)
        {
            offset = pageStart(); // load previous page

        }

		else if (y == 5 && hasBackOption)
        {
            // The next page moves the offset forward by maxItems only when the last row is the
            // more entry. Example: offset 0 with maxItems 10 requests offset 10.
            if (isLastMore())
            {
                offset += maxItems;
            }
        }

		else 
        {
            super.pointerPressed(x, y);
        }
        hasBackOption = false;
        // A request starts only if the offset changed. It uses the four-argument FriendsRequest,
        // which carries no search text.
        if (offset != this.offset)
        {
            pageRequest = new FriendsRequest(
                    AppResources.getInstance().getMaxItems(), offset, this, (byte) 0);
            pageRequest.start(); 
        }
    }


    public final void onRequestComplete(XmlRequest task)
    {
        if (task == pageRequest)
        {
            loadItems(pageRequest.getResults(), pageRequest.getPageIndex(), true,
                    true);
            FormCanvas.getInstance().goBack();
        }
		
		else if (task == loadRequest)
        {
            // flagA chooses the depth for showFormAtDepth: 4 with an untagged PublishedMenu,
            // otherwise 2 with the message's tag.
            if (selectedItem.flagA)
            {
                PublishedMenu broadcastOption = new PublishedMenu(null, true);

                FormCanvas.getInstance().showFormAtDepth(4, broadcastOption);
            }

			else 
            {
                PublishedMenu jcMenu = new PublishedMenu(selectedItem.tag);
                FormCanvas.getInstance().showFormAtDepth(2, jcMenu);
            }
		}
	}


  /**
   * Only the branch without flagA changes the screen, popping two forms; the flagA branch only
   * prints.
   */
  public final void onDialogResult(MessageBox m)
    {
        if (selectedItem.flagA)
            {
                if (StringUtil.equalsNonNullIgnoreCase(selectedItem.type, "text"))

                {

                    System.out.println("In FROG FORM 4");

                }

                else
                {

                    System.out.println("In FROG FORM 3");

                }

            }

        
        

        else 
            {

                FormCanvas.getInstance().popForms(2);

            }

    }



}
