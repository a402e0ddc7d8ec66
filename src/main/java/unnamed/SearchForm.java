package unnamed;

import java.util.Vector;

public final class SearchForm extends MenuScreen
{
    private NumberField searchField;
    private ProfileListRequest searchRequest;
    private ActionItem doneCommand;

    public SearchForm(String string)
    {
        super(string);
        searchField = new NumberField(AppConfig.getInstance().getText("enter_text"),
                128);
        doneCommand = new ActionItem(AppConfig.getInstance().getText("done"));
        addItems(new FormItem[] {
                doneCommand,
                searchField,
                new SpacerItem(10),
                new LabelItem(
                         AppConfig.getInstance().getText("search_field_description"),
                        false),
                });
        selectedIndex = 1;
    }


    public final void refresh()
    {
        String input = searchField.getText().trim();
        // Input is trimmed before the 3-character minimum is checked, so "  ab " counts as 2 and
        // starts no request.
        if (input.length()<3)
        {
            ScreenManager.getInstance().showMessage(AppConfig.getInstance().getText("notification"),
                Messages.DEFAULT_MESSAGE);
            return;
        }
        // Requests the first page: maxItems entries from offset 0.
        searchRequest = new ProfileListRequest(
                input,
                 AppConfig.getInstance().getMaxItems(),
                0, this);

        searchRequest.start2(); 


    }

    /**
     * The task argument is not checked, so every completion is read as searchRequest's.
     */
    public final void onRequestComplete2(XmlTask t1)
    {
        Vector vecRes = searchRequest.getResults();

        // With no results the user is sent back and told so. Otherwise a ResultsScreen replaces
        // this form.
        if(vecRes.size()==0)
         {
            ScreenManager.getInstance().goBack();
            ScreenManager.getInstance().showMessage(AppConfig.getInstance().getText("notification"),  AppConfig.getInstance().getText("no_search_results"));
            return; 
         }
		 
        ResultsScreen elm = new ResultsScreen( AppConfig.getInstance().getText("search_results_title"),
                searchRequest.name);
        elm.loadItems(searchRequest.getResults(), 0, true, true);
        ScreenManager.getInstance().replaceForm(elm);
    }


}
