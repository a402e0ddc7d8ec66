package unnamed;

public final class PagingControls 
{
	/**
	 * Texts are looked up once at class load, so AppResources must be ready first.
	 */
	public static MenuItem moreEntry = new MenuItem(AppResources.getInstance().getText("more"));	
	public static MenuItem previousEntry = new MenuItem(AppResources.getInstance().getText("previous"));
}
