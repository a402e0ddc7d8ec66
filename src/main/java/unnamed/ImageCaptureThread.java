/*
 * Starts the camera viewfinder on a background thread. It creates a player from the device's video
 * locator, waits a bounded time for it to realize and then to prefetch, binds its VideoControl to
 * the capture canvas in direct-video mode and sizes it, then starts playback, shows the canvas and
 * sets its state to 1. Any exception, including a missing video control, sends the display back to
 * the form canvas, frees the canvas's resources and shows a cannot-record-image notice.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

final class ImageCaptureThread extends Thread {
    private final MediaCaptureCanvas canvas;

    ImageCaptureThread(MediaCaptureCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            this.canvas.player = Manager.createPlayer(DeviceConfig.getInstance().getVideoLocator());
            this.canvas.player.realize();
            int w = 0;
            // Polls every 500 ms; w runs from 0 to 5, so after six sleeps (3 seconds) the wait
            // ends and the code goes on whatever the state.
            while (this.canvas.player.getState() != Player.REALIZED) {
                Thread.sleep(500L);
                if (w++ != 5) continue;
                break;
            }
            w = 0;
            // The same bounded wait, this time for PREFETCHED.
            this.canvas.player.prefetch();
            while (this.canvas.player.getState() != Player.PREFETCHED) {
                Thread.sleep(500L);
                if (w++ != 5) continue;
                break;
            }
            VideoControl videoControl = (VideoControl) this.canvas.player.getControl("VideoControl");
            this.canvas.videoControl = videoControl;
            // A null control from getControl ends in the catch.
            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this.canvas);
            MediaPlayerCanvas.layoutVideo(this.canvas, videoControl, true);
            videoControl.setVisible(true);
            this.canvas.player.start();
            FrogJuiceMidlet.setDisplayable(this.canvas);
            this.canvas.repaint();
            this.canvas.state = 1;
            // If captureRequested is not set, the viewfinder is closed again.
            if (!FormCanvas.captureRequested) {
                FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                this.canvas.releaseResources();
            }
            return;
        }
        catch (Exception e) {
            FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
            this.canvas.releaseResources();
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("can_not_record_image"));
        }
    }
}
