package unnamed;

/**
 * Acts as its own listener and passes the result on to resultListener after any image loading.
 */
public class RequestScreen extends XmlRequest implements RequestListener {
	private boolean confirmed = false;
	RequestListener resultListener;

	public RequestScreen(int pageIndex, RequestListener resultListener, byte flagB) {
		this.pageIndex = pageIndex;
		// Both constructors set confirmed, so in upload mode 2 images are loaded by
		// GraphicsUtil.loadImages before resultListener is called.
		confirmed = true;
		listener = this;
		this.resultListener = resultListener;
	}
	public RequestScreen(int pageIndex, RequestListener resultListener) {
		this.pageIndex = pageIndex;
		confirmed = true;
		listener = this;
		this.resultListener = resultListener;
	}
	ImageLoadListener imageListener;
	public final void onRequestComplete(XmlRequest req) {
		if (AppResources.getInstance().getUploadMode() == 2) {
			if (!confirmed) {
				imageListener = new ImageLoadListener(super.results, this);
				imageListener.index = 0;
				imageListener.loadNext();
			} else {
				GraphicsUtil.loadImages(super.results);
				if (resultListener != null) {
					resultListener.onRequestComplete(this);
				}
			}
		} else {
			if (resultListener != null) {
				resultListener.onRequestComplete(this);
			}
		}
	}
}
