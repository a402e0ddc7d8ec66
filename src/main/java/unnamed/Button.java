/*
 * A form button drawn from two gradient images, one for focus and one without, built once in the
 * constructor and sized from the label width in the bold font. paint centres it horizontally on
 * the canvas; paintAt draws it at a given position and records y. A shared cancel button is
 * created when the class loads, so AppResources must already exist by then.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Button extends FormItem
{
  private String label;
  private Image focusedImage;
  private Image unfocusedImage;
  private static Button cancelButton = new Button(AppResources.getInstance().getText("cancel"));
  /**
   * Half the gap between the bold and plain label widths. It is added to the text x when
   * unfocused, so the narrower plain label stays centred. Example: bold 60 and plain 52 give 4.
   */
  private int labelOffset = 0;

  public Button(String theLabel)
  {
    this.label = theLabel;

    int sWidth1 = AppResources.getBoldFont().stringWidth(this.label);
    int sWidth2 = AppResources.getPlainFont().stringWidth(this.label);
    this.labelOffset = ((sWidth1 - sWidth2) / 2);

    // height first holds the selected-bar height, used as the image height.
    this.height = AppResources.getInstance().getSelectedItemBarImage().getHeight();

    // Image width is the bold label width plus 10, so 60 becomes 70. Bold is used because it is
    // the wider of the two fonts drawn.
    int endHeight = sWidth1 + 8;
    endHeight += 2;

    this.focusedImage = GraphicsUtil.createGradient(endHeight, this.height, 0, 8947848, 1);

    Graphics g = this.focusedImage.getGraphics();

    // One-pixel border with top and left edges in one colour and bottom and right in another;
    // corner pixels are left undrawn.
    g.setColor(4737096);

    g.drawLine(1, 0, endHeight - 2, 0);
    g.drawLine(0, 1, 0, this.height - 2);

    g.setColor(4210752);

    g.drawLine(1, this.height - 1, endHeight - 2, this.height - 1);
    g.drawLine(endHeight - 1, 1, endHeight - 1, this.height - 2);

    this.unfocusedImage = GraphicsUtil.createGradient(endHeight, this.height, 8947848, 4737096, 1);

    Graphics g2 = this.unfocusedImage.getGraphics();

    g2.setColor(11579568);

    g2.drawLine(1, 0, endHeight - 2, 0);
    g2.drawLine(0, 1, 0, this.height - 2);

    g2.setColor(8947848);

    g2.drawLine(1, this.height - 1, endHeight - 2, this.height - 1);
    g2.drawLine(endHeight - 1, 1, endHeight - 1, this.height - 2);

    // Item height is the image height plus 3. The image itself is drawn 2 pixels below the y given
    // to paint.
    this.height = (this.focusedImage.getHeight() + 3);
  }

  public final int getWidth()
  {
    return this.focusedImage.getWidth();
  }

  public final String getLabel() {
    return this.label;
  }

  public final void paint(Canvas aCanvas, Graphics g, int theY, boolean focus)
  {
    paintAt(g, (((Displayable)aCanvas).getWidth() - this.focusedImage.getWidth()) / 2, theY + 1, focus);
  }

  public final void paintAt(Graphics g, int theX, int theY, boolean focus)
  {
    this.y = theY;
    Font useFont = focus ? AppResources.getBoldFont() : AppResources.getPlainFont();
    Image image = null;
    int color = 16777215;
    if (focus) {
      image = this.focusedImage;
      color = 16777215;
    }
    else {
      image = this.unfocusedImage;
      color = 12632256;
    }

    g.drawImage(image, theX, theY + 1, 20);

    g.setFont(useFont);
    // Centres the text in the image height, plus a per-device text offset.
    int dy = (this.focusedImage.getHeight() - useFont.getHeight()) / 2;
    g.setColor(color);

    // Text starts 5 pixels from the image's left edge.
    int x = 4;
    x++;
    // the plain font is narrower, so its label is shifted to stay centred
    if (!focus) {
      x += this.labelOffset;
    }

    g.drawString(this.label, theX + x, theY + dy + DeviceConfig.getInstance().getTextOffset(), 20);
  }

  public static Button getCancelButton() {
    return cancelButton;
  }
}
