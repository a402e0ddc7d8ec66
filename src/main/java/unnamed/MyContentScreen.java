/*
 * Shows two entries, my media and my status; refresh starts a server request for the highlighted
 * one, and onRequestComplete turns its results into a ChannelScreen that replaces this form. The
 * two request fields let the completion callback tell which request finished.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MyContentScreen extends MenuForm {
	private FriendJuicecastRequest mediaRequest;

	private StatusRequest statusRequest;

	public MyContentScreen(String caption) {
		super(caption);

		Image divider = AppResources.getInstance().getDividerImage();

		addItems(new FormItem[] {
				new ListItem(AppResources.getInstance().getText("my_media"),
						divider),
				new ListItem(AppResources.getInstance().getText(
						"my_status"), divider) });

		selectedIndex = 0;
	}

	/**
	 * 버튼 이벤트 호출될 수 있다.
	 */
	public final void refresh() {
		// The label is matched with == against getText's return, so a match needs getText to hand
		// back the same String object both times.
		Object obj = ((ListItem) items.elementAt(selectedIndex)).getLabel();
		if (obj == AppResources.getInstance().getText("my_media")) {
			mediaRequest = new FriendJuicecastRequest("", AppResources.getInstance()
					.getMaxItems(), 0, this);
			mediaRequest.start();
		} else if (obj == AppResources.getInstance().getText("my_status")) {
			statusRequest = new StatusRequest("", AppResources
					.getInstance().getMaxItems(), 0, this);
			statusRequest.start();
		}
	}

	/**
	 * 서버에서 결과내용을 받아왔을 경우 불린다.
	 */
	public final void onRequestComplete(XmlRequest request) {
		// Identity comparison picks which of the two stored requests finished; a request held in
		// neither field is ignored.
		if (request == mediaRequest) {
			ChannelScreen contentScreen = new ChannelScreen(AppResources
					.getInstance().getText("my_media"), AppResources
					.getInstance().getProfileName(), (byte) 0);
			contentScreen.loadItems(mediaRequest.getResults(), 0, true, true);
			FormCanvas.getInstance().replaceForm(contentScreen);
		} else if (request == statusRequest) {
			ChannelScreen contentScreen = new ChannelScreen(AppResources
					.getInstance().getText("my_status"), "");
			contentScreen.loadItems(statusRequest.getResults(), 0, true, false);
			FormCanvas.getInstance().replaceForm(contentScreen);
		}
	}
}
