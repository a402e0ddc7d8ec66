package unnamed;

/**
 * Help page opened from the options menu: the help text, then a message to support sent with
 * m.p.support.
 */
public final class HelpForm extends MenuForm {

  private InputField supportField;
  private Button sendButton;
  private XmlRequest supportRequest;

  public HelpForm() {
    super(AppResources.getInstance().getText("help"));

    supportField = new InputField(AppResources.getInstance().getText("contact_support"), 500);
    sendButton = new Button(AppResources.getInstance().getText("send"));

    // Laid out bottom-up: the text at the top, the message field and Send below it.
    addItems(new FormItem[] {
      sendButton,
      supportField,
      new TextPanel(AppResources.getInstance().getText("help_message"), false),
    });
    // Starts on the help text.
    selectedIndex = 2;
    layoutItems();

    // "-" keeps the left softkey blank, as on the about page
    leftCommand = "-";
  }

  public void refresh() {
    // Only the Send button acts.
    if (getItem(selectedIndex) != sendButton) {
      return;
    }
    String text = supportField.getText().trim();
    if (text.length() == 0) {
      FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
          AppResources.getInstance().getText("enter_support_message"));
      return;
    }
    supportRequest = CommentsTask.createSupportRequest(text, this);
    supportRequest.start();
  }

  public void onRequestComplete(XmlRequest request) {
    // back past the progress screen and this form to the options menu
    if (request == supportRequest) {
      FormCanvas.getInstance().popForms(2);
      FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
          AppResources.getInstance().getText("support_message_sent"));
    }
  }
}
