/*
 * Holds one message part: its kind, text, caption, binary data, file details and display state,
 * set through public fields or small setters. The factory methods only fix type to text, image or
 * video, and the flag markers only ever set their flag to true.
 */
package unnamed;

public final class MessageContent {
	public String mimeType = "text/plain";
	public String text = "";
	String subject = "", description = "";
	public boolean flagA, flagB, flagC, flagD;
	public String caption = "";

	public String type;
	public String filename = "", location = "";
	public byte[] data;
	/**
	 * Width, height and duration are kept as strings and default to "-1".
	 */
	String width = "-1", height = "-1", duration = "-1";
	public String sourceUrl;

	public boolean enabled = true;
	public boolean visible = true;
	public String tag;
	public String title;

	public static final MessageContent createText() {
		return new MessageContent("text");
	}

	public static final MessageContent createImage() {
		return new MessageContent("image");
	}

	public static final MessageContent createVideo() {
		return new MessageContent("video");
	}

	public final void markFlagA() {
		flagA = true;
	}

	public final void markFlagB() {
		flagB = true;
	}

	public final void markFlagC() {
		flagC = true;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setCaption(String caption) {
		this.caption = caption;
	}

	public final void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public MessageContent(String type) {
		this.type = type;
	}
}
