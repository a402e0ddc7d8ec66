package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Progress screen shown while a request, load or upload runs: the transfer animation and, when
 * the task reports a total (an upload), a progress bar. The right soft key cancels the task; the
 * task's own cleanup then leaves this screen.
 */
public final class RequestMonitor extends BaseScreen {

	/**
	 * Held by the tasks while they finish and leave this screen, so a cancel from here does not
	 * interleave with that.
	 */
	public static final Object lock = new Object();

	private final Requestable task;
	private final ProgressBar progressBar;
	private int frame;
	private int ticks;

	/**
	 * The mode is always 0 and selects nothing.
	 */
	public RequestMonitor(final Requestable task, final byte mode) {
		super(AppResources.getInstance().getText("please_wait"));
		this.task = task;
		this.progressBar = new ProgressBar(null, 0L);
		leftCommand = "-";
		rightCommand = AppResources.getInstance().getText("cancel");
	}

	public final void refresh() {
	}

	/**
	 * Called on every canvas tick (40 ms); the animation steps on every fourth one.
	 */
	public final void onEnter() {
		if (++ticks % 4 == 0) {
			frame = (frame + 1) % AppResources.getInstance().getTransferFrames().length;
			FormCanvas.getInstance().repaint();
		}
	}

	public final void handleRightCommand() {
		if (SoftKeys.instance.rightLabel == AppResources.getInstance().getText("cancel")) {
			synchronized (lock) {
				task.cancel();
			}
		}
	}

	public final void paintBackground(final Canvas canvas, final Graphics g) {
		super.paintBackground(canvas, g);
		final Image image = AppResources.getInstance().getTransferFrames()[frame];
		// The frame sits in the middle of the area above the status bar.
		int y = (FormCanvas.getStatusBarY() - image.getHeight()) / 2;
		g.drawImage(image, canvas.getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);

		// Both values are read once: the task may reset them to 0 at any moment.
		final long done = task.getBytesSent();
		final long total = task.getBytesTotal();
		if (total > 0) {
			progressBar.fillWidth = (int) (progressBar.maxWidth * Math.min(done, total) / total);
			progressBar.paint(canvas, g, y + image.getHeight() + 8, false);
		}
		FormCanvas.drawStatusText(title, canvas, g);
	}
}
