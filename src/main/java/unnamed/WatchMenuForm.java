package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Root menu of the WATCH tab: casts live now, the most popular, the user's own media and status,
 * and the user's channels. Every entry shares the same divider image.
 */
public final class WatchMenuForm extends MenuForm {

    public WatchMenuForm() {
        super(AppResources.getInstance().getText("WATCH"));
        Image divider = AppResources.getInstance().getDividerImage();
        addItems(new FormItem[]{new ListItem(AppResources.getInstance().getText("live_now"), divider),
                    new ListItem(AppResources.getInstance().getText("most_popular"), divider),
                    new ListItem(AppResources.getInstance().getText("my_content"), divider),
                    new ListItem(AppResources.getInstance().getText("my_channels"), divider),
                });
        // Starts on the first entry, "live_now".
        selectedIndex = 0;
    }

    private RecentMembersForm liveRequest;
    private ChannelListParser channelsRequest;

    /**
     * Picks the action from the selected entry's label. The lists start a request whose result
     * arrives in onRequestComplete; the menus open right away.
     */
    public final void refresh() {
        ListItem item = (ListItem)super.items.elementAt(selectedIndex);
        String label = item.getLabel();
        if (label == AppResources.getInstance().getText("live_now")) {
            // As in QuickLinksForm, upload mode 2 uses the three-argument request.
            if (AppResources.getInstance().getUploadMode() == 2) {
                liveRequest = new RecentMembersForm(AppResources.getInstance().getMaxItems(), 0, this);
            } else {
                liveRequest = new RecentMembersForm(AppResources.getInstance().getMaxItems(), 0, this, (byte) 0);
            }
            liveRequest.start();

        } else if (label == AppResources.getInstance().getText("most_popular")) {
            TopMenuScreen topMenu = new TopMenuScreen(AppResources.getInstance().getText("most_popular"));
            FormCanvas.getInstance().showForm(topMenu);

        } else if (label == AppResources.getInstance().getText("my_content")) {
            // my_media and my_status
            MyContentScreen contentMenu = new MyContentScreen(label);
            FormCanvas.getInstance().showForm(contentMenu);

        } else if (label == AppResources.getInstance().getText("my_channels")) {
            channelsRequest = new ChannelListParser(AppResources.getInstance().getMaxItems(), 0, this);
            channelsRequest.start();
        }
    }

    /**
     * The completed request replaces the current form rather than pushing a new one.
     */
    public final void onRequestComplete(XmlRequest sender) {
        if (sender == liveRequest) {
            RecentListScreen liveList = new RecentListScreen(AppResources.getInstance().getText("live_now"));
            liveList.loadItems(liveRequest.getResults(), 0, true, true);
            FormCanvas.getInstance().replaceForm(liveList);
            return;
        }
        if (sender == channelsRequest) {
            PagedListForm channelList = new PagedListForm(AppResources.getInstance().getText("my_channels"));
            channelList.loadItems(channelsRequest.getResults(), channelsRequest.getPageIndex(), true, false);
            FormCanvas.getInstance().replaceForm(channelList);
        }
    }
}
