package unnamed;

final class ConfirmRemoveFriendListener
    implements DialogListener
{

    ConfirmRemoveFriendListener(InteractForm form, RequestListener listener)
    {
        this.form = form;
        this.listener = listener;
    }

    public final void onDialogResult(MessageBox dialog)
    {
        // Deletes the form's contentId only when the chosen label is the same object as the
        // localized "yes".
        if(dialog.getSelectedLabel() == AppResources.getInstance().getText("yes"))
        {
            CommentsTask.createDeleteRequest(form.contentId, listener).start();
        }
    }

    private final RequestListener listener;
    private final InteractForm form;
}
