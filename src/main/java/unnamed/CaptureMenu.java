/*
 * Menu of ways to create media: video, picture, voice (only where the device enables audio), text,
 * or a file already on the device. refresh acts on the highlighted entry. Capture entries start a
 * MediaCaptureCanvas, the text entry opens a writing form, and the existing-media entry starts an
 * ExistingMediaLoader. That loader's results come back to onRequestComplete, which shows them as a
 * FileListForm. maxSize and target are handed on to each of these, and -1 in maxSize selects the
 * title-only capture canvas.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class CaptureMenu extends MenuForm
{
    /**
     * -1 means no limit was given, and refresh then builds capture canvases from the title alone.
     */
    private int maxSize = -1;
    /**
     * Set while refresh runs, so a second call during it returns at once.
     */
    private boolean busy = false;
    private String target = null;
    
    public CaptureMenu(final String s, final int maxSize, final String target) {
        super(s);
        this.maxSize = maxSize;
        this.target = target;
        final String text = AppResources.getInstance().getText("camera_no_capture") + " " + AppResources.getInstance().getUserName() + AppResources.getInstance().getText("email_at_juicecaster");
        final Image dividerImage = AppResources.getInstance().getDividerImage();
        final Vector<ListItem> vector = new Vector<ListItem>();
        vector.addElement(new ListItem(AppResources.getInstance().getText("shoot_video"), dividerImage));
        vector.addElement(new ListItem(AppResources.getInstance().getText("take_picture"), dividerImage));
        // The voice item is only added when audio is enabled, which shifts the positions of the
        // later items; refresh therefore identifies entries by label, not by index.
        if (DeviceConfig.getInstance().isAudioEnabled()) {
            vector.addElement(new ListItem(AppResources.getInstance().getText("record_voice"), dividerImage));
        }
        vector.addElement(new ListItem(AppResources.getInstance().getText("write_text"), dividerImage));
        vector.addElement(new ListItem(AppResources.getInstance().getText("from_existing_media"), dividerImage));
        this.addItems(vector);
        this.selectedIndex = 0;
    }
    
    /**
     * Runs the action of the highlighted entry. Labels are compared by reference against getText
     * results, so they must be the same String objects the constructor placed in the items.
     */
    public final void refresh() {
        if (!(super.items.elementAt(this.selectedIndex) instanceof ListItem)) {
            return;
        }
        if (this.busy) {
            return;
        }
        this.busy = true;
        final ListItem listItem = (ListItem) super.items.elementAt(this.selectedIndex);
        MediaCaptureCanvas mediaCaptureCanvas = null;
        final String label = listItem.getLabel();
        if (label == AppResources.getInstance().getText("shoot_video")) {
            if (DeviceConfig.getInstance().isCaptureEnabled()) {
                // The capture screen gets an empty left key and Back on the right.
                SoftKeys.instance.leftLabel = "";
                SoftKeys.instance.rightLabel = AppResources.getInstance().getText("back");
                if (this.maxSize != -1) {
                    mediaCaptureCanvas = new MediaCaptureCanvas(AppResources.getInstance().getText("shoot_video"), this.maxSize, this.target, (byte) 0);
                }
                else {
                    mediaCaptureCanvas = new MediaCaptureCanvas(AppResources.getInstance().getText("shoot_video"));
                }
                FormCanvas.captureRequested = true;
                mediaCaptureCanvas.startVideoRecording();
            }
            else {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("explain_how_to_send_via_email"));
            }
        }
        else if (label == AppResources.getInstance().getText("take_picture")) {
            // Picture capture is gated on isVideoEnabled and, unlike video and voice, shows no
            // message when that is off.
            if (DeviceConfig.getInstance().isVideoEnabled()) {
                SoftKeys.instance.leftLabel = "";
                SoftKeys.instance.rightLabel = AppResources.getInstance().getText("back");
                if (this.maxSize != -1) {
                    mediaCaptureCanvas = new MediaCaptureCanvas(AppResources.getInstance().getText("take_picture"), this.maxSize, this.target, (byte) 0);
                }
                else {
                    mediaCaptureCanvas = new MediaCaptureCanvas(AppResources.getInstance().getText("take_picture"));
                }
                FormCanvas.captureRequested = true;
                mediaCaptureCanvas.startPictureCapture();
            }
        }
        else if (label == AppResources.getInstance().getText("record_voice")) {
            if (DeviceConfig.getInstance().isAudioEnabled()) {
                SoftKeys.instance.leftLabel = "";
                SoftKeys.instance.rightLabel = AppResources.getInstance().getText("back");
                if (this.maxSize != -1) {
                    mediaCaptureCanvas = new MediaCaptureCanvas(AppResources.getInstance().getText("record_voice"), this.maxSize, this.target, (byte) 0);
                }
                else {
                    mediaCaptureCanvas = new MediaCaptureCanvas(AppResources.getInstance().getText("record_voice"));
                }
                FormCanvas.captureRequested = true;
                mediaCaptureCanvas.startAudioRecording();
            }
            else {
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("can_not_record_audio"));
            }
        }
        else if (label == AppResources.getInstance().getText("write_text")) {
            // maxSize 1 or 2 opens a DetailScreen with the limit and target; any other value,
            // including -1, opens a WriteTextForm.
            switch (this.maxSize) {
                case 1:
                case 2: {
                    FormCanvas.getInstance().showForm(new DetailScreen(this.maxSize, this.target));
                    break;
                }
                default: {
                    FormCanvas.getInstance().showForm(new WriteTextForm());
                    break;
                }
            }
        }
        else if (label.indexOf(AppResources.getInstance().getText("from_existing_media").substring(1, 10)) > 0) {
            // Its results arrive in onRequestComplete.
            new ExistingMediaLoader(this).start();
        }
        // Reached by every branch that finishes normally, so the menu can act again on the next
        // call.
        this.busy = false;
    }
    
    /**
     * Expects at least one result, because the first item's posterUrl becomes the list title.
     * replaceForm swaps out the current form instead of stacking the list on top of it.
     */
    public final void onRequestComplete(final XmlRequest xmlRequest) {
    	if (xmlRequest instanceof ExistingMediaLoader) {
            final FileListForm fileListForm = new FileListForm(((MenuItem)xmlRequest.getResults().elementAt(0)).posterUrl, this.maxSize, this.target);
            fileListForm.loadItems(xmlRequest.getResults(), 0, true, false);
            FormCanvas.getInstance().replaceForm(fileListForm);
        }
    }
}
