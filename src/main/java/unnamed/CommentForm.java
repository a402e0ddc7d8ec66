/*
 * Form for posting a comment with an attached media item. It shows a submit entry plus either a
 * scaled image or a preview entry, uploads the MessageContent through a MediaUploadTask, and on
 * completion stores the server response in the item and unwinds the form stack. The constructor
 * decides which entries exist; refresh compares the selected element against those same ListItem
 * objects by reference, so entries that were never created cannot be selected. Preview plays the
 * media in a MediaPlayerCanvas set as the current displayable.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class CommentForm extends MenuForm
    implements RequestListener
{

    /**
     * Null when there is no image or scaling ran out of memory; whether it is set chooses the
     * layout below.
     */
    private ImageItem imageItem;

    private MessageContent item;

    /**
     * Kept so onRequestComplete can recognise this form's upload among the requests it is told
     * about.
     */
    private MediaUploadTask commentRequest;

    private ListItem submitCommand;
    private ListItem previewCommand;


    public CommentForm(MessageContent message, Image image)
    {
        super(AppResources.getInstance().getText("post_comment"));
        item = message;
        try
        {
            if (image != null)
            {
                Image smallImage = null;
                // Images whose longer side exceeds the canvas width are scaled; the second
                // argument is 100 times the canvas width over that side, e.g. a 640-pixel side on
                // a 240-wide canvas gives 24000 / 640 = 37.
                if (Math.max(image.getHeight(), image.getWidth()) >
                    FormCanvas.getInstance().getWidth())
                {
                    try
                    {
                        smallImage = GraphicsUtil.scaleImage(image, 100 * FormCanvas.getInstance().getWidth() /
                            Math.max(image.getHeight(), image.getWidth()));
                    }
                    catch (java.lang.OutOfMemoryError _ex)
                    {
                    }
                } else
                {
                    // Images that already fit are shown as they are.
                    smallImage = image;
                }
                if (smallImage != null)
                {
                    this.imageItem = new ImageItem(smallImage);
                }
            } else
            {
                previewCommand = new ListItem(AppResources.getInstance().getText("preview"));
            }
            submitCommand = new ListItem(AppResources.getInstance().getText("submit"));
            final Vector itemVector = new Vector();
            if (this.imageItem != null)
            {
                itemVector.addElement(submitCommand);
                // The spacer, one plain-font line high, separates the submit entry from the image.
                itemVector.addElement(new Spacer(AppResources.getPlainFont().getHeight()));
                itemVector.addElement(this.imageItem);
            } else
            {
                itemVector.addElement(submitCommand);
                // An image that could not be scaled has no preview button, only the label below.
                if (previewCommand != null)
                {
                    itemVector.addElement(previewCommand);
                }
            }
            if (image != null && this.imageItem == null)
            {
                itemVector.addElement(new TextPanel("too large to preview", true, false));
            }
            addItems(itemVector);
        }
        catch (Exception e)
        {
            // addItems runs last, so any exception before it leaves the form with no items; the
            // exception is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Reads the element at selectedIndex and runs submit or preview; any other element does
     * nothing.
     */
    public void refresh()
    {
        Object item = items.elementAt(selectedIndex);
        if (item == submitCommand)
        {
            try
            {
                // In-memory data is uploaded when present, otherwise the file at location; the
                // upload name is the type, a dot and sourceUrl.
                if (this.item.data != null)
                {
                    commentRequest = new MediaUploadTask(this.item.data,
                        this.item.type + "." + this.item.sourceUrl, "", this.item.type, this.item.mimeType, false, false,
                        this);
                } else
                {
                    commentRequest = new MediaUploadTask(this.item.location,
                        this.item.type + "." + this.item.sourceUrl, "", this.item.type, this.item.mimeType, false, false,this);
                }
                // flagB chooses the target: the juicecast id held in tag, or the profile named by
                // title.
                if (this.item.flagB == true)
                {
                    commentRequest.jcId = this.item.tag;
                } else
                {
                    commentRequest.profileName = this.item.title;
                }
                commentRequest.start();
            }
            catch (Exception exception)
            {
                // A task that cannot be built is reported with a notification.
                String message = AppResources.getInstance().getText("error_preparing_upload") + " ";
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                    message);
            }
        } else
        if (item == previewCommand)
        {
            // Runs the collector to free heap before media is loaded for playback.
            System.gc();
            if (this.item.enabled)
            {
                boolean fullSize = true;
                // Audio is passed fullSize false; every other type is passed true.
                if (this.item.type == "audio")
                {
                    fullSize = false;
                }
                if (this.item.data == null)
                {
                    // A file item is read only when visible is set; otherwise the too-large notice
                    // is shown.
                    if (this.item.visible)
                    {
                        byte[] data = null;
                        MediaPlayerCanvas mediaAudioCanvas = null;
                        try
                        {
                            // A failed read is ignored, so data stays null when the player is
                            // built.
                            data = MediaFiles.readFile(this.item.location);
                        }
                        catch (Exception e)
                        {
                        }
                        mediaAudioCanvas = new MediaPlayerCanvas(data, fullSize, this.item.sourceUrl,
                            null);
                        FrogJuiceMidlet.setDisplayable(mediaAudioCanvas);
                        mediaAudioCanvas.startPlayback();
                    } else
                    {
                        FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                        "too large to preview");
                    }
                } else
                {
                    MediaPlayerCanvas mediaAudioCanvas = new MediaPlayerCanvas(this.item.data, fullSize, this.item.sourceUrl, null);
                    FrogJuiceMidlet.setDisplayable(mediaAudioCanvas);
                    mediaAudioCanvas.startPlayback();
                }
            } else
            {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                    AppResources.getInstance().getText("can_not_preview_media"));
            }
        }
    }

    /**
     * Stores the response in tag and pops three forms, plus one more if a RequestMonitor is then
     * current, before confirming.
     */
    public void onRequestComplete(XmlRequest request)
    {
        if (request == commentRequest)
        {
            // tag now holds the response data from the upload.
            item.tag = commentRequest.responseData;
            FormCanvas.getInstance().popForms(3);
            if (FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor)
            {
                FormCanvas.getInstance().goBack();
            }
            // the comment list reached reloads to show the new comment
            FormCanvas.getInstance().reloadList();
            String message = AppResources.getInstance().getText("comment_posted");
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                message);
        }
    }
}
