/*
 * IOException whose message carries a position, e.g. "bad tag @3:17"; a null message becomes
 * "ParseException". printStackTrace prints the wrapped cause's stack trace after its own.
 */
package unnamed;

import java.io.IOException;

public class ParseException extends IOException {
    private Exception cause;

    public ParseException(final String s, final Exception cause, final int n, final int n2) {
        super(((s == null) ? "ParseException" : s) + " @" + n + ":" + n2);
        this.cause = cause;
    }

    public void printStackTrace() {
        super.printStackTrace();
        if (this.cause != null) {
            this.cause.printStackTrace();
        }
    }
}
