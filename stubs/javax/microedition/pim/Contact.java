/*
 * Stand-in for JSR-75's javax.microedition.pim.Contact (MicroEmulator 2.0.4 has no PIM): only the
 * fields the app's contact import reads, with JSR-75's values.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
    int EMAIL = 103;
    int FORMATTED_NAME = 105;
    int TEL = 115;
}
