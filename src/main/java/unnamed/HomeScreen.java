/*
 * Start screen that paints the splash image as its background, sets the navigation bar state and
 * the options and exit soft keys, and does nothing on refresh.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class HomeScreen extends BaseScreen
{

    public HomeScreen()
    {
        super(AppResources.getInstance().getText("juicecaster"));
    }

    public void paintBackground(Canvas canvas, Graphics g)
    {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image's top-left corner sits at the
        // origin.
        g.drawImage(AppResources.getInstance().getSplashImage(), 0, 0,
            20);
    }

    public void applyCommands()
    {
        NavigationBar.instance.setState(1);
        SoftKeys.instance.leftLabel = AppResources.getInstance().getText("options");
        SoftKeys.instance.rightLabel = AppResources.getInstance().getText("exit");
    }

    public void refresh()
    {
    }
}
