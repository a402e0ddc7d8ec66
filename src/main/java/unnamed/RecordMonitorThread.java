package unnamed;

/**
 * Ends a video or audio recording once DeviceConfig's record duration has passed, as a FIRE press
 * on the capture canvas would. releaseResources() stops it early through stopRequested and an
 * interrupt.
 */
final class RecordMonitorThread extends Thread {
    volatile boolean stopRequested;
    private final MediaCaptureCanvas canvas;

    RecordMonitorThread(MediaCaptureCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        long end = System.currentTimeMillis() + DeviceConfig.getInstance().getRecordDuration();
        try {
            while (!this.stopRequested && System.currentTimeMillis() < end) {
                Thread.sleep(250L);
            }
        }
        catch (InterruptedException e) {
            return;
        }
        // 3 and 6 are the canvas states while video or audio is being recorded.
        if (!this.stopRequested && (this.canvas.state == 3 || this.canvas.state == 6)) {
            this.canvas.run();
        }
    }
}
