package unnamed;

/**
 * Composes a text for one target: mode 1 sends it to member target as a private juicecast, mode 2
 * posts it as a comment on juicecast target.
 */
public final class DetailScreen extends MenuForm {

    private int mode;
    private String target;
    private TextField textField;
    private ListItem postButton;
    private XmlRequest postRequest;

    public DetailScreen(int mode, String target) {
        super(AppResources.getInstance().getText("write_text"));

        this.mode = mode;
        this.target = target;

        textField = new TextField(6);

        postButton = new ListItem(AppResources.getInstance().getText(mode == 2 ? "post_comment" : "send"));
        addItems(new FormItem[] {
                postButton,
                new Spacer(AppResources.getPlainFont().getHeight()),
                textField,
                new TextPanel(AppResources.getInstance().getText("enter_text_below"), false)
                });
        // Index 2 is the text field.
        selectedIndex = 2;
        layoutItems();
    }

    public final void refresh() {
        if (items.elementAt(selectedIndex) != postButton) {
            return;
        }
        String text = textField.text;
        // The text needs at least 3 characters; otherwise an error is shown and nothing is sent.
        if (text == null || text.length() < 3) {
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("invalid_text"),
                    Messages.TEXT_TOO_SHORT);
            return;
        }
        // The text is sent in the message's filename field.
        MessageContent message = MessageContent.createText();
        message.filename = text;
        if (mode == 2) {
            // flagB makes it a juicecast comment on tag.
            message.flagB = true;
            message.tag = target;
            postRequest = CommentsTask.createCommentSetRequest(message, this);
        } else {
            message.flagA = true;
            message.caption = target;
            postRequest = new CreateJuicecastRequest(message, this);
        }
        postRequest.start();
    }

    public final void onRequestComplete(XmlRequest request) {
        if (request != postRequest) {
            return;
        }
        if (mode == 2) {
            // Back past the capture menu to the comment list, which reloads to show the comment,
            // before the confirmation is shown.
            FormCanvas.getInstance().popForms(3);
            FormCanvas.getInstance().reloadList();
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                    AppResources.getInstance().getText("comment_has_been_posted"));
        } else {
            FormCanvas.getInstance().showFormAtDepth(3, new PublishedMenu(null, true));
        }
    }
}
