package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base for items placed on a form. Subclasses set width and height and draw themselves at a given
 * y.
 */
public abstract class FormItem {
	protected int width, height;
	protected boolean selectable = true;

	public final int getWidth2() {
		return width;
	}

	public final int getHeight2() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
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
