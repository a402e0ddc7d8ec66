/*
 * Menu form for a captured or chosen media item that offers ways to publish it. buildMenu creates
 * the entries from the item's flags, whether an image was given, and its caption; refresh compares
 * the selected element with those ListItem objects and starts a public, status or profile-picture
 * upload, opens a private-message form, or plays a preview. Uploads report to onRequestComplete
 * with this form as listener, which stores the server response in the item and moves to a
 * published menu, or confirms the profile picture and pops back. The item is passed on to
 * UploadForm, and flags set here stay set on it.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class MediaPreviewForm extends MenuForm
{

    /**
     * Replaced in buildMenu by a scaled copy when its longer side exceeds the capture height.
     */
    private Image image;

    private final MessageContent item;

    /**
     * Passed to the preview player; the image constructor keeps the default true.
     */
    private boolean fullSize = true;

    /**
     * Shared by the public and status uploads; only this field's completion can lead to the
     * published menu.
     */
    private MediaUploadTask uploadRequest;
    private MediaUploadTask profileUploadRequest;

    private ListItem submitCommand;
    private ListItem privateCommand;
    private ListItem publicCommand;
    private ListItem profileCommand;
    private ListItem previewCommand;
    private ListItem statusCommand;


    /**
     * Forms built from an image get the localized "picture" title.
     */
    public MediaPreviewForm(MessageContent item, Image image)
    {
        super(AppResources.getInstance().getText("picture"));
        this.item = item;
        this.image = image;
        buildMenu();
    }

    /**
     * Used without an image, so the menu offers preview instead of the image and profile entries.
     */
    public MediaPreviewForm(MessageContent item, String title, boolean fullSizeFlag)
    {
        super(title);
        this.item = item;
        image = null;
        fullSize = fullSizeFlag;
        buildMenu();
    }

    /**
     * Runs the action for the selected item. Uploads report back through onRequestComplete, with
     * this form as listener.
     */
    public void refresh()
    {
        Object item = items.elementAt(selectedIndex);
        if (item == publicCommand)
        {
            try
            {
                if (this.item.data != null)
                {
                    uploadRequest = new MediaUploadTask(this.item.data,
                        this.item.type + "." + this.item.sourceUrl, "", this.item.type, this.item.mimeType, false, false, this);
                } else
                {
                    uploadRequest = new MediaUploadTask(this.item.location,
                        this.item.type + "." + this.item.sourceUrl, "", this.item.type, this.item.mimeType, false, false, this);
                }
                uploadRequest.start();
            }
            catch (Exception exception)
            {
                String message = AppResources.getInstance().getText("error_preparing_upload") + " ";
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                    message);
            }
        } else
        if (item == privateCommand)
        {
            // Private posting only marks the item and opens UploadForm; nothing is uploaded from
            // this form.
            this.item.flagA = true;
            UploadForm uploadForm = new UploadForm(this.item, AppResources.getInstance().getText("private_message"));
            FormCanvas.getInstance().showForm(uploadForm);
        } else
        if (item == statusCommand)
        {
            // flagD is set before the task is built and stays set even if building fails.
            this.item.flagD = true;
            try
            {
                if (this.item.data != null)
                {
                    // Same upload as the public entry, except that the last boolean argument is
                    // true.
                    uploadRequest = new MediaUploadTask(this.item.data,
                        this.item.type + "." + this.item.sourceUrl, "", this.item.type, this.item.mimeType, false, true,this);
                } else
                {
                    uploadRequest = new MediaUploadTask(this.item.location,
                        this.item.type + "." + this.item.sourceUrl, "", this.item.type, this.item.mimeType, false, true,this);
                }
                uploadRequest.start();
            }
            catch (Exception exception)
            {
                String message = AppResources.getInstance().getText("error_preparing_upload") + " ";
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                    message);
            }
        } else
        if (item == profileCommand)
        {
            // Kept in its own field so onRequestComplete can tell it apart from other uploads.
            // The type is replaced by "profile_image".
            try
            {
                if (this.item.data != null)
                {
                    profileUploadRequest = new MediaUploadTask(this.item.data,
                        this.item.type + "." + this.item.sourceUrl, "", "profile_image", this.item.mimeType, false, false, this);
                } else
                {
                    profileUploadRequest = new MediaUploadTask(this.item.location,
                        this.item.type + "." + this.item.sourceUrl, "", "profile_image", this.item.mimeType, false, false, this);
                }
                profileUploadRequest.start();
            }
            catch (Exception exception)
            {
                String message = AppResources.getInstance().getText("error_preparing_upload") + " ";
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                    message);
            }
        } else
        if (item == previewCommand)
        {
            // Frees heap before the media file is loaded.
            System.gc();
            if (this.item.enabled)
            {
                if (this.item.data == null)
                {
                    // A file item not marked visible is not loaded and gets the too-large notice.
                    if (this.item.visible)
                    {
                        MediaPlayerCanvas mediaPreviewCanvas = null;
                        byte[] data = null;
                        try
                        {
                            // A failed read leaves data null when the player is built.
                            data = MediaFiles.readFile(this.item.location);
                        }
                        catch (Exception exception)
                        {
                            ;
                        }
                        // fullSize comes from the constructor: true for the image form, the
                        // caller's flag otherwise.
                        mediaPreviewCanvas = new MediaPlayerCanvas(data, fullSize, this.item.sourceUrl, null);
                        FrogJuiceMidlet.setDisplayable(mediaPreviewCanvas);
                        mediaPreviewCanvas.startPlayback();
                    } else
                    {
                        FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                            AppResources.getInstance().getText("too_large_to_preview"));
                    }
                } else
                {
                    MediaPlayerCanvas mediaPreviewCanvas = new MediaPlayerCanvas(this.item.data, fullSize, this.item.sourceUrl, null);
                    FrogJuiceMidlet.setDisplayable(mediaPreviewCanvas);
                    mediaPreviewCanvas.startPlayback();
                }
            } else
            {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                    AppResources.getInstance().getText("can_not_preview_media"));
            }
        }
    }

    public void onRequestComplete(XmlRequest request)
    {
        // Only a completion with flagB and flagC clear and no tag is acted on; once tag is set,
        // later results are ignored. Example: after a public upload stores its response in tag, a
        // later status upload on the same item shows no published menu.
        if (request == uploadRequest && item.flagB == false && item.flagC == false && item.tag == null)
        {
            item.tag = uploadRequest.responseData;
            // The published menu gets the stored response and is placed at depth 2 of the form
            // stack.
            PublishedMenu publishedMenu = new PublishedMenu(item.tag);
            FormCanvas.getInstance().showFormAtDepth(2, publishedMenu);
        } else
        if (request == profileUploadRequest)
        {
            // Two forms are popped before the success message.
            FormCanvas.getInstance().popForms(2);
            String message = AppResources.getInstance().getText("success_updated_profile_image");
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
                message);
        }
    }

    /**
     * Builds the entry list once, at construction; entries not created here stay null and never
     * match in refresh.
     */
    private void buildMenu()
    {
        Vector itemVector = new Vector();

        // Items already marked private, or carrying flagB, flagC or a tag, get a submit entry at
        // the top.
        if (item.flagA == true || item.flagB == true || item.flagC == true || item.tag != null)
        {
            submitCommand = new ListItem(AppResources.getInstance().getText("submit"));
            itemVector.addElement(submitCommand);
        }
        publicCommand = new ListItem(AppResources.getInstance().getText("post_as_public_juicecast"));
        privateCommand = new ListItem(AppResources.getInstance().getText("post_as_private_juicecast"));
        statusCommand = new ListItem(AppResources.getInstance().getText("set_as_status"));
        if (image != null)
        {
            // Only an exactly empty caption gets the action entries; a null or non-empty caption
            // gets a spacer, leaving just the image, plus submit if it was added.
            if ("".equals(item.caption))
            {
                profileCommand = new ListItem(AppResources.getInstance().getText("set_as_profile_picture"));
                itemVector.addElement(profileCommand);
                itemVector.addElement(statusCommand);
                itemVector.addElement(privateCommand);
                itemVector.addElement(publicCommand);
            } else
            {
                itemVector.addElement(new Spacer(AppResources.getPlainFont().getHeight()));
            }
            boolean profile = true;
            try
            {
                // Scaling uses 100 times the capture height over the longer side, e.g. capture
                // height 320 and a 1280 by 960 image give 32000 / 1280 = 25.
                if (Math.max(image.getHeight(), image.getWidth()) >
                    DeviceConfig.getInstance().getCaptureHeight())
                {
                    int newSize = 100 * DeviceConfig.getInstance().getCaptureHeight()
                        / Math.max(image.getHeight(), image.getWidth());
                    image = GraphicsUtil.scaleImage(image, newSize);
                }
            }
            catch (java.lang.OutOfMemoryError e)
            {
                // Running out of memory while scaling puts a too-large notice in place of the
                // image.
                profile = false;
            }
            if (profile)
            {
                itemVector.addElement(new ImageItem(image));
            } else
            {
                itemVector.addElement(new Spacer(20));
                itemVector.addElement(new TextPanel(AppResources.getInstance().getText("too_large_to_preview"), true, true));
            }
        } else
        {
            // Without an image the menu has preview, status, private and public entries, in that
            // order.
            previewCommand = new ListItem(AppResources.getInstance().getText("preview"));
            itemVector.addElement(previewCommand);
            itemVector.addElement(statusCommand);
            itemVector.addElement(privateCommand);
            itemVector.addElement(publicCommand);
        }
        addItems(itemVector);
        // Heights are computed after the items are added, then the scroll bar is updated.
        computeTotalHeight();
        updateScrollBar();
    }
}
