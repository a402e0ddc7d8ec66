package unnamed;

/**
 * Shares a juicecast with someone who is not a member, by cell number, e-mail or both.
 */
public final class NonMembersScreen extends MenuForm {

    private String jcId; // the juicecast to share
    private XmlRequest shareRequest;
    private InputField cellNumberField; // cell number, input field
    private InputField emailField; // email, input field
    private Button doneButton; // 'Done' button

    public NonMembersScreen(String jcId) {
        super(AppResources.getInstance().getText("share_with"));
        this.jcId = jcId;

        // Screens taller than 128 get the longer prompts, as in InviteFriendsForm.
        boolean large = DeviceConfig.getInstance().getCaptureHeight() > 128;
        cellNumberField = InputField.createHinted(
                AppResources.getInstance().getText(large ? "enter_friends_cell_number" : "enter_cell_number"), "", 20);
        emailField = InputField.create(
                AppResources.getInstance().getText(large ? "and_enter_email" : "and_enter_email_small"), "", 40);
        doneButton = new Button(AppResources.getInstance().getText("done"));

        addItems(new FormItem[]{doneButton, emailField, cellNumberField});

        leftCommand = "-";
        // Focus starts on the cell number at the top.
        selectedIndex = 2;
        positionItems();
    }

    public final void refresh() {
        String cellNumberValue = this.cellNumberField.getText();
        String emailValue = this.emailField.getText();
        if (!InviteFriendsForm.isContactValid(cellNumberValue, emailValue)) {
            return;
        }
        // Share mode 1 is mobile, 2 email, 3 both (the e-mail first, then the cell number).
        if (emailValue.length() == 0) {
            this.shareRequest = CommentsTask.createShareRequest(jcId, cellNumberValue, 1, "", this);
        } else if (cellNumberValue.length() == 0) {
            this.shareRequest = CommentsTask.createShareRequest(jcId, emailValue, 2, "", this);
        } else {
            this.shareRequest = CommentsTask.createShareRequest(jcId, emailValue, 3, cellNumberValue, this);
        }
        this.shareRequest.start();
    }

    public final void onRequestComplete(XmlRequest request) {
        if (request == shareRequest) {
            // The progress form and this form are removed before the message is shown.
            FormCanvas.getInstance().popForms(2);
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("juicecast_sent"));
        }
    }
}
