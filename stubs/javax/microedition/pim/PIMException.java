/*
 * Stand-in for JSR-75's javax.microedition.pim.PIMException (MicroEmulator 2.0.4 has no PIM): only
 * what the app's contact import needs.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException(String detailMessage) {
        super(detailMessage);
    }
}
