/*
 * Offers three ways to find other users. Age and gender or search open their own forms. Recent
 * members first fetches a page through MemberListTask, and the result opens a RecentMembersScreen.
 * Labels are matched by reference against getText.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/* Offers different options to discover other users.
*/
public final class PeopleMenu extends MenuForm
{
    private MemberListTask memberListTask;

    public PeopleMenu(String title)
    {
        super(title);

        Image div = AppResources.getInstance().getDividerImage();
        addItems(new FormItem[] {
            new ListItem(AppResources.getInstance().getText("recent_members"), div),
            new ListItem(AppResources.getInstance().getText("age_gender"),div),
            new ListItem(AppResources.getInstance().getText("search"), div),
        });
        // The first entry, recent members, starts selected.
        selectedIndex = 0;
    }

    public void refresh()
    {
        ListItem item = (ListItem)items.elementAt(selectedIndex);
        String text = null;
        // Reference comparison against getText, so the label must be the same String instance as
        // the one stored in the constructor.
        if ((text = item.getLabel()) == AppResources.getInstance().getText("age_gender")) {
            // show the search form
            SearchScreen form = new SearchScreen(AppResources.getInstance().getText("age_gender"));
            FormCanvas.getInstance().showForm(form);
        }
        else if (text == AppResources.getInstance().getText("search")) {
            // show the search form
            SearchForm form = new SearchForm(AppResources.getInstance().getText("search"));
            FormCanvas.getInstance().showForm(form);
        }
        else if (text == AppResources.getInstance().getText("recent_members")) {
            // Fetches the first page, at offset zero with the configured maximum size; the screen
            // opens only when onRequestComplete receives this task.
            memberListTask = new MemberListTask(AppResources.getInstance().getMaxItems(), 0, this);
            memberListTask.start();
        }
    }

    public void onRequestComplete(XmlRequest requestScreen)
    {
        if (requestScreen == memberListTask) {
            RecentMembersScreen form = new RecentMembersScreen();
            // Results load with paging entries on and scroll reset, and the screen replaces this
            // menu.
            form.loadItems(memberListTask.getResults(), 0, true, true);
            FormCanvas.getInstance().replaceForm(form);
        }
    }
}
