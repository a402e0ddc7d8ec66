/*
 * Offers four time periods for one category's chart and fetches the chosen one with a
 * RecentPageTask. refresh maps the highlighted row's label to a period code, stores it in period
 * and starts the request with this form as listener. onRequestComplete checks the finished task
 * against chartRequest and hands the results, with category and period, to a list screen that
 * replaces this form. period has to be set before the request finishes, because the result screen
 * reads it at that point.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PeriodChooserForm extends MenuForm
{
    /**
     * Passed to every chart request, and compared with video and image when results arrive to
     * choose the result screen.
     */
    private String category;
    /**
     * The chart request started last. A reply from an earlier pick no longer matches this field,
     * so onRequestComplete ignores it.
     */
    private RecentPageTask chartRequest;

    /**
     * Period code of the latest pick (p1, p7, p30, or empty for all time), copied onto the
     * RecentListScreen result.
     */
    private String period;

    public PeriodChooserForm(String string, String cat)
    {
        super(string);
        category = cat;
        // The four rows share one divider image.
        Image img = AppResources.getInstance().getDividerImage();

		

        // refresh picks the period from the row's label, not its index, so reordering these rows
        // does not change which code each one sends.
        addItems(new FormItem[] {
                new ListItem( AppResources.getInstance().getText("top_today"), img),
                new ListItem( AppResources.getInstance().getText("period_week"), img),
                new ListItem( AppResources.getInstance().getText("period_month"), img),
                new ListItem( AppResources.getInstance().getText("period_all_time"), img),
                });

        // The first row (today) starts highlighted.
        selectedIndex = 0;
    }

 
    /**
     * Runs when the highlighted row is activated. Every branch passes category, the period code,
     * getMaxItems and 0. For example, the month row stores p30 and requests the p30 chart for
     * category. A label that matches none of the four starts no request.
     */
    public final void refresh()
    {

        ListItem cmdText =(ListItem)
				items.elementAt(selectedIndex);

        String label = cmdText.getLabel();

		// Labels are matched by reference (==). This relies on getText returning the same String
		// object that was given to the ListItem.
		if (label ==  AppResources.getInstance().getText("period_week"))
        {
            // period is stored before start(), so it is already set when the reply arrives.
            period = "p7";
            chartRequest = new RecentPageTask(
                    this,
                    category,
                    "p7",
                     AppResources.getInstance().getMaxItems(), 0);
            chartRequest.start(); 
            return;

        }
		else if (label ==  AppResources.getInstance().getText("period_month"))
        {
            period = "p30";
            chartRequest = new RecentPageTask(
                    this,
                    category,
                    "p30",
                     AppResources.getInstance().getMaxItems(), 0);
            chartRequest.start(); 
            return;
        }
		else if (label ==  AppResources.getInstance().getText("top_today"))
        {
            period = "p1";
            chartRequest = new RecentPageTask(
                    this,
                    category,
                    "p1",
                     AppResources.getInstance().getMaxItems(), 0);
            chartRequest.start(); 
            return;

        }

		else if (label ==  AppResources.getInstance().getText("period_all_time"))
        {
            // The all-time row sends an empty period code.
            period = "";
            chartRequest = new RecentPageTask(
                    this,
                    category,
                    "",
                     AppResources.getInstance().getMaxItems(), 0);
            chartRequest.start(); 
        }

    }


    /**
     * Called when a request started by this form finishes. Any other task is ignored.
     */
    public final void onRequestComplete(XmlRequest task)
    {
        if (task == chartRequest)
        {
            // The video and image categories (case-insensitive) go to RecentListScreen, with the
            // chart's category and period. Every other category goes to
            // FriendSearchScreen.
            if (StringUtil.equalsNonNullIgnoreCase(category, "video")
                    || StringUtil.equalsNonNullIgnoreCase(category, "image"))
            {
          

                RecentListScreen elm = new RecentListScreen(
                         AppResources.getInstance().getText("most_popular"));
                elm.loadItems(chartRequest.getResults(), 0, true, true);
                // Marks the screen as a chart and copies the category and period it was built
                // from.
                elm.isChart = true;
                elm.category = category;
                elm.period = this.period;
                FormCanvas.getInstance().replaceForm(elm);
            }

			else
            {
			
                // FriendSearchScreen takes the period and category through its constructor rather
                // than as fields set afterwards.
                FriendSearchScreen elm = new FriendSearchScreen(
                         AppResources.getInstance().getText("top_members"), period, category);
                elm.loadItems(chartRequest.getResults(), 0, true, false);
                FormCanvas.getInstance().replaceForm(elm);
            }
        }
    }

}
