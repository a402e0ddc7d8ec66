/*
 * Lists profile fields in a menu form, optionally with an image placed between two groups of
 * items. Calling refresh while a Button is selected sends the form's items through an Editor
 * request; when it completes, the form goes back and shows a saved message, and dismissing that
 * message goes back once more.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ProfileDataItem extends MenuForm implements DialogListener{

	private Vector items2 = new Vector();

	private Editor editor;
	private ImageItem imageItem;

	/**
	 * Constructor.
	 * @param caption caption of the Form
	 */
	public ProfileDataItem(final String caption) {
		super(caption);
		System.out.println("PROFILE DATA ITEM");
	}

	public final void setItems(final Vector items) {
		addItems(items);
		if (items != null) {
			this.selectedIndex = 1;
		}
		computeTotalHeight();
		updateScrollBar();
	}

	public final void addImageItem(final Vector items1, final Image newImage) {

		addItems(items1);

		this.imageItem = new ImageItem(newImage);
		super.items.addElement(this.imageItem);

		addItems(this.items2);

		if (items1 != null) {
			// Selection moves to the index just after items1, which is where the image item sits
			// if the list was empty before.
			this.selectedIndex = items1.size();
			positionItems();
		}		

		computeTotalHeight();
		updateScrollBar();
	}

	public final void refresh() {

		if (super.items == null) {
			return;
		}
		// Only a selected Button starts a save; any other selection does nothing.
		if (getItem(this.selectedIndex) instanceof Button) {
			this.editor = new Editor(((BaseScreen) this).title, super.items, false, this);
			this.editor.start();
		}
	}

	public final void onRequestComplete(final XmlRequest request) {

		if (request == this.editor) {						
			MessageBox messageBox = new MessageBox(this.editor.title, AppResources.getInstance().getText("saved"), this);		
			FormCanvas.getInstance().goBack();
			FormCanvas.getInstance().setPopup(messageBox);			
		}
	}

	public final void onDialogResult(final MessageBox dialog) {
		FormCanvas.getInstance().goBack();
	}
}
