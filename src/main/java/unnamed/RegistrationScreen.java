/*
 * Collects registration details and checks them when Done is selected. It then builds a
 * RegistrationRequest and starts a LegalScreen task with this screen as listener. When that task
 * completes, a LicenseForm opens with the legal text, phone number and the unsent request. A
 * DataLoader result instead opens a CarrierListScreen, which reports the chosen carrier through
 * setCarrier. carrierCode starts from AppResources and is replaced by that choice.
 */
package unnamed;

public final class RegistrationScreen extends MenuForm {

    public RegistrationScreen(String phoneNumber) {
        super(AppResources.getInstance().getText("registration"));

        this.phoneNumber = phoneNumber;
        String dobText = AppResources.getInstance().getText("dob");
        // Screens with a capture height of 128 or less get the shorter birthdate label.
        if (DeviceConfig.getInstance().getCaptureHeight() <= 128) {
            dobText = AppResources.getInstance().getText("dob_small");
        }

        // The 20-character profile name limit sits above the 4-character minimum that refresh
        // checks.
        profileNameField = InputField.create(AppResources.getInstance().getText("profile_name") + ":", "", 20);

        phoneField = InputField.createHinted(AppResources.getInstance().getText("phone_number") + ":", "", 20);

        passwordField = InputField.createPassword(AppResources.getInstance().getText("password") + ":", "", 128);

        verifyPasswordField = InputField.createPassword(AppResources.getInstance().getText("verify_password") + ":", "", 128);

        // The birthdate field allows 8 characters, matching the exact length that refresh
        // requires.
        birthdateField = InputField.createHinted(dobText + ":", "", 8);

        doneCommand = new Button(AppResources.getInstance().getText("done"));
        phoneField.setText(phoneNumber);
        phoneField.moveCursorToEnd();
        addItems(new FormItem[]{doneCommand, birthdateField, verifyPasswordField, passwordField, phoneField, profileNameField});

        // Selection starts on the last item added, the profile name field.
        selectedIndex = super.items.size() - 1;
        layoutItems();

        leftCommand = "-";
    }
    private String phoneNumber;
    private InputField profileNameField;
    private InputField phoneField;
    private InputField passwordField;
    private InputField verifyPasswordField;
    private InputField birthdateField;
    private Button doneCommand;
    private RegistrationRequest registrationRequest;
    String carrierCode = AppResources.getInstance().getCarrierCode();
    private LegalScreen registrationTask;

    /**
     * CarrierListScreen hands over the chosen carrier; its code is what the registration sends.
     */
    public final void setCarrier(String name, String code) {
        carrierCode = code;
    }

    public final void refresh() {
        FormItem item = getItem(selectedIndex);
        
        if (item == doneCommand) {
            String userName = profileNameField.getText();

            // Checks run in order and stop at the first failure with a message. For example, a
            // profile name "abc" fails here before the phone is checked.
            if (userName == null || userName.length() < 4) {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("invalid_profile_name"), AppResources.getInstance().getText("username_min_length"));
                return;
            }
            String newNumber = phoneField.getText();
            // For example, a 9-digit number fails, and 10 to 20 characters pass.
            if (newNumber.length() < 10 || newNumber.length() > 20) {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("enter_valid_phone"));
                return;
            }
            // phoneNumber is updated only after the phone check passes, so LicenseForm later gets
            // the checked number.
            phoneNumber = newNumber;
            String password = passwordField.getText();

            if (password == null || password.length() < 6) {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("invalid_password"), AppResources.getInstance().getText("password_min_length_message"));
                return;
            }
            // 32 is the space character, so any space in the password is rejected.
            if (password.indexOf(32) >= 0) {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("invalid_password"), AppResources.getInstance().getText("no_spaces_allowed_in_password"));
                return;
            }
            String verifiedPassword = verifyPasswordField.getText();
            if (!password.equals(verifiedPassword)) {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("invalid_password"), AppResources.getInstance().getText("verify_password"));
                return;
            }

            String dob = birthdateField.getText();
            // Only the length is checked, so any 8 characters such as "19900101" pass.
            if (dob.length() != 8) {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("invalid_birthdate"), AppResources.getInstance().getText("enter_valid_birthdate"));
                return;
            }
            String deviceId = DeviceConfig.getInstance().getAppId();
                // The request is built here but not started; onRequestComplete passes it to
                // LicenseForm along with the legal text.
                registrationRequest = new RegistrationRequest(userName, "", password, dob, carrierCode, newNumber, deviceId, AppResources.getInstance().getUploadSession().id, AppResources.getInstance().getSelectedUrl(), this);
                registrationTask = new LegalScreen(this);
                registrationTask.start();
        }
    }
 
    public final void onRequestComplete(XmlRequest sender) {
        // Any DataLoader result opens the carrier list loaded as page 0.
        if (sender instanceof DataLoader) {
            CarrierListScreen carrierList = new CarrierListScreen(this);
            carrierList.loadItems(sender.getResults(), 0, false, false);
            FormCanvas.getInstance().replaceForm(carrierList);
            return;
        }
        if (sender == registrationTask) {
            LicenseForm musicItem = new LicenseForm(registrationTask.legalText, phoneNumber, registrationRequest);
            FormCanvas.getInstance().replaceForm(musicItem);
        }
    }
}
