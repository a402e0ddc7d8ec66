/*
 * Lists the entries of a folder and hands a picked media file to another form. A pick on a folder
 * entry starts an ExistingMediaLoader, and its completion reloads the list in onRequestComplete at
 * lastPosition. A pick on a file first checks its size against free memory. The file is then read
 * on a new thread in run, which builds a MessageContent and opens the form that mode selects.
 * Paging entries go through pointerPressed, which loads another page from the offset it computes.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class FileListForm extends BasePage implements Runnable {
	
	/**
	 * Chooses which form run opens once a file is read, with cases 1 to 5; for any other value the
	 * file is read and nothing is shown.
	 */
	private int mode;
	/**
	 * Set once from rootUrl; run copies it into the caption, tag or title of the content, or
	 * passes it to the form, depending on mode.
	 */
	private String path;
	/**
	 * Set by refresh and read by run on the worker thread, so it must still hold the picked item
	 * until run is done with it.
	 */
	private MenuItem selectedItem;
	private boolean allowScaling = true;
	/**
	 * Guards only the synchronous part of refresh; loaders and the worker thread keep running
	 * after it is cleared.
	 */
	private boolean busy = false;
	/**
	 * Offset handed to loadItems when a loader completes: 0 after entering a folder, the computed
	 * page offset after paging.
	 */
	private int lastPosition = 0;

	public FileListForm(String title, int type, String rootUrl) {
		super(title, (byte) 0);
		mode = type;
		path = rootUrl;
	}

	public final void refresh() {
		// Ignore selection before any items are loaded
		if(items.isEmpty()) {return;}
		
		if (busy) {
			return;
		}
		busy = true;

		// getSelectedIndex is taken as an index into items, which is known to be non-empty here.
		selectedItem = (MenuItem)items.elementAt(getSelectedIndex());
		// A refusal below applies to the file picked with it, not to the next pick.
		allowScaling = true;

		// Paging entries reuse pointerPressed with a fixed game action: RIGHT is the next page, LEFT
		// the previous one. hasBackOption must be set first, or the default handler runs.
		if (selectedItem == PagingControls.moreEntry) {
			hasBackOption = true;
			pointerPressed(0, Canvas.RIGHT);
		} else if (selectedItem == PagingControls.previousEntry) {
			hasBackOption = true;
			pointerPressed(0, Canvas.LEFT);
		} else {
			// A folder opened from here lists from its start, whatever page this one shows.
			lastPosition = 0;
			// A parent entry passes its ownerName to the loader where a sub-folder entry passes
			// its getThumbUrl; both finish in onRequestComplete.
			if (selectedItem.extension == "up_folder") {
				// go to parent folder
				ExistingMediaLoader loader = new ExistingMediaLoader(selectedItem.ownerName, this);
				loader.start();
			} else if (selectedItem.extension == "sub_folder") {
				ExistingMediaLoader loader = new ExistingMediaLoader(selectedItem.getThumbUrl(), this);
				loader.start();
			} else if (selectedItem.extension.equals("image")) {
				// createdAt is compared with free memory as a byte count. With 1,000,000 bytes
				// free, the limit is 750,000, so an 800,000-byte image is refused with a popup.
				long sizez = selectedItem.createdAt;
				// A collection is requested first so that freeMemory counts less garbage as used
				// memory.
				System.gc();
				long memoryInt = Runtime.getRuntime().freeMemory();
				if (memoryInt * 3 / 4 > sizez) {
					new Thread(this).start();
				} else {
					MessageBox dialog = new MessageBox(AppResources.getInstance().getText("notification"),
							AppResources.getInstance().getText("file_too_large_to_load"), null);
					FormCanvas.getInstance().setPopup(dialog);
				}
			} else {
				long sizez = selectedItem.createdAt;
				System.gc();
				long memoryInt = Runtime.getRuntime().freeMemory();
				// Non-image files have two limits: at most 500,000 bytes and no more than three
				// quarters of free memory. A 600,000-byte video is refused even with plenty of
				// memory free.
				if (sizez <= 500000 && memoryInt * 3 / 4 >= sizez) {
					new Thread(this).start();
				} else {
					allowScaling = false;
					MessageBox dialog = new MessageBox(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("file_too_large_to_load"),
							null);
					FormCanvas.getInstance().setPopup(dialog);
				}
			}
		}

		// Cleared on every path, including the refusals, so the next selection is accepted.
		busy = false;
	}

	/**
	 * LEFT pages back and RIGHT pages forward, only when hasBackOption is set. hasBackOption is
	 * cleared on every call, so one paging press counts only once.
	 */
	public final void pointerPressed(int keyCode, int gameAction) {
		// Ignore input before any items are loaded
		if(items.isEmpty()) {return;}

		// Page size, used as the step when paging forward.
		int maxItems = AppResources.getInstance().getMaxItems();
		int newOffset = offset;
		items.elementAt(getSelectedIndex());

		// The dedicated 4 key, which also maps to LEFT, is excluded; only a press routed from a
		// paging entry (hasBackOption set) goes back to pageStart().
		if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4 && hasBackOption) {
			newOffset = pageStart();
		} else if (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6 && hasBackOption) {
			// For example, with offset 20 and a page size of 10, the next page starts at 30.
			newOffset = offset + maxItems;
		} else {
			// Any other input goes to the base handler and leaves newOffset equal to offset, so no
			// page is loaded.
			super.pointerPressed(keyCode, gameAction);
		}

		hasBackOption = false;
		// onRequestComplete later places the loaded page at this offset.
		lastPosition = newOffset;

		if (newOffset != offset) {
			// Pages are fetched from AppResources.nextPageFolder, not from path.
			ExistingMediaLoader loader = new ExistingMediaLoader(AppResources.nextPageFolder, newOffset, this);
			loader.start();
		}
	}

	/**
	 * Runs on the thread started by refresh after the memory check passed.
	 */
	public final void run() {
		MessageContent fileItem;
		if (selectedItem.extension.equals("image")) {
			fileItem = MessageContent.createImage();
		} else {
			fileItem = MessageContent.createVideo();
		}
		// Extensions other than image, video and audio keep whatever mimeType the factory set.
		if (selectedItem.extension.equals("image")) {
			fileItem.mimeType = "image/jpeg";
		} else if (selectedItem.extension.equals("video")) {
			fileItem.mimeType = "video/mpeg";
		} else if (selectedItem.extension.equals("audio")) {
			fileItem.mimeType = "audio/amr";
		}
		Image image = null;

		try {
			fileItem.location = selectedItem.getThumbUrl();
			fileItem.visible = allowScaling;
			if (selectedItem.extension.equals("image")) {
				byte[] data = MediaFiles.readFile(selectedItem.getThumbUrl());
				image = Image.createImage(data, 0, data.length);
				int width = image.getWidth();
				int height = image.getHeight();
				// Images larger than 640 on their long side are scaled by 64000 divided by that
				// side. A 1280x960 image gives 64000/1280 = 50; exactly 640 is not scaled. If
				// scaling runs out of memory, the unscaled image is kept.
				if (Math.max(image.getHeight(), image.getWidth()) > 640) {
					try {
						image = GraphicsUtil.scaleImage(image, 64000 / Math.max(image.getHeight(), image.getWidth()));
					} catch (final OutOfMemoryError ex) {
					}
				}
				// data holds the original file bytes; only the Image passed to the forms is
				// scaled.
				fileItem.data = data;
				fileItem.sourceUrl = DeviceConfig.getInstance().getImageFormat();
			} else {
				// The text after the last dot becomes sourceUrl, so "clip.3gp" gives "3gp". With
				// no dot, lastIndexOf is -1 and the whole URL is used.
				int index = selectedItem.getThumbUrl().lastIndexOf('.');
				fileItem.sourceUrl = selectedItem.getThumbUrl().substring(index + 1);
			}
		} catch (IOException e) {
			System.out.println("read file "+selectedItem.getThumbUrl()+" borked in FileListDisplayForm"); //$NON-NLS-1$ //$NON-NLS-2$
			e.printStackTrace();
			return;
		} catch (final OutOfMemoryError ex) {
			ex.printStackTrace();

			final MessageBox dialog = new MessageBox(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("file_too_large_to_load"),
					null);
			FormCanvas.getInstance().setPopup(dialog);
			return;
		} catch (final Exception ex) {
			ex.printStackTrace();

			final MessageBox dialog = new MessageBox(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("file_too_large_to_load"),
					null);
			FormCanvas.getInstance().setPopup(dialog);
			return;
		}

		switch (mode) {
			case 1: {
				fileItem.flagA = true;
				fileItem.caption = path;
				UploadForm form = new UploadForm(fileItem, AppResources.getInstance().getText("private_message"));
				FormCanvas.getInstance().showForm(form);
				break;
			}

			case 2: {
				fileItem.flagB = true;
				fileItem.tag = path;
				CommentForm form = new CommentForm(fileItem, image);
				FormCanvas.getInstance().showForm(form);
				break;
			}

			// An image is passed as the decoded Image. Other files are passed as the item's text,
			// with true marking video and false anything else.
			case 3: {
				fileItem.flagC = true;
				fileItem.title = path;
				CommentPostForm form;
				if (selectedItem.extension.equals("image")) {
					form = new CommentPostForm(fileItem, image, path);
				} else if (selectedItem.extension.equals("video")) {
					form = new CommentPostForm(fileItem, selectedItem.getText(), true, path);
				} else {
					form = new CommentPostForm(fileItem, selectedItem.getText(), false, path);
				}
				FormCanvas.getInstance().showForm(form);
				break;
			}

			case 4: {
				fileItem.tag = path;
				UploadForm form = new UploadForm(fileItem, AppResources.getInstance().getText("add_title"));
				FormCanvas.getInstance().showForm(form);
				break;
			}

			// Same choice of constructor as case 3, but without path and without setting a flag on
			// the content.
			case 5: {
				MediaPreviewForm form;
				if (selectedItem.extension.equals("image")) {
					form = new MediaPreviewForm(fileItem, image);
				} else if (selectedItem.extension.equals("video")) {
					form = new MediaPreviewForm(fileItem, selectedItem.getText(), true);
				} else {
					form = new MediaPreviewForm(fileItem, selectedItem.getText(), false);
				}
				FormCanvas.getInstance().showForm(form);
				break;
			}
		}
	}

	public final void onRequestComplete(XmlRequest request) {
		if (request instanceof ExistingMediaLoader) {

			// The first result supplies the new title; its posterUrl is read after the list is
			// loaded.
			MenuItem menuItem = (MenuItem)request.getResults().elementAt(0);
			loadItems(request.getResults(), lastPosition, true, false);
			
			// A RequestMonitor on top is closed with goBack so that this list is shown again.
			if (FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor) {
				FormCanvas.getInstance().goBack();
			}
			title = menuItem.posterUrl;
			FormCanvas.getInstance().repaint();
		}
	}
}
