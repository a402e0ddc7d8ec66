/*
 * Draws a vertical scroll bar in the canvas's rightmost 8 pixels. The track is a gradient as tall
 * as the status bar's y, the thumb is a darker gradient at thumbY and thumbHeight, and small
 * triangles mark the thumb's ends. thumbY and thumbHeight are public and are read on each paint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollBar {
    public int thumbY;
    public int thumbHeight;

    public ScrollBar() {
    }

    public ScrollBar(int thumbHeight) {
        this.thumbY = 0;
        this.thumbHeight = thumbHeight;
    }

    public final void paint(Canvas canvas, Graphics graphics) {
        int n = canvas.getWidth();
        // On a 240-pixel-wide canvas the track spans x 232 to 239.
        graphics.drawImage(GraphicsUtil.createGradient(8, FormCanvas.getStatusBarY(), 5131854, 6710886, 2), n - 8, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GraphicsUtil.createGradient(8, this.thumbHeight, 0x404040, 0xa0a0a, 2), n - 8, this.thumbY, Graphics.TOP | Graphics.LEFT);
        // Only the second color takes effect for the marker lines.
        graphics.setColor(5131854);
        graphics.setColor(4737096);
        // Moves to the track's centre column, x 236 on a 240-pixel canvas.
        n -= 4;
        graphics.drawLine(n, this.thumbY + 3, n, this.thumbY + 3);
        graphics.drawLine(n - 1, this.thumbY + 4, n + 1, this.thumbY + 4);
        graphics.drawLine(n - 2, this.thumbY + 5, n + 2, this.thumbY + 5);
        graphics.drawLine(n, this.thumbY + this.thumbHeight - 3, n, this.thumbY + this.thumbHeight - 3);
        graphics.drawLine(n - 1, this.thumbY + this.thumbHeight - 4, n + 1, this.thumbY + this.thumbHeight - 4);
        graphics.drawLine(n - 2, this.thumbY + this.thumbHeight - 5, n + 2, this.thumbY + this.thumbHeight - 5);
    }
}
