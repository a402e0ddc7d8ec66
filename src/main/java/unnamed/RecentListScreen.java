package unnamed;

/**
 * Paged list of recent items. It pages by members, or by a single author and channel when
 * hasAuthor is set.
 */
public final class RecentListScreen extends ItemActionScreen {

    public RecentListScreen(String title) {
        super(title, "s.j.recent");
    }

    private RecentMembersForm pageLoader;
    private RecentPageTask recentLoader;

    public boolean hasAuthor;
    public String author="";
    public String channelId;

    /**
     * Same paging rules as other paged screens: LEFT (2) goes back, RIGHT (5) advances only when
     * the last entry is "more", and hasBackOption is cleared after each call.
     */
    public final void pointerPressed(int button, int x) {
        if (items.isEmpty()) {
            return;
        }
        int page = AppResources.getInstance().getMaxItems();
        int requestStart = offset;
        if (x == 2 && hasBackOption) {
            requestStart = pageStart();
        } else if (x == 5 && hasBackOption) {
            if (isLastMore()) {
                requestStart = offset + page;
            }
        } else {
            super.pointerPressed(button, x);
        }
        hasBackOption = false;

        if (requestStart != offset) {
            // Upload mode 2 selects the RecentMembersForm constructor without the byte argument.
            if (AppResources.getInstance().getUploadMode() == 2) {
                if (!hasAuthor) {
                    pageLoader = new RecentMembersForm(AppResources.getInstance().getMaxItems(), requestStart, this);
                    pageLoader.start();
                } else {
                    recentLoader = new RecentPageTask(this,author,channelId,AppResources.getInstance().getMaxItems(), requestStart);
                    recentLoader.start();
                }
            } else {
                if (!hasAuthor) {
                    pageLoader = new RecentMembersForm(AppResources.getInstance().getMaxItems(), requestStart, this, (byte) 0);
                    pageLoader.start();
                } else {
                    recentLoader = new RecentPageTask(this,author,channelId,AppResources.getInstance().getMaxItems(), requestStart);
                    recentLoader.start();
                }
            }
        }
    }

    /**
     * Exceptions while loading a page are printed and dropped. In that case goBack is skipped.
     */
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
