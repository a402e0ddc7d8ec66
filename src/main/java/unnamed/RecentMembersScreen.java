/*
 * Pages through recent members with MemberListTask and opens a member's profile with
 * ProfileActionsRequest. The last task of each kind is kept so that onRequestComplete can tell the
 * replies apart by identity. A profile reply builds a ProfileForm that replaces this screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class RecentMembersScreen extends BasePage {
    private MemberListTask listTask;
    private ProfileActionsRequest profileTask;

    public RecentMembersScreen() {
        super(AppResources.getInstance().getText("recent_members"), (byte) 0);
        leftCommand = AppResources.getInstance().getText("options");
    }

    public final void refresh() {
        if (items.isEmpty()) {
            return;
        }

        MenuItem item = (MenuItem) items.elementAt(getSelectedIndex());

        // The more and previous entries page the list instead of opening a profile.
        if (item == PagingControls.moreEntry) {
            pointerPressed(0, Canvas.RIGHT);
            return;
        } else if (item == PagingControls.previousEntry) {
            pointerPressed(0, Canvas.LEFT);
            return;
        }

        // The request is keyed by the item's text. The reply is handled in onRequestComplete.
        profileTask = new ProfileActionsRequest(item.getText(), this);
        profileTask.start();
    }

    public final void pointerPressed(int keyCode, int gameAction) {
        if (items.isEmpty()) {
            return;
        }

        int max = AppResources.getInstance().getMaxItems();
        int newOffset = this.offset;

        // LEFT pages back, RIGHT pages forward
        if (gameAction == Canvas.LEFT) {
            newOffset = pageStart();
        } else if (gameAction == Canvas.RIGHT) {
            if (isLastMore()) {
                newOffset = this.offset + max;
            }
        } else {
            super.pointerPressed(keyCode, gameAction);
        }

        // Only a changed offset starts a fetch.
        if (newOffset != this.offset) {
            listTask = new MemberListTask(max, newOffset, this);
            listTask.start();
        }
    }

    public final void onRequestComplete(XmlRequest request) {
        if (request == listTask) {
            loadItems(listTask.getResults(), listTask.getPageIndex(), true, true);
            FormCanvas.getInstance().goBack();
        } else if (request == profileTask) {
            ProfileForm form = new ProfileForm(profileTask.userName, null);
            // Loads the profile results as page 0 before the new form replaces the current one.
            form.loadItems(profileTask.getResults(), 0, false, false);
            FormCanvas.getInstance().replaceForm(form);
        }
    }
}
