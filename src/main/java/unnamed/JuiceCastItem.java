package unnamed;

/**
 * A page on the "p.juicecasts" path whose left and right keys request other pages of the cast list
 * at castUrl.
 */
public final class JuiceCastItem extends ItemActionScreen {
	
	private FriendJuicecastRequest player;
	private String castUrl;
	
	public JuiceCastItem(String title, String url) {
		super(title, "p.juicecasts");
		this.castUrl = url;
	}
	
	/**
	 * Pages through the juicecasts with left/right; other keys go to the base page.
	 */
	public final void pointerPressed(int keyCode, int gameAction) {
		// With no items loaded every key is ignored, including keys the base page would otherwise
		// handle.
		if (this.items.isEmpty()) {
			return;
		}
		int maxItems = AppResources.getInstance().getMaxItems();
		int offset2 = this.offset;
		
		// Game action 2 is Canvas.LEFT and 5 is Canvas.RIGHT.
		if (gameAction == 2) {
			offset2 = this.pageStart();
		} else if (gameAction == 5) {
			// Right moves on only when isLastMore() holds; with offset 20 and 10 max items it asks
			// for offset 30.
			if (this.isLastMore()) {
				offset2 = this.offset + maxItems;
			}
		} else {
			super.pointerPressed(keyCode, gameAction);
		}
		// A request is sent only when the offset changed, so keys passed to the base page never
		// start one.
		if (offset2 != this.offset) {
			// XMLRequest stuff.
			this.player = new FriendJuicecastRequest(this.castUrl, maxItems, offset2, this);
			this.player.start();
		}
	}
	
	public final void onRequestComplete(final XmlRequest requester) {
		if (requester == this.player) {
			this.loadItems(this.player.getResults(), this.player.getPageIndex(), true, true);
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
