package unnamed;

/* A generic interface for listeners that receive
 * results from the specified dialog box.
*/
public interface DialogListener
{
    /**
     * Receives the dialog whose button was chosen.
     */
    void onDialogResult(MessageBox dialog);
}
