/*
 * Draws the single navigation bar, which is reachable through the static instance that the
 * constructor sets, according to an integer state. State 0 draws a small button, state 1 draws the
 * three-entry carousel, and states 2 and 3 draw nothing. States 4 and 5 step the selection back or
 * forward, open the matching form and return to state 1. setState keeps the inSubMenu and
 * inMainMenu flags in step, and ListItem reads inMainMenu when it paints rows.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NavigationBar {
    public boolean active;
    public static NavigationBar instance;
    int state;
    boolean inSubMenu;
    public boolean inMainMenu;
    int itemWidth;
    int barHeight;

    private String[] labels;
    private Image[][] icons;
    /**
     * Index into labels and icons. Both the carousel's button label and openSelected act on the
     * entry after it, wrapping from 2 to 0.
     */
    private int selectedIndex;

    public final void paint(Canvas g, Graphics g2) {
        switch (state) {
            case 0: {
                int canvasHeight = g.getHeight();
                int canvasWidth = g.getWidth();
                if (AppResources.showMenuButton) {
                    Image image = AppResources.getInstance().getGreenSmallButtonImage();
                    int buttonLeft = canvasWidth / 2 - image.getWidth() / 2;
                    int buttonTop = canvasHeight - 17;

                    // The button also needs a stored user name and the active flag, besides
                    // showMenuButton.
                    if ((AppResources.getInstance().getUserName() != null) && NavigationBar.instance.active) {
                        g2.drawImage(image, buttonLeft, buttonTop, Graphics.TOP | Graphics.LEFT);
                    }
                }
                return;
            }
            case 1:
                paintCarousel(g, g2);
                return;
            case 2:
                return;
            case 3:
                return;
            case 4: {
                Canvas canvas = g;
                Graphics graphics = g2;
                NavigationBar navigationBar = this;

                // Steps back with wrap-around, so from 0 it goes to the last index, which is 2
                // with three labels.
                int lastIndex = navigationBar.labels.length - 1;

                if (navigationBar.selectedIndex == 0) {
                    navigationBar.selectedIndex = lastIndex;
                } else {
                    navigationBar.selectedIndex--;
                }
                // Switching to state 1 first means the next paint shows the carousel rather than
                // stepping again.
                navigationBar.setState(1);
                navigationBar.openSelected();
                navigationBar.paintCarousel(canvas, graphics);
                return;
            }
            case 5: {
                Canvas canvas = g;
                Graphics graphics = g2;
                NavigationBar navigationBar = this;

                int lastIndex = navigationBar.labels.length - 1;

                if (navigationBar.selectedIndex == lastIndex) {
                    navigationBar.selectedIndex = 0;
                } else {
                    navigationBar.selectedIndex++;
                }
                navigationBar.setState(1);
                navigationBar.openSelected();
                navigationBar.paintCarousel(canvas, graphics);
                return;
            }
        }
    }

    public final void reset() {
        // Opens the form for the current selection, then returns to state 0 and repaints.
        openSelected();
        setState(0);
        FormCanvas.getInstance().repaint();
    }

    public final boolean setState(int newState) {
        // Returns false without touching the flags when the state is unchanged, so callers can
        // tell whether anything changed.
        if (state == newState) {
            return false;
        }

        state = newState;

        // States 2 to 5 count as inSubMenu and states 1, 4 and 5 as inMainMenu, so states 4 and 5
        // set both flags.
        inSubMenu = newState > 1;
        inMainMenu = (newState == 1) || (newState == 4) || (newState == 5);

        return true;
    }

    private void paintCarousel(Canvas g, Graphics g2) {
        int canvasHeight = g.getHeight();
        int canvasWidth = g.getWidth();

        AppResources resources = AppResources.getInstance();
        Image greenBar = resources.getGreenBarImage();
        // The green bar sits just above the soft keys. For example, a canvas height of 220, soft
        // keys 20 high and a bar 30 high put its top at 170.
        int selectAreaTop = canvasHeight - SoftKeys.instance.height - greenBar.getHeight();
        g2.drawImage(greenBar, 0, selectAreaTop, Graphics.TOP | Graphics.LEFT);

        Image downButton = resources.getGreenButtonImage();
        int downButtonHeight = downButton.getHeight();
        int downButtonWidth = downButton.getWidth();

        int downButtonTop = canvasHeight - downButton.getHeight();
        int downButtonLeft = (canvasWidth - downButton.getWidth()) / 2;

        Image selected = icons[selectedIndex][0];

        // The selected icon is centred in the strip left of the button. A canvas 176 wide and a
        // button 60 wide put the button at 58, and a 30 px icon then sits at (58 - 30) / 2 = 14.
        int selectedLeft = (downButtonLeft - selected.getWidth()) / 2;

        int selectedTop = selectAreaTop + (greenBar.getHeight() - selected.getHeight()) / 2;

        g2.drawImage(selected, selectedLeft, selectedTop, Graphics.TOP | Graphics.LEFT);

        // The entry two ahead is centred in the strip right of the button. With the same sizes it
        // lands at 118 + (58 - 30) / 2 = 132.
        Image leftTab = icons[(selectedIndex + 2) % 3][0];

        int rightBoundary = canvasWidth - downButtonLeft - downButtonWidth;

        int leftTabLeft = downButtonLeft + downButtonWidth + (rightBoundary - leftTab.getWidth()) / 2;

        int leftTabTop = selectedTop;
        g2.drawImage(leftTab, leftTabLeft, leftTabTop, Graphics.TOP | Graphics.LEFT);

        int nextIndex = (selectedIndex + 1) % 3;

        Font nextFont = AppResources.getSmallFont();

        String nextLabel = labels[nextIndex];

        int textHeight = nextFont.getHeight();

        int labelBottomY = downButtonTop + downButtonHeight - textHeight - 1;

        int labelWidth = nextFont.stringWidth(nextLabel);
        int labelLeft = downButtonLeft + (downButtonWidth - labelWidth) / 2 + 1;

        // The button is drawn 18 px above the bottom of the canvas, and the label 22 px above
        // labelBottomY.
        g2.drawImage(downButton, downButtonLeft, downButtonTop - 18, Graphics.TOP | Graphics.LEFT);

        g2.setFont(nextFont);
        g2.drawString(nextLabel, labelLeft, labelBottomY - 23 + 1, Graphics.TOP | Graphics.LEFT);
    }

    private void openSelected() {
        // Opens the entry after selectedIndex, wrapping 2 to 0. Each case calls resetToStart
        // before showForm.
        int idx = selectedIndex + 1;

        if (idx >= labels.length) {
            idx = 0;
        }

        FormCanvas canvas = FormCanvas.getInstance();

        switch (idx) {
            case 0:
                WatchMenuForm watchForm = new WatchMenuForm();
                canvas.resetToStart();
                canvas.showForm(watchForm);
                return;

            case 1:
                InboxScreen inbox = new InboxScreen();
                canvas.resetToStart();
                canvas.showForm(inbox);
                return;
            case 2:
                String text = AppResources.getInstance().getText("broadcast");
                CaptureMenu broadcastForm = new CaptureMenu(text, 5, null);
                canvas.resetToStart();
                canvas.showForm(broadcastForm);
                break;
        }
    }

    NavigationBar() throws IOException {
        this.labels = new String[]{
                    AppResources.getInstance().getText("WATCH"),
                    AppResources.getInstance().getText("INBOX"),
                    DeviceConfig.getInstance().getDeviceModel() == "SE_Z610" ? AppResources.getInstance().getText("create") : AppResources.getInstance().getText("BROADCAST")};

        // The shared instance is published before the images load. If createImage fails, an
        // IOException leaves the constructor.
        instance = this;
        state = 0;

        AppResources resources = AppResources.getInstance();
        barHeight = resources.getGreenSmallButtonImage().getHeight();
        itemWidth = resources.getGreenButtonImage().getWidth();
        // Each row pairs two images. paintCarousel draws only the first image of each row.
        icons = new Image[][]{{Image.createImage("/watch_small.png"), Image.createImage("/watch_large.png")}, {Image.createImage("/whatsup_small.png"), Image.createImage("/whatsup_large.png")}, {Image.createImage("/broadcast_small.png"), Image.createImage("/broadcast_large.png")}};
    }
}
