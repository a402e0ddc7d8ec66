package unnamed;

import java.util.TimerTask;

/**
 * Timer task that notifies a screen.
 */
public final class PeriodicTask extends TimerTask {

	/** Screen notified by this task. */
	private final BaseScreen currentScreen;

	/**
	 * Constructor.
	 * @param screen - BaseScreen notified by this task.
	 */
	public PeriodicTask(final BaseScreen screen) {
		this.currentScreen = screen;
	}

	/**
	 * Notifies the screen.
	 */
	public final void run() {
		// Runs on the Timer's thread, and each tick calls onEnter again.
		this.currentScreen.onEnter();
	}
}
