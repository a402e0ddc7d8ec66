package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Image;

/**
 * Downloads one media file on its own thread while a RequestMonitor form is on screen. It calls the
 * listener when the load succeeds and was not cancelled.
 */
public final class MediaLoader extends XmlRequest {
	private boolean started;
	boolean loadCancelled;
	public final boolean decodeImage;
	public byte[] data;
	public Image image;
	private String errorMessage2;
	private final RequestListener listener4;
	public final String url;
	private RequestMonitor monitor;
	private Thread thread;
	private boolean success;
	private DataInputStream input;
	private ContentConnection connection2;
	/**
	 * Only affects a log line in start.
	 */
	public boolean live = true;

	public MediaLoader(final String url, final boolean decodeImage, final RequestListener listener4) {
		this.url = url;
		this.decodeImage = decodeImage;
		this.listener4 = listener4;
	}
	
	public final void start() {
		this.monitor = new RequestMonitor(this, (byte) 0);
		System.out.println("[MediaRequest start()] MEDIA THREAD");
		final BaseScreen screen = FormCanvas.getInstance().getCurrentForm();
		if (!this.live) {
			System.out.println("[MediaRequest start()] TEST CALLED");
		}
		// If a RequestMonitor form is already current, it is replaced rather than stacked, so Back
		// never meets two progress forms.
		if (screen instanceof RequestMonitor) {
			FormCanvas.getInstance().replaceForm(this.monitor);
		}
		else {
			FormCanvas.getInstance().showForm(this.monitor);
		}
		(this.thread = new Thread(this)).start();
	}
	
	/* Loads the media (up to three connection attempts), then reports the result to the listener */
	public final void run() {
        try {
            this.started = true;
            boolean b = false;
            int n = 0;
            // The extension is checked only when exactly three characters follow the last '.'
            // (46). For example, "x/a.jpg" gives "jpg". Any other length skips the check and
            // downloads directly.
            if (this.url.length() - (this.url.lastIndexOf(46) + 1) == 3) {
                b = true;
            }
            if (b) {
                final String substring = this.url.substring(this.url.lastIndexOf(46) + 1, this.url.length());
                if (this.decodeImage) {
                    // A wrong extension fails the load, with the error popup instead of the
                    // listener.
                    if (!DeviceConfig.isImageExtension(substring)) {
                        this.success = false;
                        this.errorMessage2 = AppResources.getInstance().getText("media_not_available");
                        return;
                    }
                }
                else if (!DeviceConfig.isVideoExtension(substring) && !DeviceConfig.isAudioExtension(substring)) {
                    this.success = false;
                    this.errorMessage2 = AppResources.getInstance().getText("media_not_available");
                    return;
                }
            }
            // Up to three connection attempts. Any exception inside an attempt triggers a retry,
            // until the third failure throws.
            while (n < 3) {
                try {
                    this.connection2 = (ContentConnection)Connector.open(this.url);
                    // Collect garbage first so freeMemory reflects memory that could be reclaimed.
                    System.gc();
                    if (Runtime.getRuntime().freeMemory() <= this.connection2.getLength()) {
                        this.success = false;
                        this.errorMessage2 = AppResources.getInstance().getText("media_too_large_to_load_memory");
                        return;
                    }
                    // An unknown length (-1) passes the memory check above but fails here, as does
                    // a file over the device's size limit.
                    if (DeviceConfig.getInstance().isWithinSizeLimit(this.connection2.getLength()) && this.connection2.getLength() != -1L) {
                        // A content type that is null or shorter than five characters throws here,
                        // which counts as a failed attempt.
                        final String substring2 = this.connection2.getType().substring(0, 5);
                        if (StringUtil.equalsNonNullIgnoreCase(substring2, "image") || StringUtil.equalsNonNullIgnoreCase(substring2, "video") || StringUtil.equalsNonNullIgnoreCase(substring2, "audio")) {
                            this.input = this.connection2.openDataInputStream();
                            final int n2 = (int)this.connection2.getLength();
                            if (n2 > 0) {
                                this.data = new byte[n2];
                                this.input.readFully(this.data);
                            }
                            else {
                                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                int read;
                                while ((read = this.input.read()) != -1) {
                                    byteArrayOutputStream.write(read);
                                }
                                this.data = byteArrayOutputStream.toByteArray();
                                byteArrayOutputStream.close();
                            }
                            if (this.decodeImage) {
                                try {
                                    this.image = Image.createImage(this.data, 0, n2);
                                }
                                catch (Exception e) {
                                    // A decode failure clears data, which fails the load below.
                                    this.data = null;
                                }
                            }
                        }
                        // Another content type, or an image that does not decode, leaves no data.
                        this.success = this.data != null;
                        if (!this.success) {
                            this.errorMessage2 = AppResources.getInstance().getText("media_not_available");
                        }
                        return;
                    }
                    // A picture left out this way ends without an image, which its callers take as
                    // a missing picture (a profile shows its details without the photo); media to
                    // play fail the load.
                    this.success = this.decodeImage;
                    if (!this.success) {
                        this.errorMessage2 = AppResources.getInstance().getText(this.connection2.getLength() == -1L ? "media_not_available" : "media_too_large_to_load_memory");
                    }
                    return;
                }
                catch (Exception ex) {
                    // The failed attempt's connection and stream are closed before the next one.
                    closeStreams();
                    if (++n >= 3) {
                        throw new Exception("No URL or file to play back");
                    }
                }
            }
        }
        catch (Exception obj) {
            // started is false after cancel(), so a cancelled load records no error.
            if (this.started) {
                this.success = false;
                // Library exceptions, whose text starts with "java.", are replaced by the generic
                // message. This includes the one thrown after three attempts.
                if ((this.errorMessage2 = obj.toString()) == null || this.errorMessage2.startsWith("java.")) {
                    System.out.println(this.errorMessage2);
                    this.errorMessage2 = "No URL or file to play back";
                }
            }
        }
        catch (OutOfMemoryError outOfMemoryError) {
            if (this.started) {
                this.success = false;
                this.errorMessage2 = AppResources.getInstance().getText("memory_low_error");
                FormCanvas.getInstance().resetToStart();
            }
        }
        finally {
            // Under RequestMonitor.lock, as its cancel is, so a cancel either lands before the
            // listener is chosen or after it has run.
            synchronized (RequestMonitor.lock) {
                // Runs on every early return too, so the streams are always closed before the listener
                // is called.
                closeStreams();
                // A cancelled load only pops the progress form; the listener is never called.
                if (loadCancelled) {
                    if (FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor) {
                        FormCanvas.getInstance().goBack();
                    }
                }
                else if (this.listener4 != null) {
                    if (this.success) {
                        this.listener4.onRequestComplete(this);
                    }
                    else {
                        // On failure, leave the progress form before showing the error popup on the
                        // previous screen.
                        if (FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor) {
                            FormCanvas.getInstance().goBack();
                        }
                        if (this.errorMessage2 != null) {
                            FormCanvas.getInstance().setPopup(new MessageBox(AppResources.getInstance().getText("notification"), this.errorMessage2));
                        }
                    }
                }
            }
        }
    }
	
	/**
	 * Takes effect once, and only after run has begun.
	 */
	public final void cancel() {
		if (this.loadCancelled || !this.started) {
			return;
		}
		this.started = false;
		this.loadCancelled = true;
		if (this.thread != null) {
			this.thread.interrupt();
		}
	}
	
	public final String getErrorMessage() {
		return this.errorMessage2;
	}
	
	/**
	 * Close errors are ignored. Fields are nulled, so repeated calls do nothing.
	 */
	protected final void closeStreams() {
		if (this.input != null) {
			try {
				this.input.close();
			}
			catch (Exception ex3) {}
			this.input = null;
		}
		if (this.connection2 != null) {
			try {
				this.connection2.close();
			}
			catch (Exception ex4) {}
			this.connection2 = null;
		}
	}
}
