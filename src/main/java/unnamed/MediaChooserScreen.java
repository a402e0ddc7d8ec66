/*
 * Builds a menu of ways to create media (video, picture, optional voice recording, text and
 * existing media) and starts the matching action when refresh runs on the selected entry. Entries
 * are told apart by their localized label rather than by index, because the voice entry appears
 * only when audio is enabled. Choosing existing media starts an ExistingMediaLoader, and its
 * completion arrives in onRequestComplete, which opens a FileListForm in place of this screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class MediaChooserScreen extends MenuForm {
	private String userName;
	private int selectedIndex2 = -1;

	public MediaChooserScreen(String title, String userName) {

		super(title);
		this.userName = userName;
		Image divider = AppResources.getInstance().getDividerImage();
		Vector items = new Vector();
		items.addElement(new ListItem(AppResources.getInstance().getText(
				"shoot_video"), divider));
		items.addElement(new ListItem(AppResources.getInstance().getText(
				"take_picture"), divider));
		if (DeviceConfig.getInstance().isAudioEnabled()) {
			items.addElement(new ListItem(AppResources.getInstance().getText(
					"record_voice"), divider));
		}
		items.addElement(new ListItem(AppResources.getInstance().getText(
				"write_text"), divider));
		items.addElement(new ListItem(AppResources.getInstance().getText(
				"from_existing_media"), divider));
		addItems(items);
		// Selection starts on the first entry once all items have been added.
		selectedIndex = 0;
	}

	public final void refresh() {

		ListItem item = null;
		item = (ListItem) super.items.elementAt(selectedIndex);
		MediaCaptureCanvas mediaCaptureCanvas = null;
		String label = null;
		label = item.getLabel();

		// Labels are compared with ==, so a branch matches only when getText returns the very
		// String object that was stored in the ListItem at construction.
		if (label == AppResources.getInstance().getText("shoot_video")) {
			if (DeviceConfig.getInstance().isCaptureEnabled()) {
				SoftKeys.instance.leftLabel = "";
				SoftKeys.instance.rightLabel = AppResources.getInstance()
						.getText("back");

				// A selectedIndex2 other than -1 is passed on to the capture canvas; the same
				// choice repeats in the picture and voice branches.
				if (selectedIndex2 != -1) {
					mediaCaptureCanvas = new MediaCaptureCanvas(AppResources
							.getInstance().getText("shoot_video"),
							selectedIndex2, userName);
				} else {
					mediaCaptureCanvas = new MediaCaptureCanvas(AppResources
							.getInstance().getText("shoot_video"), userName);
				}
				// The shared captureRequested flag is raised before startVideoRecording, just as
				// in the other capture branches.
				FormCanvas.captureRequested = true;

				mediaCaptureCanvas.startVideoRecording();
			} else {
				FormCanvas
						.getInstance()
						.showMessage(
								AppResources.getInstance().getText(
										"notification"),
								AppResources
										.getInstance()
										.getText(
												"explain_how_to_send_via_email"));
			}
		} else if (label.indexOf(AppResources.getInstance().getText(
				"from_existing_media").substring(1, 10)) > 0) {
			// This branch is reached when characters 1 to 9 of the localized from_existing_media
			// text occur in the label after index 0. A label equal to that text matches at index
			// 1. The text must have at least 10 characters, or substring throws.
			try {
				ExistingMediaLoader complex = new ExistingMediaLoader(this);
				complex.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (label == AppResources.getInstance().getText("take_picture")) {
			// Unlike the video and voice branches, a failed check here shows no message and leaves
			// the screen unchanged.
			if (DeviceConfig.getInstance().isVideoEnabled()) {
				SoftKeys.instance.leftLabel = "";
				SoftKeys.instance.rightLabel = AppResources.getInstance()
						.getText("back");
				if (selectedIndex2 != -1) {
					mediaCaptureCanvas = new MediaCaptureCanvas(AppResources
							.getInstance().getText("take_picture"),
							selectedIndex2, userName);
				} else {
					mediaCaptureCanvas = new MediaCaptureCanvas(AppResources
							.getInstance().getText("take_picture"), userName);
				}

				FormCanvas.captureRequested = true;

				mediaCaptureCanvas.startPictureCapture();
			}
		} else if (label == AppResources.getInstance()
				.getText("record_voice")) {
			if (DeviceConfig.getInstance().isAudioEnabled()) {
				SoftKeys.instance.leftLabel = "";
				SoftKeys.instance.rightLabel = AppResources.getInstance()
						.getText("back");

				if (selectedIndex2 != -1) {
					mediaCaptureCanvas = new MediaCaptureCanvas(AppResources
							.getInstance().getText("record_voice"),
							selectedIndex2, userName);
				} else {
					mediaCaptureCanvas = new MediaCaptureCanvas(AppResources
							.getInstance().getText("record_voice"), userName);
				}

				FormCanvas.captureRequested = true;

				mediaCaptureCanvas.startAudioRecording();
			} else {
				FormCanvas
						.getInstance()
						.showMessage(
								AppResources.getInstance().getText(
										"notification"),
								AppResources
										.getInstance()
										.getText("can_not_record_audio"));
			}
		} else if (label == AppResources.getInstance().getText("write_text")) {
			CommentWriterPage commentPage = new CommentWriterPage(userName);
			FormCanvas.getInstance().showForm(commentPage);
		}
	}

	public final void onRequestComplete(XmlRequest req) {
		if (req instanceof ExistingMediaLoader) {
			// The first result's posterUrl becomes the folder of the new FileListForm, so the
			// loader must return at least one item; all results are then loaded from offset 0.
			MenuItem selected = (MenuItem) req.getResults().elementAt(0);
			FileListForm fileForm = new FileListForm(selected.posterUrl,
					3, userName);
			fileForm.loadItems(req.getResults(), 0, false, false);
			FormCanvas.getInstance().replaceForm(fileForm);
		}
	}
}
