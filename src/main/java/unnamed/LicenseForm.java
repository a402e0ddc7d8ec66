package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import javax.microedition.midlet.MIDlet;

/**
 * Legal-agreement dialog that drives registration, then the license check, and reacts to the
 * license outcome.
 */
public final class LicenseForm extends AlertDialog {
	private final String userName;
	private final RegistrationRequest registrationTask;
	private ConfirmDialog notificationDialog;
	private LicenseCheckRequest licenseCheck;
	
	public LicenseForm(String title, String userName, RegistrationRequest registrationTask) {
		super(AppConfig.getInstance().getText("legal_agreement"), true, null);
		this.userName = userName;
		this.registrationTask = registrationTask;
		
		setTitle(title);
		this.leftCommand = AppConfig.getInstance().getText("accept");
		this.rightCommand = AppConfig.getInstance().getText("decline");
		
		// This form receives the registration result in onRequestComplete2.
		this.registrationTask.setListener(this);
	}

	public final void handleLeftCommand() {
		// Accepting sends the registration request; declining exits the application.
		this.registrationTask.start2();
	}

	public final void handleRightCommand() {
		FrogJuiceMidlet.get().shutdown();
	}

	public final void onRequestComplete2(XmlTask request) {
		if (request == this.registrationTask && this.registrationTask.success) {
			AppConfig.getInstance().setUserName(this.userName);
			ScreenManager.getInstance().clearPopup();
			ScreenManager.getInstance().showMessage(AppConfig.getInstance().getText("success"), AppConfig.getInstance().getText("registration_successful"));

			// The license check starts only after a successful registration. When it reports back,
			// registrationTask.success is true, so the third branch is reached.
			this.licenseCheck = new LicenseCheckRequest(this, AppConfig.notice, new StringBuffer().append(DeviceInfo.getInstance().getAppId()).append("").toString(), AppConfig.notice2, userName);
			this.licenseCheck.start2();
		} else if (!this.registrationTask.success) {	
			// Registration failed: drop two forms before showing the server's error message.
			ScreenManager.getInstance().popForms(2);
			ConfirmDialog dialog = new ConfirmDialog(AppConfig.getInstance().getText("notification"), this.registrationTask.getErrorMessage());
			ScreenManager.getInstance().setPopup(dialog);
		} else if (request == this.licenseCheck) {
			if (!this.licenseCheck.success) {
				if ("UPGRADE".equals(this.licenseCheck.licenseType)) {
					ScreenManager.getInstance().clearForms();
					this.notificationDialog = new ConfirmDialog(AppConfig.getInstance().getText("notification"),this.licenseCheck.message,	new String[] { AppConfig.getInstance().getText("yes"),	AppConfig.getInstance().getText("not_now") }, this);
					
					ScreenManager.getInstance().setPopup(this.notificationDialog);
				} else if ("LICENSE".equals(this.licenseCheck.licenseType)) {
					ScreenManager.getInstance().clearForms();
					this.notificationDialog = new ConfirmDialog(AppConfig.getInstance().getText("notification"), this.licenseCheck.message, this);
					ScreenManager.getInstance().setPopup(this.notificationDialog);
				} else if ("TRIAL".equals(this.licenseCheck.licenseType)) {
					this.notificationDialog = new ConfirmDialog(AppConfig.getInstance().getText("notification"), this.licenseCheck.message, this);
					ScreenManager.getInstance().setPopup(this.notificationDialog);
				} else if ("TRIAL_ENDED".equals(this.licenseCheck.licenseType)) {
					this.notificationDialog = new ConfirmDialog(AppConfig.getInstance().getText("notification"), this.licenseCheck.message, new String[] { AppConfig.getInstance().getText("buy"), AppConfig.getInstance().getText("exit") },this);

					ScreenManager.getInstance().setPopup(this.notificationDialog);
				}
			}
			
			// Runs whatever the license outcome, so the start form and quick links load even while
			// a license popup is shown.
			NavigationBar.instance.active = true;
			ScreenManager.getInstance().showForm(FrogJuiceMidlet.get().getStartForm());
			QuickLinksForm quickLinks = new QuickLinksForm();
			ScreenManager.getInstance().replaceForm(quickLinks);
			ScreenManager.getInstance().goBackToStart();
			
		}
	}

	public final void onDialogResult(ConfirmDialog dialog) {
		String buttonLabel = dialog.getSelectedLabel();
		
		if (dialog == this.notificationDialog) {
			// TRIAL only acknowledges. LICENSE, QUOTA and either TRIAL_ENDED choice end the
			// application.
			if ("LICENSE".equals(this.licenseCheck.licenseType))
				FrogJuiceMidlet.get().shutdown();
			else if ("TRIAL".equals(this.licenseCheck.licenseType))
				return;
			else if ("TRIAL_ENDED".equals(this.licenseCheck.licenseType))
			{
				// Buttons are told apart by comparing the selected label with the localized text.
				if (buttonLabel == AppConfig.getInstance().getText("buy")) 
				{
					try {
						((MIDlet)FrogJuiceMidlet.get()).platformRequest(AppConfig
								.getInstance().getBuyUrl());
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
				// "Not now", or a missing upgrade link, leaves the application running.
				if ((buttonLabel == AppConfig.getInstance().getText("yes"))&& (this.licenseCheck.upgradeUrl != null)) {
					try {
						// A true result means the MIDlet must exit before the platform can open
						// the link.
						if (((MIDlet)FrogJuiceMidlet.get())
								.platformRequest(this.licenseCheck.upgradeUrl))
							FrogJuiceMidlet.get().shutdown();
					} catch (javax.microedition.io.ConnectionNotFoundException exception2) {
						// Without a browser the link is shown as text and the application stays
						// open.
						ConfirmDialog browserDialog = new ConfirmDialog(AppConfig
								.getInstance().getText("notification"),
								"Cannot open web browser with upgrade link, please go to: "
										+ this.licenseCheck.upgradeUrl);
						ScreenManager.getInstance().setPopup(browserDialog);
						return;
					}
				}
			}
		}
	}
}
