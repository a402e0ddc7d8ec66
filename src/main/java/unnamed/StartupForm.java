/*
 * Shows the splash alert and drives the startup license check. OK either sends the user to
 * phone-number entry or starts a LicenseCheckRequest. onRequestComplete reads the request's
 * licenseType to raise a popup, and in most cases opens the start and quick-links forms.
 * onDialogResult then acts on the answer to that popup, which it recognizes because it is held in
 * currentDialog. The navigation bar is turned off at construction and turned back on only when the
 * check lets startup continue.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public final class StartupForm extends AlertDialog implements DialogListener {
  private LicenseCheckRequest statusChecker;
  private MessageBox currentDialog;

  public StartupForm() {
    super(AppResources.getInstance().getText("juicecaster"), false, null);
    setMessage(AppResources.getInstance().getText("splash_message"));
    FormCanvas.getInstance().goBackToStart();
    NavigationBar.instance.active = false;
  }

  public final void applyCommands() {
    SoftKeys.instance.leftLabel = AppResources.getInstance().getText("ok");
    SoftKeys.instance.rightLabel = AppResources.getInstance().getText("exit");
  }

  public final void handleLeftCommand() {

    // A stored "false" under setting 11, or no saved user name, leads to phone-number entry
    // instead of the check.
    boolean debugFlag = "false".equals(SettingsStore.readString(11));
    if ((AppResources.getInstance().getUserName() == null) || debugFlag) {
      PhoneNumberForm phoneNumberForm = new PhoneNumberForm();
      FormCanvas.getInstance().showForm(phoneNumberForm);
      FormCanvas.getInstance().goBackToStart();
      return;
    }
    // The request is created anew on every OK press. Its result arrives in onRequestComplete.
    statusChecker = new LicenseCheckRequest(this,
      AppResources.notice, new StringBuffer().append(DeviceConfig.getInstance().getAppId()).append("").toString(),
      AppResources.notice2, AppResources.getInstance().getUserName());
    statusChecker.start();
  }

  public final void onDialogResult(MessageBox messageBox) {
    String msg = messageBox.getSelectedLabel();
    if (messageBox == currentDialog) {
      // Only the popup raised by onRequestComplete reaches here, so statusChecker is set. LICENSE,
      // QUOTA and TRIAL_ENDED end the app, while TRIAL keeps it running. Labels are compared by
      // reference with the text from getText.
      if ("LICENSE".equals(statusChecker.licenseType)) {
        FrogJuiceMidlet.get().shutdown();
        return;
      }
      if ("TRIAL".equals(statusChecker.licenseType)) {
        return;
      }
      if ("TRIAL_ENDED".equals(statusChecker.licenseType)) {
        // Buy opens the purchase URL and exits whether or not the platform could handle it; Exit
        // or any other choice exits as well.
        if (msg == AppResources.getInstance().getText("buy")) {
          try {
            ((MIDlet) (FrogJuiceMidlet.get())).platformRequest(AppResources.getInstance().getBuyUrl());
            FrogJuiceMidlet.get().shutdown();
            return;
          } catch (ConnectionNotFoundException e) {
            FrogJuiceMidlet.get().shutdown();
            return;
          }
        }
        FrogJuiceMidlet.get().shutdown();
        return;
      }
      if ("QUOTA".equals(statusChecker.licenseType)) {
        FrogJuiceMidlet.get().shutdown();
        return;
      }
      if ("UPGRADE".equals(statusChecker.licenseType)) {
        if (msg == AppResources.getInstance().getText("yes")) {
          if (statusChecker.upgradeUrl != null) {
            try {
              // A true result means the platform needs the MIDlet to exit before the URL is
              // fetched, so the app shuts down; false leaves it running. Declining, or having no
              // URL, also leaves it running.
              if (((MIDlet)FrogJuiceMidlet.get()).platformRequest(statusChecker.upgradeUrl)) {
                FrogJuiceMidlet.get().shutdown();
                return;
              } else {
                return;
              }
            } catch (ConnectionNotFoundException e) {
              MessageBox dialog = new MessageBox(AppResources.getInstance().getText("notification"), new StringBuffer().append(AppResources.getInstance().getText("Cannot_open_web_browser")).append(statusChecker.upgradeUrl).toString());
              FormCanvas.getInstance().setPopup(dialog);
              return;
            }
          }

        }

      }

    } else if (StringUtil.equalsNonNullIgnoreCase(AppResources.getInstance().getText("yes"), messageBox.getSelectedLabel())) {
      // Any other popup ends the app when its chosen label is yes, matched without regard to case.
      FrogJuiceMidlet.get().shutdown();
    }
  }

  public final void onRequestComplete(XmlRequest request) {
    if (request == statusChecker) {
      // A failed check raises a popup chosen by type. UPGRADE and LICENSE reset to the start and
      // stop here, so the forms below never open for them. TRIAL and TRIAL_ENDED fall through, so
      // the quick-links form opens under their popup. A successful check, or any other type, goes
      // straight to the forms.
      if (!statusChecker.success) {
        if ("UPGRADE".equals(statusChecker.licenseType)) {
          currentDialog = new MessageBox(AppResources.getInstance().getText("notification"), statusChecker.message, new String[] { AppResources.getInstance().getText("yes"), AppResources.getInstance().getText("not_now") }, this);
          FormCanvas.getInstance().setPopup(currentDialog);
          FormCanvas.getInstance().resetToStart();
          return;
        }
        if ("LICENSE".equals(statusChecker.licenseType)) {
          currentDialog = new MessageBox(AppResources.getInstance().getText("notification"), statusChecker.message, this);
          FormCanvas.getInstance().setPopup(currentDialog);
          FormCanvas.getInstance().resetToStart();
          return;
        }
        if ("TRIAL".equals(statusChecker.licenseType)) {
          currentDialog = new MessageBox(AppResources.getInstance().getText("notification"), statusChecker.message, this);
          FormCanvas.getInstance().setPopup(currentDialog);
        } else if ("TRIAL_ENDED".equals(statusChecker.licenseType)) {
          currentDialog = new MessageBox(AppResources.getInstance().getText("notification"), statusChecker.message, new String[] { AppResources.getInstance().getText("buy"), AppResources.getInstance().getText("exit") }, this);
          FormCanvas.getInstance().setPopup(currentDialog);
        }

      }

      // Reached on success and on the two trial outcomes; this is the only place navigation is
      // turned back on.
      NavigationBar.instance.active = true;
      FormCanvas.getInstance().showForm(FrogJuiceMidlet.get().getStartForm());
      QuickLinksForm quickLinksForm = new QuickLinksForm();
      FormCanvas.getInstance().replaceForm(quickLinksForm);
      FormCanvas.getInstance().goBackToStart();
    }
  }

}
