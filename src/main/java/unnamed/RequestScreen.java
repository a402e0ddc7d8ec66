package unnamed;

/**
 * Acts as its own listener and passes the result on to listener3 after any image loading.
 */
public class RequestScreen extends XmlRequest implements RequestListener {
	private boolean confirmed = false;
	RequestListener listener3;

	public RequestScreen(int pageIndex, RequestListener listener3, byte flagB) {
		this.pageIndex = pageIndex;
		// Both constructors set confirmed, so in upload mode 2 images are loaded by
		// GraphicsUtil.loadImages before listener3 is called.
		confirmed = true;
		listener = this;
		this.listener3 = listener3;
	}
	public RequestScreen(int pageIndex, RequestListener listener2) {
		this.pageIndex = pageIndex;
		confirmed = true;
		listener = this;
		this.listener3 = listener2;
	}
	ImageLoadListener friendRequest;
	public final void onRequestComplete(XmlRequest req) {
		if (AppResources.getInstance().getUploadMode() == 2) {
			if (!confirmed) {
				friendRequest = new ImageLoadListener(super.results, this);
				friendRequest.index = 0;
				friendRequest.loadNext();
			} else {
				GraphicsUtil.loadImages(super.results);
				if (listener3 != null) {
					listener3.onRequestComplete(this);
				}
			}
		} else {
			if (listener3 != null) {
				listener3.onRequestComplete(this);
			}
		}
	}
}
