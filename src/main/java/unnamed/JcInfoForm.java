package unnamed;

/* Form for adding a title, caption and keywords to a published juicecast.
*/

public final class JcInfoForm extends MenuForm
{
    /**
     * Sent to the server with the j.edit command; location, topic and community are left out.
     */
    private String jcId;
    private InputField titleField;
    private InputField captionField;
    private InputField keywordsField;
    private Button saveButton;
    private XmlRequest editRequest;

    public JcInfoForm(String jcId)
    {
        super(AppResources.getInstance().getText("add_jc_info"));
        this.jcId = jcId;

        titleField = new InputField(AppResources.getInstance().getText("add_title"), 100);
        captionField = new InputField(AppResources.getInstance().getText("caption"), 240);
        keywordsField = new InputField(AppResources.getInstance().getText("keywords"), 100);
        saveButton = new Button(AppResources.getInstance().getText("save"));

        addItems(new FormItem[] {
            saveButton,
            keywordsField,
            captionField,
            titleField,
        });
        // Focus starts on the title at the top.
        selectedIndex = 3;
        layoutItems();

        leftCommand = "-";
    }

    public void refresh()
    {
        // Only the Save button acts.
        if (getItem(selectedIndex) != saveButton) {
            return;
        }
        editRequest = CommentsTask.createEditRequest(jcId, titleField.getText(), captionField.getText(),
            keywordsField.getText(), null, null, null, this);
        editRequest.start();
    }

    public void onRequestComplete(XmlRequest request)
    {
        // back to the published menu
        if (request == editRequest) {
            FormCanvas.getInstance().popForms(2);
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                AppResources.getInstance().getText("information_has_been_saved"));
        }
    }
}
