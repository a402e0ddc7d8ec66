package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPanel extends FormItem {

	private int visibleLines, leftMargin;
	private boolean boldText;
	private Vector wrappedLines;

	public TextPanel(String text) {
		if (text == null) {
			text = "";
		}
		// leftMargin is both the x padding passed to wrapText and the x offset at which lines are
		// drawn.
		leftMargin = 4;
		this.wrappedLines = GraphicsUtil
				.wrapText(
						FormCanvas.getInstance()
								.getWidth(), AppResources.getPlainFont(), text,
						leftMargin, 12);
		visibleLines = wrappedLines.size();
		// The field height gets the font height times the number of wrapped lines, plus 9. For
		// example, 3 lines at 14 pixels give 51.
		height = AppResources.getPlainFont().getHeight()
				* wrappedLines.size() + 9;
		super.selectable = true;

	}

	public TextPanel(String text, boolean boldText) {
		this(text);
		this.boldText = boldText;
		super.selectable = true;
	}

	/**
	 * A panel that cannot take the selection, e.g. a fixed hint, passes false as selectable.
	 */
	public TextPanel(String text, boolean boldText, boolean selectable) {
		this(text, boldText);
		super.selectable = selectable;
	}

	public final void paint(Canvas canvas, Graphics g, int y, boolean selected) {
		this.y = y;
		if (selected) {
			g.setColor(0x00ffff00);
			int h = (AppResources.getPlainFont().getHeight() * visibleLines)
					+ 3;
			// The highlight is 12 pixels narrower than the canvas and as tall as the visible lines
			// plus 3.
			g.drawRect(0,
					y + 1, canvas.getWidth()
							- 3 - 8 - 1, h
							- 1);
		}
		Font font = null;
		if (boldText) {
			font = AppResources.getBoldFont();
		} else {
			font = AppResources.getPlainFont();
		}
		final int itemHeight = font.getHeight();
		g.setFont(font);
		g.setColor(0x00000000);
		y += 3;
		for (int i = 0, count = Math.min(wrappedLines.size(), 0
				+ visibleLines); i < count;) {
			g.drawString(wrappedLines.elementAt(i++).toString(), leftMargin, y,
					Graphics.LEFT | Graphics.TOP);
			y += itemHeight;
		}
	}

	public final void handleKey(int keyCode, int gameAction) {
		super.handleKey(keyCode, gameAction);
	}

}
