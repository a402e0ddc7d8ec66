/*
 * Pages through status items fetched with StatusRequest. For a ListLoader reply, it builds a
 * MediaActionsForm from the results and starts loading the first item. The fetch for the current
 * offset starts every time the screen is shown.
 */
package unnamed;

public final class StatusScreen extends ItemActionScreen {
    private StatusRequest statusTask;

    public StatusScreen(String titleKey) {
        super(titleKey, "p.status");
    }

    /**
     * 2 and 5 are the values of Canvas.LEFT and Canvas.RIGHT.
     */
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

        if (newOffset != this.offset) {
            // Uses an empty first argument and the page size from getMaxItems, the same as onShow.
            statusTask = new StatusRequest("", AppResources.getInstance().getMaxItems(), newOffset, this);
            statusTask.start();
        }
    }

    public final void onShow() {
        statusTask = new StatusRequest("", AppResources.getInstance().getMaxItems(), offset, this);
        statusTask.start();
    }

    public final void onRequestComplete(XmlRequest request) {
        System.out.println("ON REQUEST COMPLETE" + request);

        // A status reply replaces the list with the new page and goes back one form.
        if (request == statusTask) {
            loadItems(statusTask.getResults(), statusTask.getPageIndex(), true, true);
            FormCanvas.getInstance().goBack();
            return;
        }

        ListLoader listLoader = request instanceof ListLoader ? (ListLoader) request : null;

        if (listLoader != null) {
            System.out.println("ON REQUEST COMPLETE" + request);
            try {
                System.out.println(listLoader.title + "  --------------------  " + null);

                MediaActionsForm form = new MediaActionsForm(listLoader.title);
                form.ownerName = listLoader.ownerName;
                form.loadItems(request.getResults(), 0, true, false);
                // The first result becomes the selected item. An empty result makes elementAt
                // throw, and the catch below prints the exception.
                form.selectedItem = (MenuItem) form.items.elementAt(0);

                MenuItem item = form.selectedItem;
                String type = null;

                type = item.type;

                // The loader depends on the item's type. Images use a MediaLoader built with true
                // and with live set to false, text uses a TextBlock on the label, and video and
                // audio use a MediaLoader built with false. Other types start nothing.
                if (StringUtil.equalsNonNullIgnoreCase(type, "image")) {
                    System.out.println("command------------------");
                    form.mediaLoader = new MediaLoader(form.selectedItem.getMediaUrl(), true, form);
                    form.mediaLoader.live = false;
                    form.mediaLoader.start();
                } else if (StringUtil.equalsNonNullIgnoreCase(type, "text")) {
                    form.textViewer = new TextBlock(item.getLabel(), form);
                    form.textViewer.start();
                } else if (StringUtil.equalsNonNullIgnoreCase(type, "video") || StringUtil.equalsNonNullIgnoreCase(type, "audio")) {
                    form.mediaLoader = new MediaLoader(form.selectedItem.getMediaUrl(), false, form);
                    form.mediaLoader.start();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
