package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/* An empty form element that only takes vertical space.
*/
public final class Spacer extends FormItem
{
    /**
     * Blank gap of h pixels that the selection skips.
     */
    public Spacer(int h)
    {
        height = h;
        selectable = false;
    }

    public void paint(Canvas holder, Graphics g, int offset, boolean selected)
    {
        y = offset;
    }
}
