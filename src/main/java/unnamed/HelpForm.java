package unnamed;

/**
 * Read-only help page opened from the options menu.
 */
public final class HelpForm extends AlertDialog {

  public HelpForm() {
    super(AppResources.getInstance().getText("help"), true, null);
    // "-" keeps the left softkey blank, as on the about page
    setLeftCommand("-");
    setMessage(AppResources.getInstance().getText("help_message"));
  }
}
