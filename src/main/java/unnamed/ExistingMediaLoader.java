/*
 * Uses the XmlRequest listener contract for a local media listing. start shows a RequestMonitor
 * and runs the listing on its own thread. run's finally block settles the outcome under
 * RequestMonitor.lock. A cancelled or failed load goes back off the monitor screen, and a
 * successful one calls onRequestComplete. Errors show a message popup before that.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Lists media files on a background thread behind a RequestMonitor screen, then reports to the
 * listener.
 */
public final class ExistingMediaLoader extends XmlRequest
{
  private RequestListener listener2;
  private String mediaUrl;
  private int startIndex;
  private boolean loaded;
  private boolean running2;
  private boolean cancelled2;
  private Thread loaderThread;
  private RequestMonitor loadingScreen;
  private Vector media;

  public ExistingMediaLoader(RequestListener requestListener)
  {
    // Defaults to listing from the file system root at index 0.
    this.mediaUrl = "file:///";
    this.startIndex = 0;

    this.listener2 = requestListener;
  }

  public ExistingMediaLoader(String url, int startIndex, RequestListener requestListener)
  {
    this.startIndex = startIndex;

    this.listener2 = requestListener;
    this.mediaUrl = url;
  }

  public ExistingMediaLoader(String url, RequestListener requestListener)
  {
    this.startIndex = 0;

    this.mediaUrl = url; this.listener2 = requestListener;
  }

  public final void start()
  {
    FormCanvas fcan = FormCanvas.getInstance();
    this.loadingScreen = new RequestMonitor(this, (byte) 0);

    // An already showing monitor is replaced rather than stacked, so a single goBack removes it.
    if ((fcan.getCurrentForm() instanceof RequestMonitor))
      fcan.replaceForm(this.loadingScreen);
    else {
      fcan.showForm(this.loadingScreen);
    }
    this.loaderThread = new Thread(this);
    this.loaderThread.start();
  }

  public final void run() {
    this.loaded = false;
    this.running2 = true;
    try {
      this.media = MediaFiles.listDirectory(this.mediaUrl, this.startIndex);
      // Called after the listing; their results are not kept here.
      MediaFiles.countRoots();
      MediaFiles.listRootsText();
      this.loaded = true;
      this.running2 = false;
    } catch (IOException ioe) {
      MessageBox box = new MessageBox(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("existing_media_error") + "\n" + ioe.getMessage());
      FormCanvas.getInstance().setPopup(box); return;
    }
    catch (SecurityException se) {
      MessageBox box = new MessageBox(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("existing_media_denied"));
      FormCanvas.getInstance().setPopup(box); return;
    }
    catch (Exception pe) {
      MessageBox box = new MessageBox(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("existing_media_error") + "\n" + pe.getMessage());
      FormCanvas.getInstance().setPopup(box); return;
    } finally {
      synchronized (RequestMonitor.lock)  {
        this.running2 = false;
        // Cancelled loads skip the listener even if the listing finished, and only leave the
        // monitor screen.
        if (this.cancelled2)
        {
          if ((FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor)) {
            FormCanvas.getInstance().goBack();
          }
        } else if (this.listener2 != null) {
          if (this.loaded) {
            try {
              this.listener2.onRequestComplete(this);
            } catch (Exception ex) {
              if ((FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor)) {
                FormCanvas.getInstance().goBack();
              }
            }
          }
          else if ((FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor))
            FormCanvas.getInstance().goBack();
        }
      }
    }
  }

  /**
   * Acts only while a load is running and not already cancelled. Setting cancelled2 makes run's
   * finally block go back instead of calling the listener.
   */
  public final void cancel()
  {
    if ((this.cancelled2) || (!this.running2)) return;

    this.running2 = false;
    this.cancelled2 = true;

    if (this.loaderThread != null)
      this.loaderThread.interrupt();
  }

  /**
   * Null until a listing has succeeded.
   */
  public final Vector getResults()
  {
    return this.media;
  }

  public final String getErrorMessage() {
    return null;
  }

  /**
   * Returns the start index of the listed page.
   */
  public final int getPageIndex() {
    return this.startIndex;
  }
}
