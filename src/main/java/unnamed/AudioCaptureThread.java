/*
 * Opens the device's audio capture player on a background thread, shows the capture canvas with a
 * start-recording prompt and sets its state to 5. Any exception while creating, realizing or
 * starting the player sends the display back to the form canvas, releases the canvas's resources
 * and shows a cannot-record-audio notice.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import javax.microedition.media.Manager;

final class AudioCaptureThread extends Thread {
    private final MediaCaptureCanvas canvas;

    AudioCaptureThread(MediaCaptureCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            this.canvas.player = Manager.createPlayer(DeviceConfig.getInstance().getAudioLocator());
            // The canvas is registered to receive this player's events.
            this.canvas.player.addPlayerListener(this.canvas);
            this.canvas.player.realize();
            this.canvas.repaint();
            this.canvas.player.start();
            FrogJuiceMidlet.setDisplayable(this.canvas);
            this.canvas.statusText = AppResources.getInstance().getText("start_recording_audio");
            this.canvas.state = 5;
            // If captureRequested is not set once the player is running, capture is dropped: the
            // display returns and resources are released.
            if (!FormCanvas.captureRequested) {
                FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                this.canvas.releaseResources();
            }
        }
        catch (Exception e) {
            FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
            this.canvas.releaseResources();
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("can_not_record_audio"));
        }
    }
}
