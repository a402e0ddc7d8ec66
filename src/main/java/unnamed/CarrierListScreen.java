/*
 * Lists carriers; refresh hands the highlighted item's text and label to the owning
 * RegistrationScreen through setCarrier, then returns to the previous form.
 */
package unnamed;

public final class CarrierListScreen extends BasePage {
	private RegistrationScreen owner;

	public CarrierListScreen(RegistrationScreen owner) {
		super(AppResources.getInstance().getText("Carrier"), (byte) 0);
		this.owner = owner;
		this.leftCommand = "-";
	}

	public final void refresh() {
		MenuItem selectedItem = (MenuItem) this.items.elementAt(this.selected);
		RegistrationScreen owner = this.owner; String text = selectedItem.getText(); String label = selectedItem.getLabel();
		owner.setCarrier(text, label);
		FormCanvas.getInstance().goBack();
	}
}
