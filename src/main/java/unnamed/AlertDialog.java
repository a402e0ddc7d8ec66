/*
 * Shows a titled, word-wrapped message in a clipped text area between the title band and the
 * status bar, with a scroll bar when the text has more lines than fit. setMessage must run before
 * the first paint, because it builds the line list and the scroll limits that pointerPressed,
 * updateThumb and paintBackground all read. pointerPressed moves firstLine one line at a time and
 * keeps the thumb in step, and paintBackground draws from firstLine onward. At the last line, a
 * further down press and refresh both hand focus to the navigation bar, but only when a user name
 * is set and the bar is active.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class AlertDialog extends BaseScreen {

    private Vector lines;
    /**
     * Text starts one line height below the top, leaving the band that paintBackground fills
     * behind the title.
     */
    private int textTop = lineHeight;
    private int textX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private int visibleLines;
    private boolean scrollable;
    private int firstLine;
    private int maxFirstLine;
    private ScrollBar scrollBar;
    private boolean hasBack;

    public AlertDialog(String title, boolean hasBack, BaseScreen parentForm) {
        super(title, hasBack, parentForm);
        AppResources.keyInteraction = false;
        SoftKeys.instance.rightLabel = AppResources.getInstance().getText("back");
        this.clipY = this.textTop;
        this.clipWidth = FormCanvas.getInstance().getWidth();
        this.clipHeight = FormCanvas.getStatusBarY() - this.clipY;
        // Partial lines are dropped: with the status bar at 300 and lineHeight 20, clipHeight is
        // 280 and 14 whole lines fit.
        this.visibleLines = this.clipHeight / lineHeight;
        this.scrollBar = new ScrollBar();
        this.hasBack = hasBack;
    }

    public final void setMessage(String message) {
        this.textX = 8;
        // Wraps to the full canvas width; textX gives the drawn lines an 8-pixel left inset.
        this.lines = GraphicsUtil.wrapText(FormCanvas.getInstance().getWidth(), AppResources.getPlainFont(), message, 8, 16);
        this.scrollable = this.lines.size() > this.visibleLines;
        if (this.scrollable) {
            // The thumb's share of the track equals the visible share of the text: 10 of 30 lines
            // in a 200-pixel area gives a 66-pixel thumb, and maxFirstLine becomes 20.
            double ratio = (double) this.visibleLines / this.lines.size();
            this.scrollBar.thumbHeight = (int) (ratio * this.clipHeight);
            this.updateThumb();
            this.maxFirstLine = this.lines.size() - this.visibleLines;
        } else {
            this.maxFirstLine = 0;
        }
        
    }

    public final void refresh() {
        boolean loggedIn = AppResources.getInstance().getUserName() != null;
        // Nothing happens unless both conditions hold.
        if (loggedIn && NavigationBar.instance.active) {
            NavigationBar.instance.setState(1);
            FormCanvas.getInstance().repaint();
            return;
        }
    }

    public final void pointerPressed(int x, int y) {
        AppResources.keyInteraction = true;
        // y is compared with Canvas game-action constants; only UP and DOWN scroll, and any other
        // value returns without a repaint.
        switch (y) {
            case Canvas.UP:
                if (this.firstLine <= 0) {
                    return;
                }
                this.firstLine--;
                this.updateThumb();
                break;
            case Canvas.DOWN:
                if (this.firstLine < this.maxFirstLine) {
                    this.firstLine++;
                    this.updateThumb();
                    break;
                } else {
                    // At the last scroll position, a further DOWN passes to the navigation bar,
                    // with the same conditions as refresh.
                    if (this.firstLine == this.maxFirstLine && AppResources.getInstance().getUserName() != null && NavigationBar.instance.active) {
                        NavigationBar.instance.setState(1);
                    }
                    break;
                }
            default:
                return;
        }
        FormCanvas.getInstance().repaint();
    }

    public void applyCommands() {
        if (this.hasBack) {
            SoftKeys.instance.leftLabel = super.leftCommand;
        } else {
            SoftKeys.instance.leftLabel = AppResources.getInstance().getText("interact");
        }
        SoftKeys.instance.rightLabel = super.rightCommand;
    }

    public final void paintBackground(Canvas canvas, Graphics graphics) {
        super.paintBackground(canvas, graphics);
        int y = this.textTop;
        int x = this.textX;
        FormCanvas.drawStatusText(this.title, canvas, graphics);
        graphics.setColor(16053235);
        // Fills the band above the text area, which stops one pixel short of textTop.
        graphics.fillRect(0, 0, canvas.getWidth(), this.textTop - 1);
        graphics.setFont(AppResources.getPlainFont());
        graphics.setColor(0);
        graphics.setClip(0, this.clipY, this.clipWidth, this.clipHeight);
        int i = 0;
        // Every line from firstLine to the end is drawn; the clip set above hides those that fall
        // below the text area.
        for (i = this.firstLine; i < this.lines.size(); ++i) {
            graphics.drawString((String) this.lines.elementAt(i), x, y, Graphics.TOP | Graphics.LEFT);
            y += lineHeight;
        }
        // The clip is reset to the whole canvas so the scroll bar is not cut off.
        graphics.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        if (this.scrollable) {
            this.scrollBar.paint(canvas, graphics);
        }
    }

    private void updateThumb() {
        // Maps firstLine onto the free part of the track: with clipHeight 200, a 66-pixel thumb
        // and 20 scroll steps, firstLine 10 gives ratio 0.5 and thumbY = clipY + 67. It is only
        // reached while the text is scrollable, so scrollRange is above zero.
        int trackLength = this.clipHeight - this.scrollBar.thumbHeight;
        int scrollRange = this.lines.size() - this.visibleLines;
        double ratio = (double) this.firstLine / scrollRange;
        ScrollBar scrollBar = this.scrollBar;
        Object unused = null;
        scrollBar.thumbY = this.clipY + (int) (trackLength * ratio);
    }
}
