package unnamed;

/* Form for editing the user's email address.
*/

public final class EmailEditForm extends MenuForm
{
    /**
     * Form for editing the user's email address, sent to the server by SettingsPage.
     */
    private InputField emailField;
    private SettingsPage updateTask;
    private Button updateButton;

    public EmailEditForm(String title)
    {
        super(title);

        // Prefilled from the stored user filter, or empty when there is none; input is limited to
        // 100 characters.
        emailField = InputField.create(
            AppResources.getInstance().getText("email_address"),
            AppResources.getInstance().getEmail() == null ? "" : AppResources.getInstance().getEmail(), 100);

        //create update Button
        updateButton = new Button(AppResources.getInstance().getText("update"));

            addItems(new FormItem[] {
            updateButton,
            emailField,
            new Spacer(10),
            new TextPanel(AppResources.getInstance().getText("update_email")),
        });
        // Index 1 selects the email field; the button sits at index 0.
        selectedIndex = 1;
    }

    public void refresh()
    {
        String email = emailField.getText();
        email = email.trim();

        boolean validLogin = EmailValidator.isValid(email);

        // An invalid address gets the same message as on the invite forms; nothing is sent.
        if (!validLogin) {
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("please_enter_valid_email"));
            return;
        }

        
            updateTask = new SettingsPage(emailField.getText(), "email", this);
            updateTask.start();
    }

    /**
     * Runs for any finished request; the stored value is the field's text.
     */
    public void onRequestComplete(XmlRequest requestScreen)
    {
        //we navigate back after update
        FormCanvas.getInstance().goBack();
        FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
            AppResources.getInstance().getText("email_updated"));
        AppResources.getInstance().setEmail(emailField.getText());
    }
}
