package unnamed;

/**
 * Search results. Further pages repeat the search that produced them, by name or by gender and
 * age range. Selecting a member fetches profile actions and then shows a ProfileForm.
 */
public final class ResultsScreen extends BasePage {
    /**
     * Set only for a name search; null means the gender and age search.
     */
    private String name;
    private String gender;
    private String ageFrom;
    private String ageTo;
    private XmlRequest pageRequest;
    private ProfileActionsRequest profileTask;

    public ResultsScreen(String title, String name) {
        super(title, (byte) 0);
        this.name = name;
    }

    public ResultsScreen(String title, String gender, String ageFrom, String ageTo) {
        super(title, (byte) 0);
        this.gender = gender;
        this.ageFrom = ageFrom;
        this.ageTo = ageTo;
    }

    public final void refresh() {
        if (items.isEmpty()) {
            return;
        }

        MenuItem item = (MenuItem) items.elementAt(getSelectedIndex());

        // The paging entries reuse the pointer codes 2 (back) and 5 (forward).
        if (item == PagingControls.moreEntry) {
            pointerPressed(0, 5);
            return;
        } else if (item == PagingControls.previousEntry) {
            pointerPressed(0, 2);
            return;
        }

        // The request is keyed by the item's text, the member's name.
        profileTask = new ProfileActionsRequest(item.getText(), this);
        profileTask.start();
    }

    public final void pointerPressed(int x, int y) {
        if (items.isEmpty()) {
            return;
        }

        int max = AppResources.getInstance().getMaxItems();
        int newOffset = this.offset;

        // 2 pages back, 5 pages forward
        if (y == 2) {
            newOffset = pageStart();
        } else if (y == 5) {
            if (isLastMore()) {
                newOffset = this.offset + max;
            }
        } else {
            super.pointerPressed(x, y);
        }

        // A new page is fetched only when the offset actually changed. The arguments follow the
        // searches in SearchForm and SearchScreen, with the new offset in place of 0.
        if (newOffset != this.offset) {
            if (name != null) {
                pageRequest = new ProfileListRequest(name, max, newOffset, this);
            } else {
                pageRequest = new AgeGenderLoader(gender, ageFrom, ageTo, max, newOffset, this);
            }
            pageRequest.start();
        }
    }

    public final void onRequestComplete(XmlRequest request) {
        if (request == pageRequest) {
            loadItems(pageRequest.getResults(), pageRequest.getPageIndex(), true, true);
            FormCanvas.getInstance().goBack();
        } else if (request == profileTask) {
            ProfileForm form = new ProfileForm(profileTask.userName, null);
            form.loadItems(profileTask.getResults(), 0, false, false);
            FormCanvas.getInstance().replaceForm(form);
        }
    }
}
