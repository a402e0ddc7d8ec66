/*
 * Loads and holds the application's images, fonts, server URLs and persisted user settings, and
 * hands them to the screens through getters. The constructor registers itself as the object that
 * getInstance returns. It then reads the user name and upload mode from SettingsStore, loads the
 * images from the JAR, and derives the content area and a full-screen background image from
 * DeviceConfig sizes. Localized text comes from the ResourceProperties created by the first
 * startUpload call, so getText needs that call to have happened first. Static fields hold shared
 * UI flags that other screens read and write.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class AppResources {
	private Image MM_SELECTED_ITEM_BAR = null;
	private Image MM_NOTIFICATION_BACKGROUND = null, MM_DIVIDER = null,
			MM_DIVIDER_2 = null;
	private Image MM_TRANSFER_FRAMES[] = null;
	private final Image EXPLORER_SMALL_IMAGE;
	private final Image EXPLORER_SMALL_TEXT, EXPLORER_SMALL_SOUND,
			EXPLORER_SMALL_VIDEO, EXPLORER_SMALL_AUTHOR;
	private final Image MM_UP_FOLDER;
	private ResourceProperties uploadSession;
	private String selectedUrl;
	private final Image EXPLORER_SMALL_FOLDER;

	private static String serverOverride = null;
	/**
	 * The base URL comes from the "server" system property when it is set, otherwise from the
	 * built-in default; mobileUrl and fastUploadUrl are both built by appending a script name to
	 * it.
	 */
	private static String serverBase = ((serverOverride = System
			.getProperty("server")) == null) ? "http://www.media-host.example/server/"
			: serverOverride;
	private static String mobileUrl = serverBase + "mobile.php";
	public static String fastUploadUrl = serverBase
			+ "fast_upload.php";

	private String carrierCode = "1";

	/**
	 * plainFont and boldFont are aliases of the small system fonts, so each font getter here
	 * returns a SIZE_SMALL font.
	 */
	private static Font smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL), smallBoldFont = Font.getFont(
			Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), plainFont = smallFont, boldFont = smallBoldFont;

	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	}

	private static Image titleBarImage = null;
	public static Image getTitleBarImage() {
		return titleBarImage;
	}

	static {
		// A missing or unreadable title bar resource leaves titleBarImage null, and the
		// constructor reads its height, so it depends on this load succeeding.
		try {
			titleBarImage = Image.createImage("/title_bar.png");
		} catch (IOException ex) {
		}
	}

	private static AppResources instance = null;

	public final static AppResources getInstance() {
		return instance;
	}

	public static Font getBoldFont() {
		return boldFont;
	}

	public static Font getSmallFont() {
		return smallFont;
	}

	public static Font getPlainFont() {
		return plainFont;
	}

	public final int getContentHeight() {
		return contentHeight;
	}

	public final int getContentWidth() {
		return contentWidth;
	}

	private int contentWidth, contentHeight;

	private String currentUrl;
	public static String notice, notice2;
	public static String sharedText = null;
	public static boolean sharedFlag = false, sharedOption = false,
			sharedState = false;
	/** More entries follow the page being loaded / a previous page exists (set by MediaFiles). */
	public static boolean hasMoreFiles, hasPreviousFiles;
	/** Set on soft-key input, cleared when media opens; keyInteraction likewise. */
	public static boolean flagC, keyInteraction;
	/** NavigationBar draws its small menu button only while this is set. */
	public static boolean showMenuButton = true;
	/** The folder whose next page the file list offers. */
	public static String nextPageFolder;
	public static boolean playerExitedByUser;

	private String userName;
	private String email;
	private String profileName;

	public AppResources(Display display) throws IOException {
		
		// The instance is published before any resource loads, so getInstance returns this object
		// even if a later createImage call throws IOException.
		instance = this;
		String userNameFromRecordStore = null;
		// The name stored in settings slot 1 is adopted only when it has at least 10 characters; a
		// shorter value leaves userName null.
		if ((userNameFromRecordStore = SettingsStore.readString(1)).length() >= 10) {
			userName = userNameFromRecordStore;
		}

		currentUrl = mobileUrl;
		// fastUploadUrl is public and static, so this rebuilds it from serverBase and discards any
		// value assigned to it since the class loaded.
		fastUploadUrl = serverBase + "fast_upload.php";

		AppResources self = this;
		self.splashImage = Image.createImage("/splash_green.png");
		self.barGreen = Image.createImage("/bar_green.png");

		self.buttonGreen = Image.createImage("/button_green.png");

		self.buttonSmallGreen = Image.createImage("/button_small_green.png");
		self.menuBarDownGreen = Image.createImage("/menu_bar_down_green.png");

		// Settings slot 2 holds the upload mode; any value other than 1 or 2 is replaced with 1
		// here.
		uploadMode = SettingsStore.readInt(2);

		if (uploadMode != 1 && uploadMode != 2) {
			uploadMode = 1;
		}

		textBoxOver = Image.createImage("/text_box_over.png");
		textBoxNormal = Image.createImage("/text_box_normal.png");

		MM_DIVIDER_2 = Image.createImage("/menu_divider2.png");
		MM_SELECTED_ITEM_BAR = Image
				.createImage("/selected_item_bar.png");

		Image.createImage("/selected_item_bar.png");
		MM_NOTIFICATION_BACKGROUND = Image
				.createImage("/notification_background.png");

		MM_DIVIDER = Image.createImage("/menu_divider.png");

		MM_TRANSFER_FRAMES = new Image[8];

		// Loads the eight transfer animation frames, transferring0.png through transferring7.png,
		// each stored at its own frame number.
		for (int frame = 0; frame < 8; frame++) {
			MM_TRANSFER_FRAMES[frame] = Image.createImage("/transferring"
					+ frame + ".png");
		}

		// File explorer image icons

		EXPLORER_SMALL_TEXT = Image.createImage("/text_small.png");
		EXPLORER_SMALL_IMAGE = Image.createImage("/picture_small.png");

		EXPLORER_SMALL_SOUND = Image.createImage("/audio_small.png");
		EXPLORER_SMALL_VIDEO = Image.createImage("/video_small.png");

		EXPLORER_SMALL_AUTHOR = Image.createImage("/author_small.png");
		// getAuthorLargeImage returns this field, which holds the author_large.png image.
		EXPLORER_SMALL_FOLDER = Image.createImage("/author_large.png");

		MM_UP_FOLDER = Image.createImage("/up_folder.png");
		MM_SUB_FOLDER = Image.createImage("/sub_folder.png");

		MM_LOGO_SMALL = Image.createImage("/jc_small.png");
		MM_REDX_SMALL = Image.createImage("/redx_small.png");

		menuBarUp = Image.createImage("/menu_bar_up.png");

		// contentWidth takes DeviceConfig's capture height and fullHeight takes its capture width;
		// both values size the background image below.
		contentWidth = DeviceConfig.getInstance().getCaptureHeight();
		int fullHeight = DeviceConfig.getInstance().getCaptureWidth();

		Image tempTitleImage = titleBarImage;

		// The content area is the full height minus the small green button, the title bar and one
		// pixel; for example, 320 - 30 - 20 - 1 gives 269.
		contentHeight = fullHeight - getGreenSmallButtonImage().getHeight()
				- tempTitleImage.getHeight() - 1;
		// The pixel buffer covers contentWidth by the full height rather than the content height,
		// so the background image also spans the title bar and button rows.
		int[] colors = new int[contentWidth * fullHeight];

		// Solid background image for the form canvases

		int screenedColor = 0xf4f3f3;
		for (int i = 0, len = colors.length; i < len; i++) {
			colors[i] = screenedColor;
		}
		backgroundImage = Image.createRGBImage(colors, contentWidth,
				fullHeight, true);

		if (uploadMode != 1 && uploadMode != 2) {
			uploadMode = 1;
			SettingsStore.writeInt(2, uploadMode);
		}
	}

	public static int getScreenWidthMinusMargin() {
		// Uses the current FormCanvas width less 16 pixels of margin, so a width of 240 gives 224;
		// FormCanvas must already exist when this is called.
		return ((Displayable) FormCanvas.getInstance()).getWidth() - 16;
	}

	public final String getCurrentUrl() {
		return currentUrl;
	}

	public final String getUserName() {
		return userName;
	}

	public final String getProfileName() {
		return profileName;
	}

	public final String getEmail() {
		return email;
	}

	public final void setProfileName(String name) {
		this.profileName = name;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final void setUserName(String username) {
		// The name is saved to slot 1 before the field is set; on the next start the constructor
		// reloads it only if it is at least 10 characters long.
		SettingsStore.writeString(1, username);
		this.userName = username;
	}

	/**
	 * Fixed at 10 and never changed in this class; ProfileScreen passes it as the item count of
	 * its media request.
	 */
	private int maxItems = 10;

	public final String getCarrierCode() {
		return carrierCode;
	}

	private Image splashImage = null, barGreen = null,
			buttonGreen = null, buttonSmallGreen = null,
			menuBarDownGreen = null, menuBarUp = null;
	private Image textBoxOver = null;
	private Image textBoxNormal = null;
	private Image backgroundImage = null;

	public final Image getSplashImage() {
		return splashImage;
	}

	public final Image getGreenBarImage() {
		return barGreen;
	}

	public final Image getGreenButtonImage() {
		return buttonGreen;
	}

	public final Image getGreenSmallButtonImage() {
		return buttonSmallGreen;
	}

	public final Image getMenuBarDownImage() {
		return menuBarDownGreen;
	}

	public final Image getMenuBarUpImage() {
		return menuBarUp;
	}

	public final Image getTextBoxOverImage() {
		return textBoxOver;
	}

	public final Image getTextBoxNormalImage() {
		return textBoxNormal;
	}

	public final Image getSelectedItemBarImage() {
		return MM_SELECTED_ITEM_BAR;
	}

	public final Image getNotificationImage() {
		return MM_NOTIFICATION_BACKGROUND;
	}

	public final Image getDividerImage() {
		return MM_DIVIDER;
	}

	public final Image getDivider2Image() {
		return MM_DIVIDER_2;
	}

	public final Image[] getTransferFrames() {
		return MM_TRANSFER_FRAMES;
	}

	public final Image getBackgroundImage() {
		return backgroundImage;
	}

	// File explorer or file chooser images
	public final Image getTextSmallImage() {
		return EXPLORER_SMALL_TEXT;
	}

	public final Image getPictureSmallImage() {
		return EXPLORER_SMALL_IMAGE;
	}

	public final Image getAudioSmallImage() {
		return EXPLORER_SMALL_SOUND;
	}

	public final Image getVideoSmallImage() {
		return EXPLORER_SMALL_VIDEO;
	}

	public final Image getAuthorSmallImage() {
		return EXPLORER_SMALL_AUTHOR;
	}

	public final Image getAuthorLargeImage() {
		return EXPLORER_SMALL_FOLDER;
	}

	public final Image getUpFolderImage() {
		return MM_UP_FOLDER;
	}

	private final Image MM_SUB_FOLDER;

	public final Image getSubFolderImage() {
		return MM_SUB_FOLDER;
	}

	private final Image MM_LOGO_SMALL;
	private final Image MM_REDX_SMALL;

	public final Image getJcSmallImage() {
		return MM_LOGO_SMALL;
	}

	public final Image getRedXSmallImage() {
		return MM_REDX_SMALL;
	}

	public final int getMaxItems() {
		return maxItems;
	}

	private int uploadMode;

	public final int getUploadMode() {
		return uploadMode;
	}

	public final void setUploadMode(int mode) {
		// The mode is stored without a range check; the constructor turns anything other than 1 or
		// 2 into 1 when the app next starts.
		uploadMode = mode;
		SettingsStore.writeInt(2, mode);
	}

	public final void startUpload(String url) throws IOException {
		// The first call builds the ResourceProperties from url, and each later call passes url to
		// addFile on that same object, so every property read by getText comes from this session.
		if (uploadSession == null) {
			uploadSession = new ResourceProperties(url);
		} else {
			uploadSession.addFile(url);
		}
	}

	public final void setSelectedUrl(String selectedUrl) {
		this.selectedUrl = selectedUrl;
	}

	public final ResourceProperties getUploadSession() {
		return uploadSession;
	}

	public final String getSelectedUrl() {
		return selectedUrl;
	}

	/**
	 * Looks up a localized string; a missing key is reported on screen and
	 * null is returned.
	 */
	public final String getText(String key) {
		String val = null;
		// A null from the property lookup brings up the on-screen error naming the key and
		// uploadSession.source; uploadSession must be non-null, which means startUpload must have
		// run.
		if ((val = uploadSession.getProperty(key)) == null) {
			FormCanvas
					.getInstance()
					.showMessage(
							"lang error",
							("Language property: " + key
									+ " was not found under " + uploadSession.source));
		}
		return val;
	}

	/**
	 * encapsulate with getter, to allow different URLS to be passed as JAD
	 * args.
	 */
	public final String getBuyUrl() {
		String ret = null;
		// When the "buy-URL" property is set, the app id is appended directly to it, so the
		// property must end with its own parameter prefix; otherwise the default URL carries
		// carrierCode ("1" unless changed) and the app id as dev_id.
		if ((ret = System.getProperty("buy-URL")) == null) {
			ret = "http://wap.media-host.example/index.php?carrier=" + carrierCode
					+ "&dev_id=" + DeviceConfig.getInstance().getAppId();
		} else {
			ret += DeviceConfig.getInstance().getAppId();
		}
		return ret;
	}
}
