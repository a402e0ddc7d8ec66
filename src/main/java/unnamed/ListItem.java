/*
 * Draws one fixed-height menu row with its label centred and shortened to fit the canvas width.
 * The background and text colour depend on selection, on whether an icon was given, and on the
 * navigation bar's inMainMenu flag. The fitted label is cached in fittedText, and setLabel clears
 * it so that the next paint rebuilds it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListItem extends FormItem {
    private Image icon;
    /**
     * Holds the label as it is drawn, possibly truncated. Null means paint must compute it again.
     */
    private String fittedText;
    private boolean centered;
    private String label;
    /**
     * This is the vertical inset that centres the bold font inside the bar. A 24 px bar and a 14
     * px font give (24 - 14) / 2 = 5.
     */
    private int textOffsetY;

    public ListItem(String label) {
        this(label, true);
    }

    public ListItem(String label, Image icon) {
        this(label);
        this.icon = icon;
    }

    private ListItem(String label, boolean centered) {
        Image barImage = AppResources.getInstance().getSelectedItemBarImage();
        this.label = label;
        this.centered = true;

        // paint uses the bar's height as the row extent when filling the background.
        this.height = barImage.getHeight();

        Font font = AppResources.getBoldFont();

        textOffsetY = (barImage.getHeight() - font.getHeight()) / 2;

    }

    public final void setLabel(String label) {
        this.label = label;
        // Clearing the cache makes paint fit the new label. Without this, the old text would keep
        // showing.
        this.fittedText = null;
    }

    public final String getLabel() {
        return label;
    }

    public final void paint(Canvas g, Graphics graphics, int top, boolean selected) {
        // Stores the row's top in the inherited y field on every paint.
        this.y = top;
        int textLeft = 8;
        Font font = null;

        if (selected) {
            font = AppResources.getBoldFont();
            graphics.setFont(font);

            // A selected row gets white text on the selection bar, or black text on the second
            // divider image while the carousel is up.
            if (!NavigationBar.instance.inMainMenu) {
                graphics.drawImage(AppResources.getInstance().getSelectedItemBarImage(), 0, top, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0xffffff);
            } else {
                graphics.drawImage(AppResources.getInstance().getDivider2Image(), 0, top, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0x0);
            }
        } else {
            if (icon != null) {
                if (NavigationBar.instance.inMainMenu) {
                    graphics.drawImage(AppResources.getInstance().getDivider2Image(), 0, top, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(AppResources.getInstance().getDividerImage(), 0, top, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                graphics.setColor(0xf4f3f3);
                // Rows without an icon fill from top + 1 with height - 2 rows, which leaves a 1 px
                // edge above and below.
                graphics.fillRect(0, top + 1, FormCanvas.getInstance().getWidth(), height - 2);
            }
            font = AppResources.getBoldFont();
            graphics.setFont(font);
            graphics.setColor(0x0);
        }

        // For example, a canvas width of 176 and a text width of 60 give textLeft 58. A label
        // wider than the canvas would give a negative value, so textLeft is clamped to 2.
        if (this.centered) {
            int textWidth = 0;

            if (label != null) {
                textWidth = font.stringWidth(label);
            }

            textLeft = (FormCanvas.getInstance().getWidth() - textWidth) / 2;

            if (textLeft < 2) {
                textLeft = 2;
            }
        }

        // Fitting runs once per label. Later paints reuse fittedText even if the canvas width or
        // the scroll state has changed since.
        if (fittedText == null) {
            int offset = 0;
            BaseScreen screen = FormCanvas.getInstance().getCurrentForm();

            if (screen instanceof MenuForm) {
                boolean scrollable = ((MenuForm) screen).scrollable;
                // A scrollable MenuForm reserves 8 more px, so the label is cut earlier.
                if (scrollable) {
                    offset = 8;
                }
            }
            int textWidth = 0;
            if (label != null) {
                textWidth = AppResources.getBoldFont().stringWidth(label);
            }
            if (textWidth + textLeft + offset >= g.getWidth()) {
                fittedText = GraphicsUtil.truncateText(label, g.getWidth() - textLeft - offset, AppResources.getBoldFont());
            } else {
                fittedText = label;
            }
        }
        // A null label leaves fittedText null after the block above, so an empty string is drawn
        // instead.
        if (fittedText == null) {
            fittedText = "";
        }
        graphics.drawString(fittedText, textLeft, top + textOffsetY, Graphics.TOP | Graphics.LEFT);

    }
}
