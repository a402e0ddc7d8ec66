package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base for items placed on a form. Subclasses set their height and draw themselves at a given y,
 * which they keep.
 */
public abstract class FormItem {
	protected int height, y;
	protected boolean selectable = true;

	public final int getHeight() {
		return height;
	}

	public final int getY() {
		return y;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public abstract void paint(Canvas canvas, Graphics g, int y, boolean selected);

	public boolean isSelectable() {
		return selectable;
	}

	public final void select() {
		selectable = true;
	}

	public void handleKey(int key, int repeats) {
	}
}
