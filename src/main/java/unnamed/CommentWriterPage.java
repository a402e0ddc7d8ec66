/*
 * Lets the user type a comment and post it. The form holds a post button, a spacer, a text field
 * and a prompt, and opens with the text field highlighted. refresh checks that the text has at
 * least three characters and then starts a comment-set request. That request sends the text in the
 * filename field and the user name in the title field. When that request completes,
 * onRequestComplete closes three forms, reloads the list and shows a posted notification.
 */
package unnamed;

/**
 * A form that allows users to post comments.
 */
public final class CommentWriterPage extends MenuForm {
    
    private XmlRequest postTask;
    private String userName;
    private TextField commentField;
    private ListItem postButton;
    private MessageContent commentRequest;
    private String pendingText = "";
    
    public CommentWriterPage(String userName) {
        super(AppResources.getInstance().getText("write_text"));
        
        this.userName = userName;
        
        commentField = new TextField(6);
        
        postButton = new ListItem(AppResources.getInstance().getText("post_comment"));
        addItems(new FormItem[] { 	
        		postButton,
        		new Spacer(AppResources.getPlainFont().getHeight()),
        		commentField,
        		new TextPanel(AppResources.getInstance().getText("enter_text_below"), false, false)
        		});
        //Highlight the our comment area
        selectedIndex = 2;
        layoutItems();
        
        // A single MessageContent is reused; every refresh overwrites its filename and title
        // before starting a new request.
        commentRequest = MessageContent.createText();
    }
    
    public final void applyCommands() {
        SoftKeys.instance.leftLabel = AppResources.getInstance().getText("options");
        SoftKeys.instance.rightLabel = AppResources.getInstance().getText("back");
    }
    
    public final void refresh() {
        String trimmed;
        trimmed = commentField.text;
        // Length counts every character as typed, spaces included. For example, "ok" shows the
        // too-short message and sends nothing.
        boolean valid = (trimmed != null) && (trimmed.length() >= 3);
        if (!valid) {
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("invalid_text"), 
                    Messages.TEXT_TOO_SHORT);
        }
        if (valid) {
            commentRequest.filename = commentField.text;
            
            commentRequest.title = userName;
            this.postTask = CommentsTask.createCommentSetRequest(commentRequest, this);
            postTask.start();
        }
    }

    public final void onRequestComplete(XmlRequest request) {
        // Only the reply to the latest post request is acted on; any other completed request is
        // ignored.
        if (request == postTask) {
            // Three forms are closed before the confirmation is shown; the comment list reached
            // reloads to show the new comment.
            FormCanvas.getInstance().popForms(3);
            FormCanvas.getInstance().reloadList();
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), 
                    AppResources.getInstance().getText("comment_has_been_posted"));
        }
    }

}
