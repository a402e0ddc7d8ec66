/*
 * Lists pending friend requests and lets the user approve, reject or view each one. refresh
 * records the selected name and either turns a paging entry into a left or right key press or
 * opens a yes/no/view dialog. onDialogResult starts the matching request, and onRequestComplete
 * tells the replies apart by comparing each one against the stored request fields. Approving or
 * rejecting either closes the page, when at most one row was listed, or reloads the current
 * offset. Paging keys compute a new offset and fetch that page through the same loader field.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The "My Friends" page showing pending friend requests.
 */
public final class FriendRequestsPage extends BasePage
        implements DialogListener {
    
    /**
     * Matched by reference in onRequestComplete, so only the most recently started request of each
     * kind is recognised.
     */
    private XmlRequest loader;
    private XmlRequest approveLoader;
    private XmlRequest disapproveLoader;
    private ProfileListLoader viewLoader;
    
    /**
     * Set in refresh before the dialog opens and read in onDialogResult, so it must be captured
     * before the button is handled.
     */
    private String selectedName;
    
    public FriendRequestsPage() {
        // The byte constructor gives the page no header row and no bottom padding.
        super(AppResources.getInstance().getText("friend_requests"), (byte) 0);
    }
    
    public final void refresh() {
        if (items.isEmpty()) {
            return;
        }
        MenuItem selected = (MenuItem) items.elementAt(getSelectedIndex());
        selectedName = selected.getText();
        // Paging rows are the shared PagingControls entries, so identity comparison picks them
        // out.
        if (selected == PagingControls.moreEntry) {
            pointerPressed(0, Canvas.RIGHT);
            // Don't display quick menu
            return;
        } else if (selected == PagingControls.previousEntry) {
            pointerPressed(0, Canvas.LEFT);
            return;
        }
        // display options dialog
        String[] cmds = new String[] { 
                AppResources.getInstance().getText("yes"),
                AppResources.getInstance().getText("no"),
                AppResources.getInstance().getText("view")
                };
        MessageBox msgBox = new MessageBox(selected.getText(), 
        		AppResources.getInstance().getText("friend_request_message"),
        		cmds, this);
        FormCanvas.getInstance().setPopup(msgBox);
    }
    
    public final void pointerPressed(int pressed, int state) {
        if (items.isEmpty()) {
            return;
        }
        
        int offs = AppResources.getInstance().getMaxItems();

        int newOffset = this.offset;
        // pageStart steps back one page. With 10 items per page, offset 20 gives 10, and offset 25
        // gives 20.
        if (state == Canvas.LEFT) {
            // previous page
            newOffset = pageStart();
            
        } else if (state == Canvas.RIGHT) {
            // determine if last is more entry
            if (isLastMore()) {
                // Right only advances when the last row is the "more" entry; otherwise the offset
                // stays the same and nothing is fetched.
                newOffset = this.offset + offs;
            }
        } else {
            // handle selection events
            super.pointerPressed(pressed, state);
        }
        
        // No request starts unless the offset actually changed, for example on up or down keys.
        if (newOffset != this.offset) {
            this.loader = CommentsTask.createRequestsRequest(AppResources.getInstance().getMaxItems(), newOffset,
                this);
            this.loader.start();
        }
    }
    
    public final void onRequestComplete(XmlRequest request) {
        if (request == loader) {
            // The page index reported by the loader becomes the new offset, and paging rows are
            // rebuilt around the results.
            loadItems(loader.getResults(), loader.getPageIndex(), true, false);
            FormCanvas.getInstance().goBack();
        } else if (request == approveLoader) {
            FormCanvas.getInstance().showMessage(
            		AppResources.getInstance().getText("my_friends"),
                    AppResources.getInstance().getText("approved_friend_request"));
            // At most one row before the reply means the handled request was the last one shown,
            // so the page is closed instead of reloaded.
            if (items.size() <= 1) {
                // close the page
                FormCanvas.getInstance().popForms(2);
            } else {
                // refresh
                loader = CommentsTask.createRequestsRequest(AppResources.getInstance().getMaxItems(), 
                        offset, this);
                loader.start();
            }
        } else if (request == disapproveLoader) {
            FormCanvas.getInstance().showMessage(
            		 AppResources.getInstance().getText("my_friends"),
                    AppResources.getInstance().getText("disapproved_friend_request"));
            if (items.size() <= 1) {
                // close the page
                FormCanvas.getInstance().popForms(2);
            } else {
                // refresh
                loader = CommentsTask.createRequestsRequest(AppResources.getInstance().getMaxItems(), 
                        offset, this);
                loader.start();
            }
        } else if (request == viewLoader) {
            // replace this page with the view of the member's public profile
        	ProfileScreen profile;
        	// profileName holds the selectedName that was passed when the view request was
        	// created.
        	profile = new ProfileScreen(viewLoader.profileName);
        	profile.loadItems(viewLoader.getResults(), 
        			0, false, false);
			FormCanvas.getInstance().replaceForm(profile);
        }
    }
    
    public final void onDialogResult(MessageBox source) {
        // Button indexes follow the cmds order built in refresh. Any other index does nothing.
        switch (source.selectedButton) {
        case 0: //Yes
        	//approve service
            this.approveLoader = CommentsTask.createGrantRequest(selectedName, this);
            this.approveLoader.start();
            break;
        case 1: //No
        	//disapprove service 
            this.disapproveLoader = CommentsTask.createRevokeRequest(selectedName, 
                    this);
            this.disapproveLoader.start();
            break;
        case 2: //View
            this.viewLoader = new ProfileListLoader(selectedName, this);
            this.viewLoader.start();
            break;
        }
    }
}
