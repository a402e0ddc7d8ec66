/*
 * Profile search form. refresh checks that the trimmed text has at least three characters and
 * starts a ProfileListRequest for the first page. onRequestComplete then shows either a no-results
 * message or a ResultsScreen that replaces this form.
 */
package unnamed;

import java.util.Vector;

public final class SearchForm extends MenuForm
{
    private InputField searchField;
    private ProfileListRequest searchRequest;
    private Button doneCommand;

    public SearchForm(String string)
    {
        super(string);
        searchField = new InputField(AppResources.getInstance().getText("enter_text"),
                128);
        doneCommand = new Button(AppResources.getInstance().getText("done"));
        addItems(new FormItem[] {
                doneCommand,
                searchField,
                new Spacer(10),
                new TextPanel(
                         AppResources.getInstance().getText("search_field_description"),
                        false),
                });
        // Focus starts on the text field, just below the done button.
        selectedIndex = 1;
    }


    public final void refresh()
    {
        String input = searchField.getText().trim();
        // Length is measured after trimming, so three spaces followed by one letter count as one
        // character and are refused.
        if (input.length()<3)
        {
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                Messages.TEXT_TOO_SHORT);
            return;
        }
        searchRequest = new ProfileListRequest(
                input,
                 AppResources.getInstance().getMaxItems(),
                0, this);

        searchRequest.start(); 


    }

    public final void onRequestComplete(XmlRequest request)
    {
        // Results are read from searchRequest, not from the request argument, so the search
        // started last is what gets shown.
        Vector vecRes = searchRequest.getResults();

        if(vecRes.size()==0)
         {
            // With no results the form goes back first, then shows the notification.
            FormCanvas.getInstance().goBack();
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),  AppResources.getInstance().getText("no_search_results"));
            return; 
         }
		 
        ResultsScreen resultsScreen = new ResultsScreen( AppResources.getInstance().getText("search_results_title"),
                searchRequest.name);
        resultsScreen.loadItems(searchRequest.getResults(), 0, true, true);
        FormCanvas.getInstance().replaceForm(resultsScreen);
    }


}
