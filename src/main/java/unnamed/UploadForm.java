package unnamed;

import java.util.Vector;

/**
 * Last step before sending a private message or a titled item: asks for the recipient (private
 * items only) and a title, then posts text with CreateJuicecastRequest and media with
 * MediaUploadTask.
 */
public final class UploadForm extends MenuForm
{

    private final MessageContent item;

    /**
     * Only present for private items (flagA); prefilled with the caption the caller set.
     */
    private InputField recipientField;

    private InputField titleField;

    private ListItem submitCommand;

    private CreateJuicecastRequest textRequest;
    private MediaUploadTask uploadRequest;


    public UploadForm(MessageContent item, String title)
    {
        super(title);
        this.item = item;
        submitCommand = new ListItem(AppResources.getInstance().getText("submit"));
        titleField = new InputField(AppResources.getInstance().getText("add_title"), 100);
        Vector itemVector = new Vector();
        itemVector.addElement(submitCommand);
        itemVector.addElement(titleField);
        if (item.flagA)
        {
            recipientField = InputField.create(AppResources.getInstance().getText("profile_name"), item.caption, 20);
            itemVector.addElement(recipientField);
        }
        addItems(itemVector);
        // Focus starts on the topmost field: the recipient when there is one, else the title.
        selectedIndex = itemVector.size() - 1;
        layoutItems();
    }

    /**
     * Only Submit acts. The recipient goes into caption and the title into description before the
     * item is sent.
     */
    public void refresh()
    {
        if (items.elementAt(selectedIndex) != submitCommand)
        {
            return;
        }
        if (recipientField != null)
        {
            if (recipientField.getText().length() == 0)
            {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                    AppResources.getInstance().getText("enter_username"));
                return;
            }
            item.caption = recipientField.getText();
        }
        item.description = titleField.getText();
        if (StringUtil.equalsNonNullIgnoreCase(item.type, "text"))
        {
            // The text itself is in filename; flagA and caption make it private to the recipient.
            textRequest = new CreateJuicecastRequest(item, this);
            textRequest.start();
            return;
        }
        try
        {
            // In-memory bytes win over the file at item.location, as in MediaPreviewForm.
            if (item.data != null)
            {
                uploadRequest = new MediaUploadTask(item.data,
                    item.type + "." + item.sourceUrl, item.description, item.type, item.mimeType, item.flagA, false, this);
            } else
            {
                uploadRequest = new MediaUploadTask(item.location,
                    item.type + "." + item.sourceUrl, item.description, item.type, item.mimeType, item.flagA, false, this);
            }
            // A private upload names its recipient; otherwise a set tag names the juicecast the
            // media belongs to.
            if (item.flagA)
            {
                uploadRequest.recipients = item.caption;
            } else
            {
                uploadRequest.jcId = item.tag;
            }
            uploadRequest.start();
        }
        catch (Exception exception)
        {
            String message = AppResources.getInstance().getText("error_preparing_upload") + " ";
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                message);
        }
    }

    /**
     * The published menu replaces the progress form, this form and the one that opened it.
     */
    public void onRequestComplete(XmlRequest request)
    {
        if (request != textRequest && request != uploadRequest)
        {
            return;
        }
        if (item.flagA)
        {
            FormCanvas.getInstance().showFormAtDepth(3, new PublishedMenu(null, true));
        } else
        {
            item.tag = (request == textRequest) ? textRequest.juicecastId : uploadRequest.responseData;
            FormCanvas.getInstance().showFormAtDepth(3, new PublishedMenu(item.tag));
        }
    }
}
