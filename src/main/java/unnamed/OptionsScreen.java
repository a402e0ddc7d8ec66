/*
 * Shows a list of option entries passed in through setItems. Selecting an image entry loads its
 * media and opens an ImageScreen. Any other entry requests profile info. That result opens a
 * ProfileAttributeForm for the "personal" category, or a ProfileDataItem for any other category.
 */
package unnamed;

import java.util.Vector;

public final class OptionsScreen extends BasePage {

    public OptionsScreen(String title) {
        super(title, (byte) 0);
        leftCommand = AppResources.getInstance().getText("options");
        setCenterText();
    }
    private ProfileInfoRequest channelView;
    private MediaLoader imageView;

    public final void setItems(Vector items2) {
        items = items2;
        // The vector is kept by reference, so "more" is appended to the caller's vector. For
        // example, with 10 per page and 10 entries, "more" becomes the 11th.
        if (items.size() >= AppResources.getInstance().getMaxItems()) {
            items.addElement(PagingControls.moreEntry);
        }
        offset = 0;
        updateLayout();
        updateScrollBar();
        resetSelection();
    }

    public final void refresh() {
        if (items.isEmpty()) {
            return;
        }

        MenuItem item = (MenuItem) items.elementAt(getSelectedIndex());

        if (StringUtil.equalsNonNullIgnoreCase(item.type, "image")) {
            imageView = new MediaLoader(item.getMediaUrl(), true, this);
            imageView.start();
        } else {
            channelView = new ProfileInfoRequest(true, item.getText(), null, item.getLabel(), this);
            channelView.start();
        }
    }

    public final void onRequestComplete(XmlRequest sender) {
        if (sender == channelView) {
            // The category is compared case-insensitively, so "Personal" also takes this branch.
            if (StringUtil.equalsNonNullIgnoreCase(channelView.category, "personal")) {
                ProfileAttributeForm profileAttribute = new ProfileAttributeForm(channelView.profileName);
                profileAttribute.setOptions(channelView.getResults());
                FormCanvas.getInstance().replaceForm(profileAttribute);

            } else {
                ProfileDataItem profileData = new ProfileDataItem(channelView.profileName);
                profileData.setItems(channelView.getResults());
                FormCanvas.getInstance().replaceForm(profileData);
            }
        } else if (sender == imageView) {
            // A null image after loading goes back and then shows a not-available notice.
            if (imageView.image == null) {
                FormCanvas.getInstance().goBack();
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("media_not_available"));
            } else {
                ImageScreen imageScreen = new ImageScreen("", imageView.image, null, true, (byte) 0);
                FormCanvas.getInstance().replaceForm(imageScreen);
            }
        }
    }
}
