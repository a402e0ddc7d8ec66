package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One editable profile row: the field's label on the left and its value on the right. The key is
 * the attribute name sent when the profile is saved; the value changes through the option picker.
 */
public final class ProfileField extends FormItem {
    private String key;
    private String label;
    private String value;

    /**
     * The byte argument is not used.
     */
    public ProfileField(String key, String label, String value, byte unused) {
        this.key = key;
        this.label = label == null ? "" : label;
        this.value = value;
        // Same extent as a ListItem row: the selected-bar image's height.
        this.height = AppResources.getInstance().getSelectedItemBarImage().getHeight();
        this.selectable = true;
    }

    public final String getKey() {
        return key;
    }

    /**
     * The value without the leading spaces it is shown with.
     */
    public final String getValue() {
        return value == null ? "" : value.trim();
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void paint(Canvas canvas, Graphics g, int top, boolean selected) {
        this.y = top;
        if (selected) {
            g.drawImage(AppResources.getInstance().getSelectedItemBarImage(), 0, top, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xffffff);
        } else {
            // Leaves a 1 px edge above and below, as ListItem rows without an icon do.
            g.setColor(0xf4f3f3);
            g.fillRect(0, top + 1, canvas.getWidth(), height - 2);
            g.setColor(0x0);
        }
        Font bold = AppResources.getBoldFont();
        Font plain = AppResources.getPlainFont();
        int labelWidth = bold.stringWidth(label);
        g.setFont(bold);
        g.drawString(label, 8, top + (height - bold.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

        // The value takes what the label leaves, less 8 px at each side and 8 px between them.
        String shown = GraphicsUtil.truncateText(getValue(), canvas.getWidth() - labelWidth - 24, plain);
        g.setFont(plain);
        g.drawString(shown, canvas.getWidth() - 8, top + (height - plain.getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
    }
}
