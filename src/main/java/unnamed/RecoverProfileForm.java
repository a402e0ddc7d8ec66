/*
 * Collects a user name, password and phone number, and sends a mobile reset request when Send is
 * chosen. On success the phone number becomes the stored user name and a confirmation box appears.
 * Dismissing that box goes back one more form.
 */
package unnamed;

public final class RecoverProfileForm extends MenuForm implements DialogListener {
    private XmlRequest recoverRequest;
    private MessageBox confirmation = null;

    public RecoverProfileForm() {
        super(AppResources.getInstance().getText("recover_profile"));

        // Item positions are relied on elsewhere: 0 is Send, 1 phone, 2 password, 3 username.
        // refresh and onRequestComplete read fields by these indexes, so reordering them breaks
        // both.
        addItems(new FormItem[]{
                    new Button(AppResources.getInstance().getText("send")),
                    InputField.createHinted(AppResources.getInstance().getText("phone_number"), AppResources.getInstance().getUserName(), 20),
                    InputField.createPassword(AppResources.getInstance().getText("password"), "", 128),
                    new InputField(AppResources.getInstance().getText("username"), 20)});

        // Initial focus is on the username field, the last item.
        selectedIndex = 3;

        layoutItems();

        leftCommand = "-";
    }

    public final void refresh() {
        String phoneNumber;
        // Only the Send button acts. Refresh on any input field does nothing.
        if (selectedIndex == 0) {
            String userName = ((InputField) getItem(3)).getText();
            String password = ((InputField) getItem(2)).getText();
            phoneNumber = ((InputField) getItem(1)).getText();

            // Checks run in order and stop at the first failure: empty username, empty password,
            // then a phone number that is not 10 to 20 characters long. So a 9-digit number is
            // rejected.
            if (userName.length() == 0) {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("enter_username"));
            } else if (password.length() == 0) {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("enter_password"));
            } else if ((phoneNumber.length() < 10) || (phoneNumber.length() > 20)) {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("enter_valid_phone"));
            } else {
                recoverRequest = CommentsTask.createMobileResetRequest(userName, password, "", phoneNumber, this);
                recoverRequest.start();
            }
        }
    }

    public final void onRequestComplete(XmlRequest request) {
        // The phone field is read again when the reply arrives, so the text the field holds at
        // that moment is what gets stored.
        String phoneNumber = ((InputField) getItem(1)).getText();

        AppResources.getInstance().setUserName(phoneNumber);
        // goBack runs before the popup is set, and onDialogResult goes back again once the box is
        // dismissed.
        FormCanvas.getInstance().goBack();
        confirmation = new MessageBox("", AppResources.getInstance().getText("profile_recovered"), this);
        FormCanvas.getInstance().setPopup(confirmation);
    }

    public final void onDialogResult(MessageBox source) {
        if (source == confirmation) {
            FormCanvas.getInstance().goBack();
        }
    }
}
