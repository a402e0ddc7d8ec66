/*
 * Presents a list of string options as buttons and, on confirm, writes the chosen label into a
 * ProfileAttributeForm and returns to the previous screen.
 */
package unnamed;

public final class AttributeMenuScreen extends MenuForm {

    private ProfileAttributeForm form;

    public AttributeMenuScreen(String title, ProfileAttributeForm form, String[] options) {
        super(title);
        this.form = form;
        // With null options no buttons are added, and refresh returns early while items is null.
        if (options != null) {
            Button[] items = new Button[options.length];
            for (int i = 0; i < items.length; ++i) {
                items[i] = new Button(options[i]);
            }
            this.addItems(items);
            this.selectedIndex = 0;
        }
        ((BaseScreen) this).leftCommand = "-";
        this.computeTotalHeight();
        this.updateScrollBar();
    }

    public final void refresh() {
        if (this.items == null) {
            return;
        }
        // The chosen label is written into the form's selected field before returning.
        this.form.setSelectedValue(((Button) this.getItem(this.selectedIndex)).getLabel());
        FormCanvas.getInstance().goBack();
    }
}
