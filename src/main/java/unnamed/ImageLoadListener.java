package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/* Listeners activated when a backgound image loader finishes
 * loading an image.
*/
public final class ImageLoadListener implements RequestListener
{
    /**
     * Loads item images one at a time and tells the owner's listener when the last one is done.
     */
    private final RequestScreen owner;
    private final Vector items;
    /**
     * Position of the next item; loadNext must run first, since onRequestComplete reads
     * imageLoader.
     */
    int index;
    private MediaLoader imageLoader;
    private boolean loadFailed;

    public ImageLoadListener(Vector items, RequestScreen owner)
    {
        this.items = items;
        this.owner = owner;
    }

    public void onRequestComplete(XmlRequest requestScreen)
    {
        // A cancelled load stops the chain: no further images load and the owner is not told.
        if (imageLoader.loadCancelled) {
            loadFailed = true;
            return;
        }

        Image image = null;
        if ( (image = imageLoader.image) != null) {
            // Percent scale to fit the icon, e.g. icon 40, image 80x60: width 50, height 66, so
            // 50% is used.
            int ratio = 100;
            int iconSize = BasePage.getIconWidth();
            if (image.getWidth() > iconSize) {
                ratio = iconSize * 100 / image.getWidth();
            }
            if (image.getHeight() > iconSize) {
                ratio = Math.min(ratio, iconSize * 100 / image.getHeight());
            }
            if (ratio < 100) {
                image = GraphicsUtil.scaleImage(image, ratio);
            }
            ((MenuItem)items.elementAt(index)).image = image;
        }

        ++index;
        loadNext();
    }

    void loadNext()
    {
        while (index < items.size()) {
            MenuItem item = null;
            String url = (item = (MenuItem)items.elementAt(index)).getMedia();
            // some will have no image specified
            if (url != null && url.length() > 12) {
                imageLoader = new MediaLoader(url, true, this);
                imageLoader.start();
                break;
            }
            else {
                if (StringUtil.equalsNonNullIgnoreCase(
                        "profile", item.type)) {
                    // Profile entries without an image URL get the default author image.
                    item.image = AppResources.getInstance().getAuthorLargeImage();
                }
                ++index;
            }
        }

        // Notifies only after the last item, and only if the owner's imageListener has no
        // failure recorded.
        if (index >= items.size() && owner != null && !owner.imageListener.loadFailed) {
            if (owner.resultListener != null) {
                owner.resultListener.onRequestComplete(owner);
            }
        }
    }
}
