/*
 * Shows a media item from a MessageContent as a menu that can post it as a comment or play a
 * preview. The image constructor shows the picture, scaled down to the capture height, only when
 * the source caption is empty. The URL constructor shows post and preview entries. Selecting post
 * starts a MediaUploadTask whose completion pops three forms, reloads the list and confirms.
 * Preview plays the in-memory bytes, or the bytes read from the source location.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/* Displays a media item and lets the user post it
 * as a comment or preview it.
*/
public final class CommentPostForm extends MenuForm
{
    /**
     * Read for upload and preview; its tag is also overwritten with the server's response after a
     * successful upload.
     */
    private final MessageContent source;
    /**
     * Kept so onRequestComplete can tell by identity that the finished request is this upload.
     */
    private MediaUploadTask uploadTask;

    /**
     * Passed to the player in preview; the URL constructor sets it from isVideo.
     */
    private boolean showPreview = true;
    /**
     * Always created, but only the URL constructor adds it to the list; the image layout uses
     * postItem instead.
     */
    private ListItem postCommand;
    private ListItem postItem;
    private ListItem previewItem;
    private Image previewImage;
    private String caption;

    public CommentPostForm(MessageContent source, Image previewImage, String chName)
    {
        super(AppResources.getInstance().getText("picture") );
        this.source = source;
        this.previewImage = previewImage;
        this.caption = chName;
        // buildItems runs last because it branches on previewImage and reads source, both set just
        // above.
        buildItems();
    }

    public CommentPostForm(MessageContent source, String previewUrl, boolean isVideo, String chName)
    {
        super(previewUrl);
        this.source = source;
        // A null previewImage makes buildItems choose the post-and-preview layout instead of the
        // picture layout.
        previewImage = null;
        caption = chName;
        showPreview = isVideo;
        buildItems();
    }

    // called when an item is selected
    public void refresh()
    {
        int index = selectedIndex;
        Object item = items.elementAt(index);

        // Both post entries lead to the same upload, so either layout can post.
        if (item == postItem || item == postCommand) {
            try {
                // In-memory bytes are uploaded when present; otherwise the task is given the
                // stored location. The name argument joins type and sourceUrl with a dot.
                if (source.data != null) {
                    uploadTask = new MediaUploadTask(source.data,
                        source.type + "." + source.sourceUrl, "",
                        source.type, source.mimeType, false, false, this);
                }
                else {
                    uploadTask = new MediaUploadTask(source.location,
                        source.type + "." + source.sourceUrl, "", source.type,
                        source.mimeType, false, false, this);
                }

                // flagB decides whether the upload carries the source tag as jcId or the form
                // caption as profileName.
                if (source.flagB) {
                    uploadTask.jcId = source.tag;
                }
                else {
                    uploadTask.profileName = caption;
                }
                uploadTask.start();
            }
            catch (Exception ex){
                
                // Any exception while creating or starting the upload ends here with a generic
                // notification and no retry.
                String errMsg = AppResources.getInstance().getText("error_preparing_upload") + " ";
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                    errMsg);
            }
        }
        else if (item == previewItem) {
            // Memory is reclaimed first, because preview may load the whole file into a byte
            // array.
            System.gc();

            // preview the selected item
            if (!source.enabled) {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                    AppResources.getInstance().getText("can_not_preview_media"));
                return;
            }

            // Without in-memory bytes, the file is read from source.location, but only if the
            // source is marked visible; otherwise the user is told it is too large.
            if (source.data == null) {
                if (!source.visible) {
                    FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                        AppResources.getInstance().getText("too_large_to_preview"));
                    return;
                }
                // Read failures are swallowed, so data stays null when the player canvas is built.
                byte[] data = null;
                try {
                    data = MediaFiles.readFile(source.location);
                }
                catch (Exception ex) {
                }
                MediaPlayerCanvas canvas =
                    new MediaPlayerCanvas(data, showPreview, source.sourceUrl, null);
                FrogJuiceMidlet.setDisplayable(canvas);
                canvas.startPlayback();
            }
            else {
                MediaPlayerCanvas canvas =
                    new MediaPlayerCanvas(source.data, showPreview, source.sourceUrl, null);
                FrogJuiceMidlet.setDisplayable(canvas);
                canvas.startPlayback();
            }
        }
    }

    public void onRequestComplete(XmlRequest requestScreen)
    {
        if (requestScreen == uploadTask) {
            // The upload's response data replaces the source tag before the forms are popped.
            source.tag = uploadTask.responseData;
            // pop the current and some previous forms off the stack; the comment list reached
            // reloads to show the new comment
            FormCanvas.getInstance().popForms(3);
            // The reload follows the pop so that it acts on the list form now on top.
            FormCanvas.getInstance().reloadList();

            //confirmation dialog
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification") ,
            AppResources.getInstance().getText("comment_has_been_posted"));
        }
    }

    /* Builds the item list displayed by the form.
    */
    private void buildItems()
    {
        Vector els = new Vector();

        // Created in both layouts so that refresh can compare the selection against it.
        postCommand = new ListItem(AppResources.getInstance().getText("post_comment") );

        if (previewImage != null) {

            // Only with an empty caption are the post entry and picture shown.
            if ("".equals(source.caption)) {
                postItem = new ListItem(AppResources.getInstance().getText("post_comment"));
                els.addElement(postItem);

                boolean showImage = true;
                try {
                    // Scaling happens only when the longer side exceeds the capture height; with a
                    // capture height of 240 and a 480x320 image, the ratio is 240*100/480 = 50,
                    // halving both sides.
                    if (Math.max(previewImage.getHeight(), previewImage.getWidth()) >
                            DeviceConfig.getInstance().getCaptureHeight()) {
                        int ratio = DeviceConfig.getInstance().getCaptureHeight() * 100 /
                            Math.max(previewImage.getHeight(), previewImage.getWidth());
                        previewImage = GraphicsUtil.scaleImage(previewImage, ratio);
                    }
                }
                catch (OutOfMemoryError oex) {
                    // If scaling runs out of memory, the picture is replaced by a spacer and a
                    // too-large notice.
                    showImage = false;
                }
                if (showImage) {
                    els.addElement(new ImageItem(previewImage));
                }
                else {
                    els.addElement(new Spacer(20));
                    els.addElement(new TextPanel(AppResources.getInstance().getText("too_large_to_preview"),
                        true, true));
                }
            }
            else {
                // With a non-empty caption, the form gets only a spacer one plain-font line high
                // and no post entry.
                els.addElement(new Spacer(AppResources.getPlainFont().getHeight()));
            }
        }
        else {
            els.addElement(postCommand);
            previewItem = new ListItem(AppResources.getInstance().getText("preview"));
            els.addElement(previewItem);
        }

        // Items are added before the height is computed, and the height before the scroll bar is
        // updated, since each step uses the previous result.
        addItems(els);
        computeTotalHeight();
        updateScrollBar();
    }
}
