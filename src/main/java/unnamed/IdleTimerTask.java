package unnamed;

import java.util.TimerTask;

/**
 * The canvas ticker. Each tick calls onEnter on whatever form is current, reached through
 * FormCanvas.getInstance(), so the ticker follows the form changes.
 */
final class IdleTimerTask extends TimerTask {

	/**
	 * Runs on the Timer's thread every poll interval (40 ms).
	 */
	public final void run() {
		final FormCanvas canvas = FormCanvas.getInstance();
		if (canvas == null) {
			return;
		}
		final BaseScreen form = canvas.getCurrentForm();
		if (form != null) {
			form.onEnter();
		}
	}
}
