/*
 * Shows one image centred on a filled background, with the left soft key set to the localized back
 * text and the menu button hidden. A press whose second argument is 6, the value of Canvas.DOWN,
 * puts the shared navigation bar into state 1 and repaints the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageScreen extends BaseScreen {
    private Image image;

    public ImageScreen(String title, Image image, BaseScreen lastForm, boolean value, byte dummy) {
        this(title, image, lastForm, value);
        AppResources.showMenuButton = false;
    }

    public ImageScreen(String title, Image image, BaseScreen backCommand, boolean value) {
        super(title, value, backCommand);

        this.image = image;
        AppResources.showMenuButton = false;
        SoftKeys.instance.leftLabel = AppResources.getInstance().getText("back");
    }

    public final void refresh() {
    }

    public final void pointerPressed(int x, int y) {
        // 6 opens the navigation carousel
        if (y == 6) {
            NavigationBar.instance.setState(1);
            FormCanvas.getInstance().repaint();
        }
    }

    public final void paintBackground(Canvas canvas, Graphics g) {
        g.setColor(16053235);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

        if (image != null) {
            // The image is centred against the content area, not the canvas. For example, a
            // content width of 176 and an image width of 100 give leftX 38. An image wider than
            // the area gets a negative offset, so it is clipped equally on both sides.
            int leftX = (AppResources.getInstance().getContentWidth() - image.getWidth()) / 2;
            int topY = (AppResources.getInstance().getContentHeight() - image.getHeight()) / 2;

            g.drawImage(image, leftX, topY, Graphics.TOP | Graphics.LEFT);
        }
    }
}
