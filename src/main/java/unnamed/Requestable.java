package unnamed;

/**
 * A task run on its own thread behind a RequestMonitor. For an upload, getEndTime() is the total
 * and getStartTime() the part done; both are 0 when there is no progress to show.
 */
public interface Requestable extends Runnable {
	void cancel();

	long getStartTime();

	long getEndTime();
}
