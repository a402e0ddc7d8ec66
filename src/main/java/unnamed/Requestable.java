package unnamed;

/**
 * A task run on its own thread behind a RequestMonitor. For an upload, getBytesTotal() is the
 * total and getBytesSent() the part done; both are 0 when there is no progress to show.
 */
public interface Requestable extends Runnable {
	void cancel();

	long getBytesSent();

	long getBytesTotal();
}
