/*
 * Collects an email address, sends a share request for it through CommentsTask, and then shows a
 * popup saying a code was sent, which closes the form when it is dismissed.
 */
package unnamed;

public final class PostToMyspaceForm extends MenuForm implements DialogListener {

	private XmlRequest postTask;
	private MessageBox invalidEmailDialog = null;
	private MessageBox codeSentDialog = null;

	public PostToMyspaceForm() {
		super(AppResources.getInstance().getText("post_to_myspace_menu"));
		addItems(new FormItem[] {
			new Button(AppResources.getInstance().getText("send")),
			new InputField(AppResources.getInstance().getText("email_address"), 240),
			new TextPanel(AppResources.getInstance().getText("post_to_myspace"), false)
		});
		leftCommand = "-";
		// Index 0 is send, 1 the email field and 2 the text, so focus starts on the field.
		selectedIndex = 1;
	}

	public final void refresh() {
		if (selectedIndex == 0) {
			String email = null;
			try {
				// Any exception while reading the field leaves email null, which leads to the
				// invalid-email popup.
				email = ((InputField)getItem(1)).getText();
			} catch (Exception e) {
			}

			// The only check is a length of at least 5 characters.
			if (email != null && email.length() >= 5) {
				postTask = CommentsTask.createMediaboxShareRequest(email, this);
				postTask.start();
			} else {
				invalidEmailDialog = new MessageBox("", AppResources.getInstance().getText("please_enter_valid_email"), this);
				FormCanvas.getInstance().setPopup(invalidEmailDialog);
			}
		}
	}

	public final void onRequestComplete(XmlRequest request) {
		// Any completed request, whatever its result, closes the current form and shows
		// codeSentDialog.
		FormCanvas.getInstance().goBack();
		codeSentDialog = new MessageBox(AppResources.getInstance().getText("check_your_email"), AppResources.getInstance().getText("juicecaster_code_sent"),
				this);
		FormCanvas.getInstance().setPopup(codeSentDialog);
	}

	public final void onDialogResult(MessageBox dialog) {
		// Only dismissing codeSentDialog leaves this form; the invalid-email popup keeps it open.
		if (dialog == codeSentDialog) {
			FormCanvas.getInstance().goBack();
		}
	}
}
