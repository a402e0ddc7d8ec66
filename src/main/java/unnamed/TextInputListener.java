/*
 * Receives the outcome of an InputTextBox: onInput gets the entered text after OK, and onCancel is
 * called after Cancel.
 */
package unnamed;

public interface TextInputListener
{
    void onInput(String text);
    void onCancel();
}
