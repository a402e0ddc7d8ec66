/*
 * One-line text form item that paints a label above a boxed value with a caret. On a key press it
 * opens a full-screen InputTextBox, whose onInput or onCancel callback returns the display to
 * FormCanvas. The factories differ only in the hint, flags and inputMode they hand on to
 * InputTextBox, and flags 65536 also makes paint mask the value. The static initializer builds the
 * shared background image before any instance exists, since the constructor takes the item height
 * from it.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InputField extends FormItem implements TextInputListener {
	private String label;
	private String text;
	private String hint;
	/**
	 * Passed to InputTextBox; paint also checks it for 65536.
	 */
	private int flags;
	private int inputMode;
	/**
	 * Index into text where paint draws the caret; setText and onInput keep it within 0 to the
	 * text length.
	 */
	private int cursor;
	private static Image fieldImage;
	private int contentWidth;
	private int lineHeight;
	private int paddingX;
	private int boxHeight;


	public static InputField create(final String s, final String s2, final int n) {
		return new InputField(s, s2, n);
	}

	public static InputField createHinted(final String s, final String s2, final int n) {
		final InputField inputField = new InputField(s, s2, n);
		// The label doubles as the hint.
		inputField.hint = s;
		inputField.flags = 3;
		return inputField;
	}


	public static InputField createLimited(final String s, final String s2, final String hint) {
		final InputField inputField = new InputField(s, s2, 5);
		inputField.hint = hint;
		inputField.flags = 3;
		return inputField;
	}


	public static InputField createPassword(final String s, final String s2, final int n) {
		final InputField inputField = new InputField(s, s2, n);
		inputField.flags = 65536;
		return inputField;
	}


	/**
	 * Uses label s, initial text s2 and inputMode 240, with a separate hint.
	 */
	public InputField(final String hint, final String s, final String s2) {
		this(s, s2, 240);
		this.hint = hint;
	}

	public InputField(final String s, final int n) {
		this(s, null, n);
	}

	private InputField(final String s, final String s2, final int inputMode) {
		this.flags = 0;
		this.label = ((s == null) ? "" : s);
		this.text = ((s2 == null) ? "" : s2);
		this.cursor = this.text.length();
		this.inputMode = inputMode;
		final int height = AppResources.getBoldFont().getHeight();
		// Item height is the shared background image's height plus 2 pixels.
		this.height = InputField.fieldImage.getHeight() + 2;
		// The text area leaves 8 pixels of padding on each side plus 8 more; on a 240-pixel-wide
		// screen it is 216 wide.
		this.contentWidth = FormCanvas.getInstance().getWidth() - 16 - 8;
		this.lineHeight = height;
		this.paddingX = 8;
		// The value strip starts this far below the item top, so with a 12-pixel font it sits 18
		// pixels down.
		this.boxHeight = height + 6;
	}

	public final void paint(final Canvas canvas, final Graphics graphics, final int n, final boolean b) {
		final int height = AppResources.getBoldFont().getHeight();
		this.y = n;
		int n2 = n + 9;
		final int clipX = graphics.getClipX();
		final int clipY = graphics.getClipY();
		final int clipWidth = graphics.getClipWidth();
		final int clipHeight = graphics.getClipHeight();
		// Confines the box drawing to the item's band: twice paddingX plus contentWidth wide, and
		// label line plus value box plus 4 tall.
		graphics.setClip(0, n, this.paddingX + this.contentWidth + this.paddingX, this.lineHeight + this.boxHeight + 4);
		System.out.println(new StringBuffer().append("clip x:0 y:0 w:").append(this.paddingX + this.contentWidth + this.paddingX).append(" h:").append(this.lineHeight + this.boxHeight + 4).toString());
		Font font;
		if (b) {
			// Anchor 20 is Graphics.TOP | Graphics.LEFT. The selected item gets the highlighted
			// box image and a bold label.
			graphics.drawImage(AppResources.getInstance().getTextBoxOverImage(), 4, n2, 20);
			graphics.setColor(14935011);
			graphics.fillRect(this.paddingX, this.boxHeight + n, this.contentWidth, this.lineHeight);
			font = AppResources.getBoldFont();
			graphics.setColor(0);
		} else {
			graphics.drawImage(AppResources.getInstance().getTextBoxNormalImage(), 4, n + 9, 20);
			graphics.setColor(14935011);
			graphics.fillRect(this.paddingX, this.boxHeight + n, this.contentWidth, this.lineHeight);
			font = AppResources.getPlainFont();
			graphics.setColor(0);
		}
		// Restores the caller's clip so the label can draw outside the box band.
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		graphics.setFont(font);
		graphics.drawString(this.label, 8, n + 8 + 3, 20);
		final int clipX2 = graphics.getClipX();
		final int clipWidth2 = graphics.getClipWidth();
		// Clips horizontally to the text strip, so long values are cut at its edges instead of
		// spilling over the frame.
		graphics.setClip(this.paddingX, graphics.getClipY(), this.contentWidth, graphics.getClipHeight());
		final int n5 = this.boxHeight + n + 1;
		final int paddingX = this.paddingX + 1;
		final Font plainFont = AppResources.getPlainFont();
		graphics.setFont(plainFont);
		String s = this.text.substring(0);
		if (this.flags == 65536) {
			// password fields show every character as '*'
			final int length = s.length();
			if (length > 0) {
				char[] charArray;
				for (int length2 = (charArray = s.toCharArray()).length, j = 0; j < length2; ++j) {
					charArray[j] = 42;
				}
				s = new String(charArray);
			}
		}
		graphics.drawString(s, paddingX, n5, 20);
		if (b) {
			graphics.setColor(0);
			// The cursor must not exceed the text length; setText keeps it within the text.
			final int n6 = paddingX + plainFont.stringWidth(s.substring(0, this.cursor));
			graphics.drawLine(n6, n5 - 1, n6, n5 + height - 2);
		}
		graphics.setClip(clipX2, graphics.getClipY(), clipWidth2, graphics.getClipHeight());
	}

	/**
	 * Any key opens the editor. If building it with the trimmed text throws, it is opened again
	 * with empty text.
	 */
	public final void handleKey(final int n, final int n2) {
		try {
			new InputTextBox(this, this.label, this.text.trim(), this.inputMode, this.flags).show();
		} catch (Exception ex) {
			new InputTextBox(this, this.label, "", this.inputMode, this.flags).show();
		}
	}

	public final String getText() {
		// Returns a trimmed copy; the stored text keeps its surrounding spaces.
		return this.text.trim();
	}

	public final void setText(final String s) {
		this.text = ((s == null) ? "" : s);
		this.cursor = Math.min(this.cursor, this.text.length());
	}

	/**
	 * Moves the cursor to the end of the text, as onInput does; call it after setText.
	 */
	public final void moveCursorToEnd() {
		this.cursor = this.text.length();
	}

	public final void onInput(final String text) {
		this.setText(text);
		// The cursor moves to the end of the new text before the display switches back.
		this.cursor = text.length();
		FrogJuiceMidlet.get().getDisplay().setCurrent(FormCanvas.getInstance());
	}

	public final void onCancel() {
		FrogJuiceMidlet.get().getDisplay().setCurrent(FormCanvas.getInstance());
	}

	public final String getHint() {
		return this.hint;
	}

	static {
		final int height = AppResources.getBoldFont().getHeight();
		final int screenWidthMinusMargin = AppResources.getScreenWidthMinusMargin();
		// The image is twice the font height plus 10 pixels tall; the gradients built after this
		// one are not kept.
		final int n = (height << 1) + 9 + 1;
		InputField.fieldImage = createDivider(screenWidthMinusMargin, n);
		GraphicsUtil.createGradient(screenWidthMinusMargin, n, 8947848, 2631720, 1);
		createDivider(screenWidthMinusMargin, n + height + 3);
		GraphicsUtil.createGradient(screenWidthMinusMargin, n + height + 3, 8947848, 2631720, 1);
	}

	private static Image createDivider(final int n, final int n2) {
		// A gradient image with a one-pixel line drawn across its top row.
		final Image gradient = GraphicsUtil.createGradient(n, n2, 0, 8947848, 1);
		final Graphics graphics = gradient.getGraphics();
		graphics.setColor(4737096);
		graphics.drawLine(0, 0, n, 0);
		return gradient;
	}
}
