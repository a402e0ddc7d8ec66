package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Account settings: alerts, e-mail address, list view and profile recovery.
 */
public final class SettingsForm extends MenuForm
{
    private ListItem viewItem;
    private SettingsLoader alertsRequest;

    public SettingsForm()
    {
        super(AppResources.getInstance().getText("settings"));

        Image div = AppResources.getInstance().getDividerImage();

        viewItem = new ListItem(getViewLabel(), div);
        addItems(new FormItem[] {
            new ListItem(AppResources.getInstance().getText("manage_alerts"), div),
            new ListItem(AppResources.getInstance().getText("email_address"), div),
            viewItem,
            new ListItem(AppResources.getInstance().getText("recover_profile"), div),
        });
        selectedIndex = 0;

        leftCommand = "-";
    }

    public void refresh()
    {
        ListItem item = (ListItem)getItem(selectedIndex);
        String text = item.getLabel();
        // Labels are compared by identity with the instances getText returns.
        if (text == AppResources.getInstance().getText("manage_alerts")) {
            // the current alert flags come first; onRequestComplete opens the form
            alertsRequest = new SettingsLoader(this);
            alertsRequest.start();
        }
        else if (text == AppResources.getInstance().getText("email_address")) {
            EmailEditForm emailForm = new EmailEditForm(text);
            FormCanvas.getInstance().showForm(emailForm);
        }
        else if (item == viewItem) {
            // Mode 2 shows large rows with thumbnails, mode 1 small rows. It is kept in record
            // slot 2 and applies to the lists opened from now on.
            AppResources.getInstance().setUploadMode(AppResources.getInstance().getUploadMode() == 2 ? 1 : 2);
            viewItem.setLabel(getViewLabel());
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                AppResources.getInstance().getText("information_has_been_saved"));
        }
        else if (text == AppResources.getInstance().getText("recover_profile")) {
            RecoverProfileForm recoverForm = new RecoverProfileForm();
            FormCanvas.getInstance().showForm(recoverForm);
        }
    }

    public void onRequestComplete(XmlRequest request)
    {
        if (request == alertsRequest) {
            AlertSettingsForm alertsForm = new AlertSettingsForm(alertsRequest.alertEmail, alertsRequest.alertSms);
            FormCanvas.getInstance().replaceForm(alertsForm);
        }
    }

    /**
     * Like the alert entries, the label names what a selection does.
     */
    private static String getViewLabel()
    {
        return AppResources.getInstance().getText(
            AppResources.getInstance().getUploadMode() == 2 ? "turn_off_thumbnails" : "turn_on_thumbnails");
    }
}
