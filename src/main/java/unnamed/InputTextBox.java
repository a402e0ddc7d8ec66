/*
 * Wraps an LCDUI TextBox with OK and Cancel commands and forwards the user's choice to a
 * TextInputListener: OK passes the entered text to onInput and Cancel calls onCancel.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class InputTextBox extends TextBox implements CommandListener
{
    private TextInputListener listener;

    public InputTextBox(TextInputListener listener, String title,
        String text, int maxSize, int constraints)
    {
        super(title, text, maxSize, constraints);
        this.listener = listener;

        addCommand(new Command("Ok", Command.OK, 1));
        addCommand(new Command("Cancel", Command.BACK, 2));

        // Registering itself is what routes the two command presses to commandAction.
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if (command.getCommandType() == Command.OK) {
            // OK hands the text box's current contents to the listener; nothing validates them
            // here.
            listener.onInput(getString());
        }
        else if (command.getCommandType() == Command.BACK) {
            listener.onCancel();
        }
    }

    public void show()
    {
        // Makes this box the current displayable of the midlet's Display; the listener decides
        // what is shown afterwards.
        FrogJuiceMidlet.get().getDisplay().setCurrent(this);
    }
}
