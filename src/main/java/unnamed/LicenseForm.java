/*
 * Shows the legal agreement, and starts registration on accept or shuts the MIDlet down on
 * decline. Registration reports back to onRequestComplete. On success that method stores the user
 * name and starts a LicenseCheckRequest, which reports to the same method. The licence result
 * chooses a notification by licenseType, and then navigation is reset to the start form with a
 * QuickLinksForm. onDialogResult reads the shared licenseCheck and notificationDialog fields to
 * act on that notification's buttons.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import javax.microedition.midlet.MIDlet;

public final class LicenseForm extends AlertDialog {
	private final String userName;
	private final RegistrationRequest registrationTask;
	private MessageBox notificationDialog;
	private LicenseCheckRequest licenseCheck;
	
	public LicenseForm(String title, String userName, RegistrationRequest registrationTask) {
		super(AppResources.getInstance().getText("legal_agreement"), true, null);
		this.userName = userName;
		this.registrationTask = registrationTask;
		
		setMessage(title);
		this.leftCommand = AppResources.getInstance().getText("accept");
		this.rightCommand = AppResources.getInstance().getText("decline");
		
		// This form receives the registration result in onRequestComplete.
		this.registrationTask.setListener(this);
	}

	public final void handleLeftCommand() {
		this.registrationTask.start();
	}

	public final void handleRightCommand() {
		FrogJuiceMidlet.get().shutdown();
	}

	public final void onRequestComplete(XmlRequest request) {
		// Both requests report here, so the sender is told apart by identity.
		if (request == this.registrationTask && this.registrationTask.success) {
			AppResources.getInstance().setUserName(this.userName);
			FormCanvas.getInstance().clearPopup();
			FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("success"), AppResources.getInstance().getText("registration_successful"));

			// This form is passed as listener, so the licence result comes back into this method
			// and matches request == licenseCheck.
			this.licenseCheck = new LicenseCheckRequest(this, AppResources.notice, new StringBuffer().append(DeviceConfig.getInstance().getAppId()).append("").toString(), AppResources.notice2, userName);
			this.licenseCheck.start();
		} else if (!this.registrationTask.success) {	
			FormCanvas.getInstance().popForms(2);
			MessageBox dialog = new MessageBox(AppResources.getInstance().getText("notification"), this.registrationTask.getErrorMessage());
			FormCanvas.getInstance().setPopup(dialog);
		} else if (request == this.licenseCheck) {
			if (!this.licenseCheck.success) {
				// Only a failed check shows a dialog. UPGRADE offers yes and not now. LICENSE and
				// TRIAL get a single-button box, and TRIAL_ENDED offers buy and exit. UPGRADE and
				// LICENSE reset to the start form first. Any other type shows nothing here.
				if ("UPGRADE".equals(this.licenseCheck.licenseType)) {
					FormCanvas.getInstance().resetToStart();
					this.notificationDialog = new MessageBox(AppResources.getInstance().getText("notification"),this.licenseCheck.message,	new String[] { AppResources.getInstance().getText("yes"),	AppResources.getInstance().getText("not_now") }, this);
					
					FormCanvas.getInstance().setPopup(this.notificationDialog);
				} else if ("LICENSE".equals(this.licenseCheck.licenseType)) {
					FormCanvas.getInstance().resetToStart();
					this.notificationDialog = new MessageBox(AppResources.getInstance().getText("notification"), this.licenseCheck.message, this);
					FormCanvas.getInstance().setPopup(this.notificationDialog);
				} else if ("TRIAL".equals(this.licenseCheck.licenseType)) {
					this.notificationDialog = new MessageBox(AppResources.getInstance().getText("notification"), this.licenseCheck.message, this);
					FormCanvas.getInstance().setPopup(this.notificationDialog);
				} else if ("TRIAL_ENDED".equals(this.licenseCheck.licenseType)) {
					this.notificationDialog = new MessageBox(AppResources.getInstance().getText("notification"), this.licenseCheck.message, new String[] { AppResources.getInstance().getText("buy"), AppResources.getInstance().getText("exit") },this);

					FormCanvas.getInstance().setPopup(this.notificationDialog);
				}
			}
			
			// This runs whether or not the check succeeded, after any notification popup has been
			// set.
			NavigationBar.instance.active = true;
			FormCanvas.getInstance().showForm(FrogJuiceMidlet.get().getStartForm());
			QuickLinksForm quickLinks = new QuickLinksForm();
			FormCanvas.getInstance().replaceForm(quickLinks);
			FormCanvas.getInstance().goBackToStart();
			
		}
	}

	public final void onDialogResult(MessageBox dialog) {
		String buttonLabel = dialog.getSelectedLabel();
		
		if (dialog == this.notificationDialog) {
			// LICENSE and QUOTA exit on any button. TRIAL returns and leaves the app running.
			if ("LICENSE".equals(this.licenseCheck.licenseType))
				FrogJuiceMidlet.get().shutdown();
			else if ("TRIAL".equals(this.licenseCheck.licenseType))
				return;
			else if ("TRIAL_ENDED".equals(this.licenseCheck.licenseType))
			{
				if (buttonLabel == AppResources.getInstance().getText("buy")) 
				{
					try {
						((MIDlet)FrogJuiceMidlet.get()).platformRequest(AppResources
								.getInstance().getBuyUrl());
						// The platformRequest result is ignored here, so the app exits whether the
						// request opened or threw ConnectionNotFoundException.
						FrogJuiceMidlet.get().shutdown();
					} catch (javax.microedition.io.ConnectionNotFoundException exception) {
						FrogJuiceMidlet.get().shutdown();
					}
				} else {
					FrogJuiceMidlet.get().shutdown();
				}
			} else if ("QUOTA".equals(this.licenseCheck.licenseType))
				FrogJuiceMidlet.get().shutdown();
			else if ("UPGRADE".equals(this.licenseCheck.licenseType))
			{
				// Under MIDP, platformRequest returns true when the MIDlet must exit before the
				// request is served, so the app shuts down only in that case. Otherwise, and on
				// not now, it keeps running.
				if ((buttonLabel == AppResources.getInstance().getText("yes"))&& (this.licenseCheck.upgradeUrl != null)) {
					try {
						if (((MIDlet)FrogJuiceMidlet.get())
								.platformRequest(this.licenseCheck.upgradeUrl))
							FrogJuiceMidlet.get().shutdown();
					} catch (javax.microedition.io.ConnectionNotFoundException exception2) {
						// When the browser cannot be opened, the upgrade URL is shown in a popup
						// for the user to visit by hand.
						MessageBox browserDialog = new MessageBox(AppResources
								.getInstance().getText("notification"),
								"Cannot open web browser with upgrade link, please go to: "
										+ this.licenseCheck.upgradeUrl);
						FormCanvas.getInstance().setPopup(browserDialog);
						return;
					}
				}
			}
		}
	}
}
