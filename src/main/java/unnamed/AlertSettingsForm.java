/*
 * A two-item menu that toggles email and SMS alerts through a server request. Picking an item
 * sends an AlertSettingsRequest with that one flag inverted. When the request calls back, the form
 * goes back, shows a saved notice and relabels both items from the values the request carried.
 * Each label names the action it would take, so an item reads "turn off" while its flag is on.
 */
package unnamed;

public final class AlertSettingsForm extends MenuForm
{
  /**
   * Mirrors the state as last saved; changed only in onRequestComplete.
   */
  private boolean emailAlerts = false;
  private boolean smsAlerts = false;

  private ListItem emailAlertItem = null;
  private ListItem smsAlertItem = null;
  /**
   * Kept so onRequestComplete can read back the values that were sent.
   */
  private AlertSettingsRequest saveRequest;

  public AlertSettingsForm(boolean anEmailAlertOn, boolean aSmsAlertOn)
  {
    super(AppResources.getInstance().getText("manage_alerts"));
    this.emailAlerts = anEmailAlertOn;
    this.smsAlerts = aSmsAlertOn;

    if (anEmailAlertOn)
      this.emailAlertItem = new ListItem(AppResources.getInstance().getText("turn_off_email_alerts"));
    else {
      this.emailAlertItem = new ListItem(AppResources.getInstance().getText("turn_on_email_alerts"));
    }
    if (aSmsAlertOn)
      this.smsAlertItem = new ListItem(AppResources.getInstance().getText("turn_off_sms_alerts"));
    else {
      this.smsAlertItem = new ListItem(AppResources.getInstance().getText("turn_on_sms_alerts"));
    }
    addItems(new FormItem[] { this.emailAlertItem, this.smsAlertItem });

    this.leftCommand = "-";
  }

  public final void refresh() {
    // Index 0 is the email item and any other index the SMS item; the request gets that flag
    // inverted and the other unchanged.
    if (this.selectedIndex == 0) {
      if (this.emailAlerts)
        this.saveRequest = new AlertSettingsRequest(false, this.smsAlerts, this);
      else {
        this.saveRequest = new AlertSettingsRequest(true, this.smsAlerts, this);
      }
      this.saveRequest.start();
    } else {
      if (this.smsAlerts)
        this.saveRequest = new AlertSettingsRequest(this.emailAlerts, false, this);
      else {
        this.saveRequest = new AlertSettingsRequest(this.emailAlerts, true, this);
      }
      this.saveRequest.start();
    }
  }

  /**
   * Example: with email on, SMS off and item 0 chosen, the request carries (false, false). After
   * completion emailAlerts is false and the email item reads "turn on email alerts".
   */
  public final void onRequestComplete(XmlRequest request) {
    FormCanvas.getInstance().goBack();
    FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("information_has_been_saved"));

    // Flags and labels change only after the save request completes, taking the request's values.
    this.emailAlerts = this.saveRequest.alertEmail;
    this.smsAlerts = this.saveRequest.alertSms;

    if (this.emailAlerts)
      this.emailAlertItem.setLabel(AppResources.getInstance().getText("turn_off_email_alerts"));
    else {
      this.emailAlertItem.setLabel(AppResources.getInstance().getText("turn_on_email_alerts"));
    }
    if (this.smsAlerts)
      this.smsAlertItem.setLabel(AppResources.getInstance().getText("turn_off_sms_alerts"));
    else {
      this.smsAlertItem.setLabel(AppResources.getInstance().getText("turn_on_sms_alerts"));
    }

    FormCanvas.getInstance().repaint();
  }
}
