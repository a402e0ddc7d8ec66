package unnamed;

public final class CarrierListScreen extends ItemListScreen {
	private UserProfile owner;

	public CarrierListScreen(UserProfile owner) {
		super(AppConfig.getAppConfig().getText("Carrier"), (byte) 0);
		this.owner = owner;
		this.leftCommand = "-";
	}

	/**
	 * Hands the selected item's text and label to the owning profile, then returns to the previous
	 * screen.
	 */
	public final void refresh() {
		MenuItem selectedItem = (MenuItem) this.items.elementAt(this.selected);
		UserProfile owner = this.owner; String text = selectedItem.getText(); String label = selectedItem.getLabel();
		owner.setCarrier(text, label);
		ScreenManager.getScreenManager().goBack();
	}
}
