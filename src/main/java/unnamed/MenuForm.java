package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Superclass of menu forms that do not have a fixed number of items.
 * 
 */

public abstract class MenuForm extends BaseScreen {
	/** Items in the menu. */
	protected Vector items = new Vector();
	
	/** Width of screen, in pixels. */
	private int width;
	
	/** Height of the screen, in pixels. */
	private int height2;

	/** Index of the selected item. */
	protected int selectedIndex;

	/** Flag indicating whether any selectable item exists. */
	private boolean hasSelectable;

	/** Total height of the form, in pixels. */
	private int totalHeight;

	/** Scroll bar at the right side of the form. */
	private ScrollBar scrollBar;
	
	/** Offset caused by scrolling, in pixels. Initially 0 (i.e. no offset). */
	private int scrollOffset;

	/** Flag indicating whether the current form contents is scrollable. */
	public boolean scrollable;
	
	/** Construct a menu form showing the given title in the status bar. */
	public MenuForm(String title)
	{
		super(title);
		
		width = FormCanvas.getInstance().getWidth();
		// Usable height ends one pixel above the status bar, and the scroll bar is sized to that
		// height.
		height2 = FormCanvas.getStatusBarY() - 1;
		scrollBar = new ScrollBar(height2);
	}
	
	//
	// Paint methods...
	//

	/** Paint the current frame in the given context.
	 * @param canvas The underlying canvas.
	 * @param g2 Graphics object used for rendering.
	 */
	public final void paintBackground(Canvas canvas, Graphics g2)
	{
		super.paintBackground(canvas, g2);

		// Draw the menu items...
		int posY = 0 + height2 + scrollOffset;

		// (Mask off status bar)
		g2.setClip(0, 0, width, height2);
		
		// Draw each item...		
		int count = items.size();
		for (int i = 0; i < count; i++)
		{
			FormItem item = (FormItem) items.elementAt(i);

			// draw the item, black font if selected and available
			boolean select = (i == selectedIndex && hasSelectable);
			// Layout runs bottom-up, with getHeight as each item's vertical extent. With height2
			// 200 and 40-pixel items, item 0 is drawn at y 160 and item 1 at y 120; scrollOffset
			// shifts every item down.
			item.paint(canvas, g2, posY - item.getHeight(), select);

			// next... 
			posY -= item.getHeight();
		}
		
		// Un-mask...
		g2.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
		
		// Draw the scroll bar...
		if (scrollable)
		{
			scrollBar.paint(canvas, g2);
		}

		// FormCanvas status bar text...
		FormCanvas.drawStatusText(super.title, canvas, g2);
	}
	
	/** Invoked when a key is pressed. */
	public final void pointerPressed(int button, int action)
	{
		int count = items.size();
		FormItem oldSelected = null;

		// Handle up or down input...
		if (button < 0 && action == Canvas.UP)
		{
			// UP advances to the next selectable item. getY holds the y set during
			// layout, so a negative value is how far the item sits above the top edge, and
			// scrollOffset grows by that amount.
			if (hasSelectable && !items.isEmpty())
			{
				forwardKeyToSelected(button, action);
				
				// go to next selectable item
				int currentIndex = selectedIndex;
				FormItem formItem = (FormItem)items.elementAt(selectedIndex);
				
				oldSelected = formItem != null && formItem.isSelectable() ? formItem : null;
								
				boolean completed = false;
				boolean reachedEnd = false;
				while (!completed)
				{
					selectedIndex++;
					
					// check if current index passes end of vector
					if(selectedIndex >= count)
					{
						// Past the end, the previous selection is kept and reachedEnd suppresses
						// scrolling.
						selectedIndex = currentIndex;
						formItem = oldSelected;
						reachedEnd = true;
						completed = true;
					}
					// else check if current formItem is selectable
					else if((formItem = (FormItem)items.elementAt(selectedIndex)).isSelectable())
					{
						completed = true;
					}
					else
					{
						// skip items that cannot be selected
						continue;
					}
					
					// check if the newly selected formItem appears above visible space on screen
					if(formItem != null && formItem.getY() < 0 && !reachedEnd)
					{
						// subtract space not available from scrollOffset, positive scroll down
						scrollOffset  = scrollOffset - formItem.getY();
					}
				}
			}
		}
		// Handle up or down input...
		else if (button < 0 && action == Canvas.DOWN) {
			int currentIndex = selectedIndex;
			if (hasSelectable && !items.isEmpty()) {

				boolean isLoggedIn = false;
				if (AppResources.getInstance().getUserName() != null) {
					isLoggedIn = true;
				}

				boolean completed = false;
				forwardKeyToSelected(button, action);
				while (!completed) {
					selectedIndex--;

					FormItem formItem = null;

					// check if current index passes start of vector
					if (selectedIndex < 0) {
						// Stepping back past index 0 hands focus to the navigation bar, but only
						// when logged in and the bar is active. Selection then clamps to 0, or
						// stays put if item 0 cannot be selected.
						if (isLoggedIn && NavigationBar.instance.active) {
							NavigationBar.instance
									.setState(1);
						}

						selectedIndex = 0;
						
						formItem = (FormItem) items.elementAt(selectedIndex);
						if (formItem.isSelectable()) {
							completed = true;
						} else {
							selectedIndex = currentIndex;
							completed = true;
						}
					}

					// else check if current formItem is selectable
					else if ((formItem = (FormItem) items
							.elementAt(selectedIndex)).isSelectable()) {
						completed = true;
					}
					else {
						// skip items that cannot be selected
						continue;
					}

				
					// get the bottom edge of the selected item
					int itemHeight = formItem.getY()
							+ formItem.getHeight();

					// Bottom edge beyond the visible height reduces the offset by the overflow,
					// never below 0. Example: y 190, extent 40, height2 200 gives a reduction of
					// 30.
					int visibleAreaHeight = 0 + height2;					

					// check if formItem exceeds the visible height
					if (itemHeight > visibleAreaHeight) {
						// subtract space not available from scrollOffset, offset up is a negative number
						scrollOffset = scrollOffset - (itemHeight - visibleAreaHeight);

						// make sure offset value does not go below zero
						scrollOffset = Math.max(scrollOffset, 0);
					} 
				}
			}
		}
		else
		{
			// Pass the key event on to the current selected item...
			if (selectedIndex >= 0 && selectedIndex < count)
			{
				((FormItem)items.elementAt(selectedIndex)).handleKey(button, action);
			}
		}
		
		// Recompute the layout... 
		updateScrollBar();

		// Menu may have changed, so re-paint...
		FormCanvas.getInstance().repaint();
	}
	
	/** Refresh the item that's been selected. */
	public abstract void refresh();

	/** Layout the menu items (2). */
	public final void layoutItems()
	{
		// check items vector is empty
		if(items.isEmpty() || selectedIndex <0)
		{
			// Layout is skipped for an empty list or when nothing is selected.
			return;
		}
		// set scroll offset value to zero
		scrollOffset = 0;

		// get initial y position value
		// (start at bottom of screen)
		int posY = 0 + height2;

		// get vector size
		int count = items.size();

		// cycle through items vector
		for (int i = 0; i < count; i++)
		{
			// get formItem at index i
			FormItem item = (FormItem)items.elementAt(i);

			// add height of formItem to posY
			posY -= item.getHeight();

			//set formItem height
			item.setY(posY);
		}

		// get form item at selectedIndex
		FormItem item = (FormItem)items.elementAt(selectedIndex);

		// check if the selected item lies outside the visible screen area, assume scroll offset is zero
		if(item.getY() < 0)
		{
			// take difference from scroll offset
			scrollOffset = scrollOffset -  item.getY();	

			// recompute scrollbar thumb
			updateScrollBar();

			// repaint screen
			FormCanvas.getInstance().repaint();
		}		
	}

	//
	// Focus methods
	//
	
	/** Get the item at the given index.
	 */
	public final FormItem getItem(int index)
	{
		return (FormItem) items.elementAt(index);
	}
	
	/** Forward the key event to the selected item if it is a text panel.
	 */
	private boolean forwardKeyToSelected(int button, int action)
	{
		FormItem item = (FormItem) items.elementAt(selectedIndex);
		if (item instanceof TextPanel)
		{
			((TextPanel)item).handleKey(button, action);
		}
		return false;
	}
	
	//
	// Layout methods...
	//
	
	/** Compute the total height of this form, in pixels. */
	protected final void computeTotalHeight()
	{
		totalHeight = 0;
		
		// Total height is the sum of all item heights...
		int count = items.size();
		for (int i = 0; i < count; i++)
		{
			FormItem item = (FormItem) items.elementAt(i);
			totalHeight += item.getHeight();
		}

		// Scrollable if this total height exceeds height of the screen...
		int avail = height2;
		scrollable = (totalHeight > avail);
		
		// Approximate the required scroll bar height...
		if (scrollable)
		{
			// Thumb height is visible/total times visible. Example: height2 200 and totalHeight
			// 500 give 80.
			scrollBar.thumbHeight = (int) (((double)height2 / (double)totalHeight) * height2);
		}
	}
	
	protected final void updateScrollBar()
	{
		// Compute the scroll bar Y position...
		int avail = 0 + height2 - scrollBar.thumbHeight;
		// Example: avail 120, movable 300, offset 150 give frac 0.5 and thumbY 60. Offset 0 puts
		// the thumb at the bottom (thumbY 120), matching the bottom-up layout.
		int movable = totalHeight - this.height2;
		double frac = (double) scrollOffset / (double) movable;
		scrollBar.thumbY = (int) (avail - (frac * avail));
	}
	
	//
	// Utility methods...
	//
	
	/** Add items to this menu.
	 * @param array Items to add to the menu.
	 */
	protected final void addItems(FormItem[] array)
	{
		int count = array.length;
		for (int i = 0; i < count; i++)
		{
			if (array[i].isSelectable())
			{
				// hasSelectable only ever turns on here; nothing in this class clears it.
				hasSelectable = true;
			}
			items.addElement(array[i]);
		}

		// Total height must be recomputed first, because updateScrollBar reads thumbHeight and
		// totalHeight.
		computeTotalHeight();
		
		updateScrollBar();
	}

	/** Add items stored in the given vector.
	 * 
	 * @param vec Form items to add.
	 */
	protected final void addItems(Vector vec)
	{
		int count = vec.size();
		for (int i = 0; i < count; i++)
		{
			FormItem item = (FormItem) vec.elementAt(i);
			if (item.isSelectable())
			{
				hasSelectable = true;
			}
			items.addElement(item);
		}
		
		computeTotalHeight();
		
		updateScrollBar();
	}
	
	protected final void positionItems()
	{
		scrollOffset = 0;
		
		int posY = 0 + height2;

		int count = items.size();
		for (int i = 0; i < count; i++)
		{
			FormItem item = (FormItem) items.elementAt(i);
			posY -= item.getHeight();
			item.setY(posY);
			
			if (item.getY() < 0)
			{
				// The offset is how far the topmost item lies above y 0, so it brings the top of
				// the list into view.
				scrollOffset = 0 - item.getY();
			}
		}		
	}
}
