/*
 * Base type holding an enabled flag that starts true.
 */
package unnamed;

public abstract class ToggleBase {
    protected boolean enabled = true;
}
