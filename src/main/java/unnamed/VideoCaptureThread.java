/*
 * Starts video recording on a background thread. It creates a player from the device's video
 * locator, registers the capture canvas for its events, and waits a bounded time for realize and
 * then prefetch. It then sets up a direct-video VideoControl on the canvas, starts playback, shows
 * the canvas with a start-recording prompt and sets its state to 2. Any exception sends the
 * display back to the form canvas, frees the canvas's resources and shows a cannot-record-video
 * notice.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

final class VideoCaptureThread extends Thread {
    private final MediaCaptureCanvas canvas;

    VideoCaptureThread(MediaCaptureCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            this.canvas.player = Manager.createPlayer(DeviceConfig.getInstance().getVideoLocator());
            this.canvas.player.addPlayerListener(this.canvas);
            this.canvas.player.realize();
            int w = 0;
            // Polls every 500 ms for at most six sleeps (3 seconds), then goes on whatever the
            // state.
            while (this.canvas.player.getState() != Player.REALIZED) {
                Thread.sleep(500L);
                if (w++ != 5) continue;
                break;
            }
            w = 0;
            this.canvas.player.prefetch();
            // The same bounded wait, this time for PREFETCHED.
            while (this.canvas.player.getState() != Player.PREFETCHED) {
                Thread.sleep(500L);
                if (w++ != 5) continue;
                break;
            }
            VideoControl videoControl = (VideoControl) this.canvas.player.getControl("VideoControl");
            this.canvas.videoControl = videoControl;
            // USE_DIRECT_VIDEO draws onto the given Canvas.
            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this.canvas);
            MediaPlayerCanvas.layoutVideo(this.canvas, videoControl, true);
            // The canvas is repainted before the video overlay is made visible.
            this.canvas.repaint();
            videoControl.setVisible(true);
            this.canvas.player.start();
            FrogJuiceMidlet.setDisplayable(this.canvas);
            this.canvas.statusText = AppResources.getInstance().getText("start_recording_video");
            this.canvas.state = 2;
            // Without captureRequested set at this point, recording is abandoned and resources are
            // released.
            if (!FormCanvas.captureRequested) {
                FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                this.canvas.releaseResources();
            }
        }
        catch (Exception e) {
            FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
            this.canvas.releaseResources();
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("can_not_record_video"));
        }
    }
}
