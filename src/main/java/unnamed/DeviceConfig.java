/*
 * Holds fixed media-capture, layout and application settings, all set in the constructor except
 * the poll interval, with the application id replaced by the JAD "pid" property when that is
 * present. The constructor stores itself in a static field that getInstance returns, so
 * getInstance gives null until a DeviceConfig has been built and the most recent one after that.
 * Static helpers test a file extension against fixed upper-case lists after trimming and
 * upper-casing it.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import javax.microedition.midlet.MIDlet;

public final class DeviceConfig {
	/**
	 * Upper-case extensions matched by isImageExtension; the audio and video lists are filled in
	 * the static block.
	 */
	private static String[] imageExtensions = new String[] { "JPG", "JPEG", "PNG", "GIF" };
    private static String[] audioExtensions;
    private static String[] videoExtensions;
	
	private static DeviceConfig instance;
	private String deviceModel;
	private int captureHeight;
	private int captureWidth;
	private int clearKeyCode;
	private int frameRate;
	private boolean audioEnabled;
	private String audioLocator;
	private String audioFormat;
	private boolean videoEnabled;
	private String imageEncodingArgs;
	private String videoLocator;
	private String imageFormat;
	private boolean captureEnabled;
	/**
	 * Set to 15000 by the constructor, so recordings are allowed 15 seconds.
	 */
	private int recordDurationMs;
	private String combinedLocator;
	private String videoFormat;
	/**
	 * Inclusive upper bound in bytes used by isWithinSizeLimit.
	 */
	private long maxFileSize;
	/**
	 * Period in milliseconds of the canvas poll timer; no code here assigns it again, so it stays
	 * 40.
	 */
	private int pollIntervalMs = 40;
	private String appId;
	private int retryCount;
	private int popupTitleOffset;
	private int statusTextOffset;
	private int rowTextOffset;
	private int textOffset;
	
	static {
		final String[] audioFormats = new String[] { "AMR", "MP3", "M4A", "AAC", "WAV", "QCP" };
		final String[] videoFormats = new String[] { "MP4", "MPEG", "MPG", "MPEG4", "MOV", "AVI", "WMV",
			"3GP", "3GPP", "3GPP2", "FLV" };
		final String[] imageFormats = new String[] { "JPG", "JPEG", "PNG" };
		// Of the audio formats only AMR and WAV count as audio extensions.
		audioExtensions = new String[] { "AMR", "WAV" };
		videoExtensions = new String[] { "MP4", "MPEG", "MPG", "MPEG4", "3GP", "3GPP", "3GPP2" };
	}
	
	public DeviceConfig() {
		System.out.println("IN DEVICE CONFIGURATION");
				        this.deviceModel = "SE_BRUCE";
				        this.frameRate = 6;
				        this.appId = "j1711";
				        this.captureEnabled = true;
				        this.recordDurationMs = 15000;
				        this.combinedLocator = "capture://audio_video";
				        this.videoFormat = "3gp";
				        this.audioEnabled = true;
				        this.audioLocator = "capture://audio";
				        this.audioFormat = "amr";
				        this.videoEnabled = true;
				        this.videoLocator = "capture://video";
				        // Evaluates to encoding=jpeg&width=640&height=480, which is separate from
				        // the 320 by 240 capture size set below.
				        this.imageEncodingArgs = "encoding=jpeg&width=" + 640 + "&height=" + 480;
				        this.imageFormat = "jpeg";
				        this.captureHeight = 240;
				        this.captureWidth = 320;
				        this.maxFileSize = 250000L;
				        this.retryCount = 5;
				        this.popupTitleOffset = 2;
				        this.rowTextOffset = 2;
				        this.textOffset = 2;
				        this.statusTextOffset = 2;
				        final String[] labels6 = {" 0", ".,?!1@'-_():;/%*#+=>\"$",
				        		"abc2", "def3", "ghi4", "jkl5", "mno6",
				        		"pqrs7", "tuv8", "wxyz9", null, null};
				        this.clearKeyCode = -8;
				        
				        // Get the "application id" from the .jad.
				        final String appIdField = ((MIDlet) FrogJuiceMidlet.get()).getAppProperty("pid");
				        // Without a pid property the default app id set above is kept.
				        if (appIdField != null) {
				        	this.appId = appIdField;
				        }
		DeviceConfig.instance = this;
	}

	public final String getDeviceModel() {
		return this.deviceModel;
	}

	public final boolean isAudioEnabled() {
		return this.audioEnabled;
	}

	public final boolean isVideoEnabled() {
		return this.videoEnabled;
	}

	public final boolean isCaptureEnabled() {
		return this.captureEnabled;
	}

	public final String getAudioLocator() {
		return this.audioLocator;
	}

	public final String getVideoLocator() {
		return this.videoLocator;
	}

	public final String getCombinedLocator() {
		return this.combinedLocator;
	}

	public final String getImageEncodingArgs() {
		return this.imageEncodingArgs;
	}

	public final String getAudioFormat() {
		return this.audioFormat;
	}

	public final String getImageFormat() {
		return this.imageFormat;
	}

	public final String getVideoFormat() {
		return this.videoFormat;
	}

	public final int getFrameRate() {
		return this.frameRate;
	}

	public final int getClearKeyCode() {
		return this.clearKeyCode;
	}
	
	public final int getRecordDuration() {
		return this.recordDurationMs;
	}

	public final static DeviceConfig getInstance() {
		return DeviceConfig.instance;
	}

	public final boolean isWithinSizeLimit(final long size) {
		// Inclusive, so a size of exactly 250000 passes and 250001 fails.
		return size <= this.maxFileSize;
	}
	
	public static boolean isImageExtension(String extension) {
		// Trims and upper-cases first, so " png " matches "PNG"; a null extension throws
		// NullPointerException.
		extension = extension.trim().toUpperCase();
		
		for (int i = 0; i < DeviceConfig.imageExtensions.length; i++) {
			if (DeviceConfig.imageExtensions[i].equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAudioExtension(String extension) {
		// Matches the same way as the image check, so "amr" passes but "mp3" fails because only
		// AMR and WAV are listed.
		extension = extension.trim().toUpperCase();
		
		for (int i = 0; i < DeviceConfig.audioExtensions.length; i++) {
			if (DeviceConfig.audioExtensions[i].equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isVideoExtension(String extension) {
		// "3gp" passes after upper-casing, while "mov" returns false because MOV is absent from
		// this list.
		extension = extension.trim().toUpperCase();
		
		for (int i = 0; i < DeviceConfig.videoExtensions.length; i++) {
			if (DeviceConfig.videoExtensions[i].equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public final int getCaptureHeight() {
		return this.captureHeight;
	}

	public final int getCaptureWidth() {
		return this.captureWidth;
	}

	public final int getRetryCount() {
		return this.retryCount;
	}

	public final int getPopupTitleOffset() {
		return this.popupTitleOffset;
	}
	
	public final int getRowTextOffset() {
		return this.rowTextOffset;
	}
	
	public final int getStatusTextOffset() {
		return this.statusTextOffset;
	}
	
	/**
	 * Vertical offset added to a button label's centred y.
	 */
	public final int getTextOffset() {
		return this.textOffset;
	}
	
	public final int getPollInterval() {
		return this.pollIntervalMs;
	}
	
	public final String getAppId() {
		return this.appId;
	}
}
