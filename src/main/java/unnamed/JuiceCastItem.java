/*
 * Shows one page of a user's juicecasts and loads neighbouring pages through
 * FriendJuicecastRequest when left or right is pressed. When that request finishes, its results
 * replace the list and the canvas goes back one form. A completed ListLoader instead builds a
 * MediaActionsForm for its first item and starts loading that item's image, text or video.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A page on the "p.juicecasts" path whose left and right keys request other pages of the cast list
 * of userName.
 */
public final class JuiceCastItem extends ItemActionScreen {
	
	private FriendJuicecastRequest pageRequest;
	private String userName;
	
	public JuiceCastItem(String title, String userName) {
		super(title, "p.juicecasts");
		this.userName = userName;
	}
	
	/**
	 * Pages through the juicecasts with left/right; other keys go to the base page.
	 */
	public final void pointerPressed(int keyCode, int gameAction) {
		// With no items there is nothing to page through, so every key is ignored.
		if (this.items.isEmpty()) {
			return;
		}
		int maxItems = AppResources.getInstance().getMaxItems();
		int newOffset = this.offset;
		
		if (gameAction == Canvas.LEFT) {
			// Left asks for the offset that pageStart returns.
			newOffset = this.pageStart();
		} else if (gameAction == Canvas.RIGHT) {
			// Right moves on only when isLastMore is true, by one page: offset 20 with 10 max
			// items becomes 30.
			if (this.isLastMore()) {
				newOffset = this.offset + maxItems;
			}
		} else {
			super.pointerPressed(keyCode, gameAction);
		}
		// A request is sent only when the offset changed, so other keys, or left at the same
		// start, send nothing.
		if (newOffset != this.offset) {
			// XMLRequest stuff.
			this.pageRequest = new FriendJuicecastRequest(this.userName, maxItems, newOffset, this);
			this.pageRequest.start();
		}
	}
	
	public final void onRequestComplete(final XmlRequest requester) {
		// Compared by identity, so only the latest page request is handled here.
		if (requester == this.pageRequest) {
			this.loadItems(this.pageRequest.getResults(), this.pageRequest.getPageIndex(), true, true);
			FormCanvas.getInstance().goBack();
			return;
		}
		if (requester instanceof ListLoader) {
			try {
				final MediaActionsForm page = new MediaActionsForm(((ListLoader) requester).title);
				page.ownerName = ((ListLoader) requester).ownerName;
				page.loadItems(requester.getResults(), 0, true, false);
				page.selectedItem = (MenuItem) page.items.elementAt(0);
				final String type = page.selectedItem.type;
				if (StringUtil.equalsNonNullIgnoreCase(type, "image")) {
					page.mediaLoader = new MediaLoader(page.selectedItem.getMediaUrl(), true, page);
					page.mediaLoader.live = false;
					page.mediaLoader.start();
					return;
				}
				if (StringUtil.equalsNonNullIgnoreCase(type, "text")) {
					page.textViewer = new TextBlock(page.selectedItem.getLabel(), page);
					page.textViewer.start();
					return;
				}
				if (StringUtil.equalsNonNullIgnoreCase(type, "video")) {
					page.mediaLoader = new MediaLoader(page.selectedItem.getMediaUrl(), false, page);
					page.mediaLoader.start();
				}
				return;
			} catch (Exception e) {
				System.out.println(e);
				return;
			}
		}
	}
}
