/*
 * Passes screen commands to the midlet: a command of type EXIT calls shutdown, and every other
 * command type is ignored.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class ExitCommandListener implements CommandListener {

    private final FrogJuiceMidlet midlet;

    public ExitCommandListener(FrogJuiceMidlet midlet) {
        this.midlet = midlet;
    }

    public final void commandAction(Command command, Displayable displayable) {
        int type = command.getCommandType();
        // Matching is by command type, not label, so any EXIT-type command exits.
        if (type == Command.EXIT) {
            midlet.shutdown();
        }
    }
}
