package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* A form element that displays an image.
*/
public final class ImageItem extends FormItem
{
    private Image image;

    /**
     * Form element that shows one image, centred, with a selection outline.
     */
    public ImageItem(Image image)
    {
        this.image = image;
        selectable = true;
        height = image.getHeight() + 4;
    }

    public void paint(Canvas holder, Graphics g, int offset, boolean selected)
    {
        y = offset;
        int width = holder.getWidth();

        // paint the image centered horizontally
        int xOffset = (width - image.getWidth()) / 2;
        if (xOffset < 0) {
            xOffset = 0;
        }

        // paint selection outline first
        if (selected) {
            // The outline starts one pixel above and left of the image, which is drawn at
            // offset+2.
            g.setColor(0xFFFFFF);
            g.drawRect(xOffset - 1, offset + 1,
                image.getWidth() + 2, image.getHeight() + 2);
        }

        // paint the image
        g.drawImage(image, xOffset, offset + 2, Graphics.TOP|Graphics.LEFT);
    }
}
