package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ProgressBar
extends FormItem {
    private int backgroundColor = 14540253;
    private int progressColor = 10066329;
    public int maxWidth;
    private int barHeight;
    public long timestamp;
    private int barWidth;
    public int fillWidth;
    public long lastUpdate;

    /**
     * The label is not stored. height is barHeight + 3, which is 13.
     */
    public ProgressBar(String string, long l2) {
        this.timestamp = l2;
        this.maxWidth = 150;
        this.barHeight = 10;
        this.barWidth = this.maxWidth;
        this.height = this.barHeight + 3;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final void paint(Canvas canvas, Graphics graphics, int n, boolean bl) {
        // n is the y at which the bar is drawn and is kept in y.
        this.y = n;
        n = this.y;
        // Centred on barWidth: 150 on a 240-wide canvas starts at x 45.
        int n2 = (canvas.getWidth() - this.barWidth) / 2;
        // Unless backgroundColor is -16777216, the full maxWidth background is drawn first.
        // Progress is then drawn over it in progressColor, fillWidth pixels wide, with no clamping.
        if (this.backgroundColor != -16777216) {
            graphics.setColor(this.backgroundColor);
            graphics.fillRect(n2, n, this.maxWidth, this.barHeight);
        }
        graphics.setColor(this.progressColor);
        graphics.fillRect(n2, n, this.fillWidth, this.barHeight);
    }
}
