/*
 * onRequestComplete loads the returned page and calls goBack. Any exception there is printed and
 * not rethrown. The chart fields are read only when a page request is built, so the caller sets
 * them before paging.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Paged list of recent items. It pages by members, or by a chart category and period when
 * isChart is set.
 */
public final class RecentListScreen extends ItemActionScreen {

    public RecentListScreen(String title) {
        super(title, "s.j.recent");
    }

    private RecentMembersForm pageLoader;
    private RecentPageTask recentLoader;

    /**
     * Public so the caller can switch to chart paging; period stays null unless the caller sets
     * it.
     */
    public boolean isChart;
    public String category="";
    public String period;

    /**
     * Same paging rules as other paged screens: LEFT (2) goes back, RIGHT (5) advances only when
     * the last entry is "more", and hasBackOption is cleared after each call.
     */
    public final void pointerPressed(int keyCode, int gameAction) {
        if (items.isEmpty()) {
            return;
        }
        int page = AppResources.getInstance().getMaxItems();
        int requestStart = offset;
        // For example, with 10 per page and offset 10, RIGHT requests offset 20 only when
        // isLastMore is true, and LEFT requests pageStart().
        if (gameAction == Canvas.LEFT && hasBackOption) {
            requestStart = pageStart();
        } else if (gameAction == Canvas.RIGHT && hasBackOption) {
            if (isLastMore()) {
                requestStart = offset + page;
            }
        } else {
            super.pointerPressed(keyCode, gameAction);
        }
        hasBackOption = false;

        if (requestStart != offset) {
            // Upload mode 2 picks the RecentMembersForm constructor without the byte argument. The
            // chart request is built the same way in both modes.
            if (AppResources.getInstance().getUploadMode() == 2) {
                if (!isChart) {
                    pageLoader = new RecentMembersForm(AppResources.getInstance().getMaxItems(), requestStart, this);
                    pageLoader.start();
                } else {
                    recentLoader = new RecentPageTask(this,category,period,AppResources.getInstance().getMaxItems(), requestStart);
                    recentLoader.start();
                }
            } else {
                if (!isChart) {
                    pageLoader = new RecentMembersForm(AppResources.getInstance().getMaxItems(), requestStart, this, (byte) 0);
                    pageLoader.start();
                } else {
                    recentLoader = new RecentPageTask(this,category,period,AppResources.getInstance().getMaxItems(), requestStart);
                    recentLoader.start();
                }
            }
        }
    }

    public final void onRequestComplete(XmlRequest sender) {
       try{
        if (sender == pageLoader) {
            loadItems(pageLoader.getResults(), pageLoader.getPageIndex(), true, true);
            FormCanvas.getInstance().goBack();
        }else if (sender == recentLoader) {
            loadItems(recentLoader.getResults(), recentLoader.getPageIndex(), true, true);
            FormCanvas.getInstance().goBack();
        }
       }catch(Exception e){
           System.out.println("Err 555 "+e.toString());
       }
    }
}
