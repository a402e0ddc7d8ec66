/*
 * Form that collects a friend's cell number, first and last name and e-mail and sends them as an
 * invite. refresh validates the cell number and e-mail with isContactValid, then builds a media
 * share request through CommentsTask with this form as listener, starts it and keeps it in
 * pendingRequest. onRequestComplete acts only on that stored request, closing two forms and
 * showing a success notice.
 */
package unnamed;

public final class InviteFriendsForm extends MenuForm {

    /**
     * Holds the last request started by refresh, so completions of any other request are ignored.
     */
    private XmlRequest pendingRequest;
    private InputField cellNumberField; // cell number, input field
    private InputField firstNameField; // first name, input field
    private InputField lastNameField; // last name, input field
    private InputField emailField; // email, input field
    private Button doneButton; // 'Done' button

    public InviteFriendsForm() {
        super(AppResources.getInstance().getText("invite_friends"));

        String infoMsg = AppResources.getInstance().getText("invite_message");

        // Capture height chooses the label text: a height of 176 takes the longer friend-specific
        // hint, and 128 or less takes the shorter one.
        if (DeviceConfig.getInstance().getCaptureHeight() > 128) {
            // large screen
            cellNumberField = InputField.createHinted(
                    AppResources.getInstance().getText("enter_friends_cell_number"), "", 20);
        } else {
            // small screen
            cellNumberField = InputField.createHinted(
                    AppResources.getInstance().getText("enter_cell_number"), "", 20);
        }
        firstNameField = InputField.create(
                AppResources.getInstance().getText("friends_first_name"), "", 20);
        lastNameField = InputField.create(
                AppResources.getInstance().getText("friends_last_name"), "", 20);

        // The same height test picks the long or short e-mail label; e-mail allows 40 characters
        // against 20 for the other fields.
        if (DeviceConfig.getInstance().getCaptureHeight() > 128) {
            // large screen
            emailField = InputField.create(
                    AppResources.getInstance().getText("and_enter_email"), "", 40);
        } else {
            // small screen
            emailField = InputField.create(
                    AppResources.getInstance().getText("and_enter_email_small"), "", 40);
        }
        doneButton = new Button(AppResources.getInstance().getText("done"));

        addItems(
                new FormItem[]{doneButton, emailField, cellNumberField, lastNameField, firstNameField, new TextPanel(infoMsg, false)});

        leftCommand = "-";
        selectedIndex = 1;
        positionItems();
    }

    /**
     * The checks on a contact given by cell number and e-mail; the first that fails shows its
     * message. NonMembersScreen checks its contact the same way.
     */
    static boolean isContactValid(String cellNumberValue, String emailValue) {
        // Trimmed lengths only decide the both-empty case; the later checks use raw lengths, so a
        // cell value of three spaces passes here but fails the length test below.
        if (cellNumberValue.trim().length() == 0 && emailValue.trim().length() == 0) {
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("enter_email_or_phone"));
            return false;
        }
        // Only length is checked, not the characters: 9 characters fails, 10 through 20 pass, 21
        // fails, and an empty value skips the check.
        if (cellNumberValue.length() > 0 && (cellNumberValue.length() < 10 || cellNumberValue.length() > 20)) {
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("enter_valid_phone"));
            return false;
        }
        if (emailValue.length() > 0 && !EmailValidator.isValid(emailValue)) {
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("please_enter_valid_email"));
            return false;
        }
        return true;
    }

    public final void refresh() {
        String cellNumberValue = this.cellNumberField.getText();
        String emailValue = this.emailField.getText();
        String firstNameValue = this.firstNameField.getText();
        String lastNameValue = this.lastNameField.getText();
        // On failure the message has already been shown and no request starts.
        if (!isContactValid(cellNumberValue, emailValue)) {
            return;
        }
        this.pendingRequest = CommentsTask.createMediaShareRequest(firstNameValue, lastNameValue, cellNumberValue, emailValue, "", this);
        this.pendingRequest.start();
    }

    public final void onRequestComplete(XmlRequest request) {
        if (request == pendingRequest) {
            FormCanvas.getInstance().popForms(2);
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("invite_success"));
        }
    }
}
