package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Multi-line text field showing the given number of lines. As with InputField, editing happens in
 * an InputTextBox, whose result returns through onInput or onCancel.
 */
public final class TextField extends FormItem implements TextInputListener {
	/**
	 * The entered text; null until the first entry is confirmed.
	 */
	public String text;
	private int rows;
	private Vector lines = new Vector();

	public TextField(int rows) {
		this.rows = rows;
		// The vertical extent is rows plain lines plus 3 px above and below the box, e.g. 6 lines
		// at 14 px give 90.
		this.height = rows * AppResources.getPlainFont().getHeight() + 6;
		this.selectable = true;
	}

	public final void paint(Canvas canvas, Graphics g, int y, boolean selected) {
		this.y = y;
		final Font font = AppResources.getPlainFont();
		final int boxWidth = canvas.getWidth() - 16;
		final int boxHeight = this.height - 6;
		g.setColor(14935011);
		g.fillRect(8, y + 3, boxWidth, boxHeight);
		// The frame is green while the field is selected, grey otherwise.
		g.setColor(selected ? 0x298a22 : 8947848);
		g.drawRect(8, y + 3, boxWidth - 1, boxHeight - 1);
		g.setFont(font);
		g.setColor(0);
		int lineY = y + 3;
		for (int i = 0, count = Math.min(this.lines.size(), this.rows); i < count; i++) {
			g.drawString(this.lines.elementAt(i).toString(), 12, lineY, Graphics.LEFT | Graphics.TOP);
			lineY += font.getHeight();
		}
	}

	public final void handleKey(int keyCode, int gameAction) {
		// Titled like the form it sits on; 240 characters as InputField allows for free text, and
		// constraints 0 accepts any text.
		new InputTextBox(this, FormCanvas.getInstance().getCurrentForm().title,
				this.text == null ? "" : this.text, 240, 0).show();
	}

	public final void onInput(String text) {
		this.text = text;
		this.lines = GraphicsUtil.wrapText(FormCanvas.getInstance().getWidth() - 16, AppResources.getPlainFont(), text, 4, 4);
		FrogJuiceMidlet.get().getDisplay().setCurrent(FormCanvas.getInstance());
	}

	public final void onCancel() {
		FrogJuiceMidlet.get().getDisplay().setCurrent(FormCanvas.getInstance());
	}
}
