/*
 * Logs a known user in with a password, then checks the account's license and moves to the app's
 * start screens. refresh starts a ValidateTask or opens the reset prompt. A successful login
 * starts a LicenseCheckRequest, and its completion resets navigation to the start form with
 * QuickLinksForm. Popups are told apart in onDialogResult by comparing them with the dialog
 * fields. What a license dialog does depends on accountCheck.licenseType.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import javax.microedition.io.ConnectionNotFoundException;

public final class LoginForm extends MenuForm implements DialogListener {

	/**
	 * Fixed for the form's lifetime; sent with the login, the license check and the reset request,
	 * and stored with setUserName after a successful login.
	 */
	private final String username;
	private ValidateTask loginTask;
	private PasswordResetTask resetTask;
	
	private Button loginButton = new Button(AppResources.getInstance().getText("log_in"));
	private Button forgotPasswordButton = new Button(AppResources.getInstance().getText("forgot_password"));
	private InputField passwordField = InputField.createPassword(AppResources.getInstance().getText("enter_password")+":", "", 64);

	/**
	 * Kept so that onDialogResult can tell which popup answered, by identity.
	 */
	private MessageBox resetPasswordDialog;
	private MessageBox licenseDialog;
	private MessageBox invalidPasswordDialog;
	private MessageBox passwordResetDialog;
	
	/**
	 * Still read in onDialogResult, where its licenseType decides what closing licenseDialog does.
	 */
	private LicenseCheckRequest accountCheck;
	
	
	public LoginForm(String name) {
		super(AppResources.getInstance().getText("welcome_back"));
		username = name;
				
		// The order fixes the indices: 0 is forgot password, 1 is log in, 2 is the password field
		// and 3 is the text. selectedIndex 2 therefore focuses the password field.
		addItems(new FormItem[] { forgotPasswordButton, loginButton,
				passwordField, new TextPanel(AppResources.getInstance().getText("welcome_back_message"), false) });
		selectedIndex = 2;
		leftCommand = "-";
	}
	
	public final void refresh() {
		Object item = items.elementAt(selectedIndex);
		
		if (item == loginButton) {
			String pass = passwordField.getText();
			// A null or empty password shows a message and sends no request.
			if (pass != null && pass.length() != 0) {
				loginTask = new ValidateTask(username, passwordField.getText(), AppResources.getInstance().getCarrierCode(), this);
				loginTask.start();
			} else {
				FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("enter_password"));
			}
		} else if (item == forgotPasswordButton) {
			// The answer is handled in the resetPasswordDialog branch of onDialogResult.
			resetPasswordDialog = new MessageBox(AppResources.getInstance().getText("reset_password"), AppResources.getInstance().getText("reset_password_text"), new String[] {
					AppResources.getInstance().getText("reset_password"), AppResources.getInstance().getText("cancel")}, this);
			FormCanvas.getInstance().setPopup(resetPasswordDialog);
		}
	}
	
	public final void onRequestComplete(XmlRequest request) {
		if (request == loginTask) {
			if (loginTask.success) {
				AppResources.getInstance().setUserName(username);
				
				accountCheck = new LicenseCheckRequest(this, AppResources.notice, DeviceConfig.getInstance().getAppId()+"",
						AppResources.notice2, username);
				accountCheck.start();
			} else {
				// The current form is closed before the popup offers try again or reset.
				FormCanvas.getInstance().goBack();
				invalidPasswordDialog = new MessageBox(AppResources.getInstance().getText("notification"),
						AppResources.getInstance().getText("invalid_password"), new String[] { AppResources.getInstance().getText("try_again"), AppResources.getInstance().getText("reset") }, this);
				FormCanvas.getInstance().setPopup(invalidPasswordDialog);
			}
		} else if (request == accountCheck) {
			if (!accountCheck.success) {
				// Each license type gets its own button set: UPGRADE offers yes or not now,
				// TRIAL_ENDED offers buy or exit, and LICENSE and TRIAL get a message box with no
				// button labels.
				if ("UPGRADE".equals(accountCheck.licenseType)) {
					licenseDialog = new MessageBox(AppResources.getInstance().getText("notification"), accountCheck.message, new String[] {
							AppResources.getInstance().getText("yes"), AppResources.getInstance().getText("not_now") }, this);
					FormCanvas.getInstance().setPopup(licenseDialog);
				} else if ("LICENSE".equals(accountCheck.licenseType)) {
					licenseDialog = new MessageBox(AppResources.getInstance().getText("notification"), accountCheck.message, this);
					FormCanvas.getInstance().setPopup(licenseDialog);
				} else if ("TRIAL".equals(accountCheck.licenseType)) {
					licenseDialog = new MessageBox(AppResources.getInstance().getText("notification"), accountCheck.message, this);
					FormCanvas.getInstance().setPopup(licenseDialog);
				} else if ("TRIAL_ENDED".equals(accountCheck.licenseType)) {
					licenseDialog = new MessageBox(AppResources.getInstance().getText("notification"), accountCheck.message, new String[] {
							AppResources.getInstance().getText("buy"), AppResources.getInstance().getText("exit") }, this);
					FormCanvas.getInstance().setPopup(licenseDialog);
				}
			}

			// Runs whether or not the check succeeded, after any license popup is set. The stack
			// is reset to the start form, the navigation bar is activated, the top form is
			// replaced with QuickLinksForm, and navigation returns to start.
			FormCanvas.getInstance().resetToStart();
			NavigationBar.instance.active = true;
			FormCanvas.getInstance().showForm(FrogJuiceMidlet.get().getStartForm());

			QuickLinksForm quickLinks = new QuickLinksForm();
			FormCanvas.getInstance().replaceForm(quickLinks);
			FormCanvas.getInstance().goBackToStart();
		} else if (request == resetTask) {
			if (resetTask.success) {
				passwordResetDialog = new MessageBox(AppResources.getInstance().getText("password_reset"),
						AppResources.getInstance().getText("password_reset_message") +
						" " + username +".", this);
				FormCanvas.getInstance().setPopup(passwordResetDialog);
			} else {
				FormCanvas.getInstance().goBack();
				// A failed reset reuses the resetPasswordDialog field, so its answer is routed to
				// the reset prompt branch of onDialogResult.
				resetPasswordDialog = new MessageBox(AppResources.getInstance().getText("notification"),
						AppResources.getInstance().getText("unable_to_reset_password"), this);
				FormCanvas.getInstance().setPopup(resetPasswordDialog);
			}
		}

		if (request == null) {
			AppResources.getInstance().setProfileName(((ContactLookupTask) null).username);
			AppResources.getInstance().setEmail(((ContactLookupTask) null).email);
		}
	}

	public final void onDialogResult(MessageBox box) {
		String selectedLabel = box.getSelectedLabel();
		
		if (box == invalidPasswordDialog) {
			// Try again puts focus back on the password field (index 2).
			if (selectedLabel.equals(AppResources.getInstance().getText("try_again"))) {
				selectedIndex = 2;
				FormCanvas.getInstance().repaint();
			} else if (selectedLabel.equals(AppResources.getInstance().getText("reset"))) {
				resetTask = new PasswordResetTask(username, this);
				resetTask.start();
			}
		} else if (box == licenseDialog) {
			// The action is chosen by the account's licenseType, not by the dialog's text. LICENSE
			// and QUOTA always shut down, and TRIAL does nothing.
			if ("LICENSE".equals(accountCheck.licenseType)) {
				FrogJuiceMidlet.get().shutdown();
			} else if ("TRIAL".equals(accountCheck.licenseType)) {
			} else if ("TRIAL_ENDED".equals(accountCheck.licenseType)) {
				// Buy opens the purchase URL and then shuts down, and it also shuts down if the
				// URL cannot be opened. Any other label shuts down too.
				if (selectedLabel == AppResources.getInstance().getText("buy")) {
					try {
						FrogJuiceMidlet.get().platformRequest(AppResources.getInstance().getBuyUrl());
						FrogJuiceMidlet.get().shutdown();
					} catch (ConnectionNotFoundException e) {
						FrogJuiceMidlet.get().shutdown();
					}
				} else {
					FrogJuiceMidlet.get().shutdown();
				}
			} else if ("QUOTA".equals(accountCheck.licenseType)) {
				FrogJuiceMidlet.get().shutdown();
			} else if ("UPGRADE".equals(accountCheck.licenseType)) {
				if (selectedLabel == AppResources.getInstance().getText("yes")) {
					if (accountCheck.upgradeUrl != null) {
						try {
							// In MIDP, platformRequest returns true when the MIDlet must exit
							// before the request can be handled, so the app shuts down only then.
							// If the link fails, a popup shows the URL and the app keeps running.
							if (FrogJuiceMidlet.get().platformRequest(accountCheck.upgradeUrl)) {
								FrogJuiceMidlet.get().shutdown();
							}
						} catch (ConnectionNotFoundException e) {
							MessageBox dialog2 = new MessageBox(AppResources.getInstance().getText("notification"),
									AppResources.getInstance().getText("upgrade_url_link_error") + " " //$NON-NLS-1$
											+ accountCheck.upgradeUrl);
							FormCanvas.getInstance().setPopup(dialog2);
						}
					}
				}
			}
		} else if (box == resetPasswordDialog) {
			if (selectedLabel == AppResources.getInstance().getText("reset_password")) {
				resetTask = new PasswordResetTask(username, this);
				resetTask.start();
			} else if (selectedLabel == AppResources.getInstance().getText("cancel")) {
			}
		} else if (box == null) {
		} else if (box == passwordResetDialog) {
			// Closing the reset confirmation removes one form from the stack.
			FormCanvas.getInstance().popForms(1);
		}
	}
}
