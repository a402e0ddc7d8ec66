package unnamed;

import javax.microedition.lcdui.Image;

public final class MyContentScreen extends MenuScreen {
	private ForwardPageTask mediaRequest;

	private StatusRequest statusRequest;

	public MyContentScreen(String caption) {
		super(caption);

		Image divider = AppConfig.getAppConfig().getDividerImage();

		addItems(new FormItem[] {
				new ButtonItem(AppConfig.getAppConfig().getText("my_media"),
						divider),
				new ButtonItem(AppConfig.getAppConfig().getText(
						"my_status"), divider) });

		selectedIndex = 0;
	}

	/**
	 * 버튼 이벤트 호출될 수 있다.
	 */
	public final void refresh() {
		// Identity comparison relies on getText returning the same String instance for a key on
		// every call.
		Object obj = ((ButtonItem) items.elementAt(selectedIndex)).getLabel();
		if (obj == AppConfig.getAppConfig().getText("my_media")) {
			mediaRequest = new ForwardPageTask("", AppConfig.getAppConfig()
					.getMaxItems(), 0, this);
			mediaRequest.start2();
		} else if (obj == AppConfig.getAppConfig().getText("my_status")) {
			statusRequest = new StatusRequest("", AppConfig
					.getAppConfig().getMaxItems(), 0, this);
			statusRequest.start2();
		}
	}

	/**
	 * 서버에서 결과내용을 받아왔을 경우 불린다.
	 */
	public final void onRequestComplete2(XmlRequest request) {
		// Completed requests are told apart by identity against the stored fields; any other
		// request is ignored.
		if (request == mediaRequest) {
			ContentScreen contentScreen = new ContentScreen(AppConfig
					.getAppConfig().getText("my_media"), AppConfig
					.getAppConfig().getUserMessage(), (byte) 0);
			contentScreen.loadItems(mediaRequest.getResults(), 0, true, true);
			ScreenManager.getScreenManager().replaceForm(contentScreen);
		} else if (request == statusRequest) {
			ContentScreen contentScreen = new ContentScreen(AppConfig
					.getAppConfig().getText("my_status"), "");
			contentScreen.loadItems(statusRequest.getResults(), 0, true, false);
			ScreenManager.getScreenManager().replaceForm(contentScreen);
		}
	}
}
