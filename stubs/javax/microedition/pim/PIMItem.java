/*
 * Stand-in for JSR-75's javax.microedition.pim.PIMItem (MicroEmulator 2.0.4 has no PIM): only the
 * members the app's contact import calls.
 */
package javax.microedition.pim;

public interface PIMItem {
    int countValues(int field);

    String getString(int field, int index);
}
