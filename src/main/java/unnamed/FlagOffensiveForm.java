package unnamed;

/* Form for reporting a juicecast as offensive.
*/

public final class FlagOffensiveForm extends MenuForm
{
    /**
     * Sends the juicecast id and an optional reason to the server with the j.flag command.
     */
    private String jcId;
    private InputField reasonField;
    private Button sendButton;
    private XmlRequest flagRequest;

    public FlagOffensiveForm(String jcId)
    {
        super(AppResources.getInstance().getText("flag_as_offensive"));
        this.jcId = jcId;

        reasonField = new InputField(AppResources.getInstance().getText("comment"), 128);
        sendButton = new Button(AppResources.getInstance().getText("send"));

        addItems(new FormItem[] {
            sendButton,
            reasonField,
        });
        // Index 1 selects the reason field; the button sits at index 0.
        selectedIndex = 1;
        layoutItems();

        leftCommand = "-";
    }

    public void refresh()
    {
        // Only the Send button acts.
        if (getItem(selectedIndex) != sendButton) {
            return;
        }
        flagRequest = CommentsTask.createFlagRequest(jcId, reasonField.getText(), this);
        flagRequest.start();
    }

    public void onRequestComplete(XmlRequest request)
    {
        // back past this form to the juicecast
        if (request == flagRequest) {
            FormCanvas.getInstance().popForms(2);
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                AppResources.getInstance().getText("juicecast_flagged"));
        }
    }
}
