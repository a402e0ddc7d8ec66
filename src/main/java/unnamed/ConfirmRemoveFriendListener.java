package unnamed;

final class ConfirmRemoveFriendListener
    implements DialogListener
{

    ConfirmRemoveFriendListener(InteractForm form, RequestListener listener)
    {
        this.friend = form;
        this.listener = listener;
    }

    public final void onDialogResult(MessageBox dialog)
    {
        // Invites the form's contentId only when the chosen label is the same object as the
        // localized "yes".
        if(dialog.getSelectedLabel() == AppResources.getInstance().getText("yes"))
        {
            CommentsTask.createDeleteRequest(friend.contentId, listener).start();
        }
    }

    private final RequestListener listener;
    private final InteractForm friend;
}
