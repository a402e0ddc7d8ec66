/*
 * Offers three top lists and opens a PeriodChooserForm for the chosen one, with a media type
 * derived from its label.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TopMenuScreen extends MenuForm {

    public TopMenuScreen(String title) {
        super(title);
        Image image = AppResources.getInstance().getDividerImage();

        // Each row gets the divider image as its icon, so ListItem paints unselected rows with
        // divider backgrounds instead of a fill.
        addItems(new FormItem[]{
                    new ListItem(AppResources.getInstance().getText("top_members"), image),
                    new ListItem(AppResources.getInstance().getText("top_video"), image),
                    new ListItem(AppResources.getInstance().getText("top_pics"), image)
                });

        selectedIndex = 0;
    }

    public final void refresh() {
        // The type comes from comparing the label with the localized texts: top_pics gives
        // "image", top_video gives "video", and top_members keeps the empty string.
        ListItem item = (ListItem) items.elementAt(selectedIndex);
        String label = item.getLabel();
        String type = "";

        if (StringUtil.equalsNonNullIgnoreCase(label, AppResources.getInstance().getText("top_pics"))) {
            type = "image";
        } else if (StringUtil.equalsNonNullIgnoreCase(label, AppResources.getInstance().getText("top_video"))) {
            type = "video";
        }
        PeriodChooserForm form = new PeriodChooserForm(label, type);
        FormCanvas.getInstance().showForm(form);
    }
}
