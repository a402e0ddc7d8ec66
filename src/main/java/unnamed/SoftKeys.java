package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Single soft-key strip along the bottom edge, reached through the static instance. Screens write
 * the two labels, and the key handlers compare them by identity with getText results.
 */
public final class SoftKeys {
    public static SoftKeys instance;
    public String leftLabel;
    public String rightLabel;

    /**
     * Height of the strip: the menu bar image it is drawn on.
     */
    public int height;

    SoftKeys() {
        // Other classes reach the strip through this static field, as with NavigationBar.
        instance = this;
        height = AppResources.getInstance().getMenuBarUpImage().getHeight();
    }

    /**
     * Draws the strip in the bottom height pixels of the canvas, the left label at the left edge
     * and the right label at the right edge. A label of "-" or "" leaves its side blank.
     */
    public final void paint(Canvas canvas, Graphics g) {
        int top = canvas.getHeight() - height;
        AppResources resources = AppResources.getInstance();

        // While the main menu is open the strip takes the green bar, matching the carousel above it.
        Image bar = NavigationBar.instance.inMainMenu ? resources.getMenuBarDownImage() : resources.getMenuBarUpImage();
        g.drawImage(bar, 0, top, Graphics.TOP | Graphics.LEFT);

        Font font = AppResources.getBoldFont();
        g.setFont(font);
        g.setColor(0xffffff);
        int textTop = top + (height - font.getHeight()) / 2;

        if (isShown(leftLabel)) {
            g.drawString(leftLabel, 4, textTop, Graphics.TOP | Graphics.LEFT);
        }
        if (isShown(rightLabel)) {
            g.drawString(rightLabel, canvas.getWidth() - 4, textTop, Graphics.TOP | Graphics.RIGHT);
        }
    }

    private static boolean isShown(String label) {
        return label != null && label.length() > 0 && !label.equals("-");
    }
}
