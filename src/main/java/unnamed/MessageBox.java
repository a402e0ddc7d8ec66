/*
 * Holds the text and layout of a message dialog. The constructor wraps the message to the screen
 * width, builds one Button per label, and works out the box height, the buttons' starting x and
 * the top y, which are kept in package-visible fields. The chosen button is read back through
 * selectedButton and getSelectedLabel.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class MessageBox
{

    /**
     * One OK button, its label padded with three spaces on each side.
     */
    public MessageBox(String s, String s1)
    {
        this(s, s1, null, new String[] {
            (new StringBuffer()).append("   ").append(AppResources.getInstance().getText("ok")).append("   ").toString()
        }, null);
    }

    public MessageBox(String s, String s1, DialogListener dialoglistener)
    {
        this(s, s1, null, new String[] {
            (new StringBuffer()).append("   ").append(AppResources.getInstance().getText("ok")).append("   ").toString()
        }, dialoglistener);
    }

    public MessageBox(String s, String s1, String labels[], DialogListener dialoglistener)
    {
        this(s, s1, null, labels, dialoglistener);
    }

    private MessageBox(String s, String s1, Image image, String labels[], DialogListener dialoglistener)
    {
        buttonsWidth = 0;
        title = s;
        buttonLabels = labels;
        listener = dialoglistener;
        Displayable displayable = FormCanvas.getInstance();
        Font font = AppResources.getPlainFont();
        margin = 10;
        // With a margin of 10 on a 240-pixel-wide screen, textWidth is 220.
        textWidth = displayable.getWidth() - (margin << 1);
        // icon is static, so it is cut from the title-bar image once and shared by all later
        // boxes. When the capture height is 176 or less, the icon's width is that height minus 4.
        if(icon == null)
        {
            Image image1 = AppResources.getTitleBarImage();
            int i = textWidth;
            if(DeviceConfig.getInstance().getCaptureHeight() <= 176)
                i = DeviceConfig.getInstance().getCaptureHeight() - 4;
            try
            {
                icon = Image.createImage(image1, 0, 0, i, image1.getHeight(), 0);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                System.out.println((new StringBuffer()).append(">>>>>>>>>>>>>>>>>").append(exception.toString()).toString());
            }
        }
        lines = GraphicsUtil.wrapText(textWidth, AppResources.getPlainFont(), s1, 10, 10);
        height = lines.size() * font.getHeight();
        // The height covers the wrapped lines, one extra line and a button row; the title-bar
        // height is added after the buttons.
        height = height + (font.getHeight() + Button.getCancelButton().getHeight());
        buttons = new Button[buttonLabels.length];
        int j = 0;
        int k = buttonLabels.length;
        for(int l = 0; l < k; l++)
        {
            buttons[l] = new Button(buttonLabels[l]);
            j += buttons[l].getWidth();
            // buttonsWidth sums only the first two buttons.
            if(l < 2)
                buttonsWidth += buttons[l].getWidth();
        }

        // Buttons sit 4 pixels apart. Two buttons 60 and 50 wide give 114, and on a 240-pixel
        // screen buttonX is (240-114)/2 = 63, clamped to 0 when the row is wider than the screen.
        int i1 = j + (buttons.length - 1 << 2);
        buttonX = (FormCanvas.getInstance().getWidth() - i1) / 2;
        if(((buttonX) < 0))
            buttonX = 0;
        height = height + (AppResources.getTitleBarImage().getHeight());
        // The box sits a third of the free height from the top, or at 0 when it is taller than the
        // screen.
        top = (displayable.getHeight() - ((height))) / 3;
        if(top < 0)
            top = 0;
    }

    public final String getSelectedLabel()
    {
        // selectedButton must be a valid index into buttonLabels.
        return buttonLabels[selectedButton];
    }

    final String title;
    Vector lines;
    final String buttonLabels[];
    final Button buttons[];
    static Image icon;
    final DialogListener listener;
    int buttonsWidth;
    int buttonX;
    public int selectedButton;
    int top;
    private int margin;
    int textWidth;
    int height;
}
