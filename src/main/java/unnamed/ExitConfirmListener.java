/*
 * Shuts down the midlet only when the dialog's selected label equals the localized "yes"; any
 * other choice does nothing.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

final class ExitConfirmListener
    implements DialogListener
{

    ExitConfirmListener()
    {
    }

    public final void onDialogResult(MessageBox messagebox)
    {
        if(AppResources.getInstance().getText("yes").equals(messagebox.getSelectedLabel()))
        {
            FrogJuiceMidlet.get().shutdown();
        }
    }
}
