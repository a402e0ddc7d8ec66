package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list-style page with selectable rows and optional scroll bar.
 */
public abstract class BasePage extends BaseScreen {

	/**
	 * Index of the currently selected row.
	 */
	protected int selected;
	
	protected boolean hasHeaderRow = false;
	protected boolean hasBackOption = false;
	protected boolean isRootPage = false;
	
	private boolean hasActiveRow;
	private Vector rows = new Vector();

	/**
	 * The list of menu items.
	 */
	public Vector items;
	
	/**
	 * Paging offset of the loaded items.
	 */
	protected int offset;

	private int rowHeight;
	private Image highlightImage;
	private Image highlightImageAlt;
	private Image rowImage;
	private int textX;
	
	protected boolean hasNextPage;
	protected boolean hasPrevPage;
	private boolean centerText;
	
	/**
	 * Small background.
	 */
	private static Image bgSmall;
	
	/**
	 * Small and alternate background.
	 */
	private static Image bgSmallAlt;
	
	/**
	 * Small background used while in the main menu.
	 */
	private static Image bgSmallAlt2;
	
	/**
	 * Large background.
	 */
	private static Image bgLarge;
	
	/**
	 * Large and alternate background.
	 */
	private static Image bgLargeAlt;
	
	/**
	 * Large background used while in the main menu.
	 */
	private static Image bgLargeAlt2;
	
	/**
	 * Width reserved for a row icon.
	 */
	private static int iconWidth;
	
	private int themeType;
	private int canvasWidth;
	private int canvasHeight;
	private int bottomPad;
	private int visibleCount;
	
	private boolean scrollable;
	private int firstVisible;
	
	private ScrollBar scrollBar;
	
	private int iconOffset = 0;
	private int avatarOffset = 0;
	
	static {
		int tabHeight;
		int w;
		Font boldFont = AppResources.getBoldFont();
		
		Image tmp = null;
		
		// Large row height is the bold font height plus 3 px padding above and below plus 6; for
		// example, a 16 px font gives 28. The small variant below uses +1, giving 23.
		tabHeight = boldFont.getHeight() + (3 * 2) + 6;
		w = FormCanvas.getInstance().getWidth();

		bgLarge = GraphicsUtil.createGradient(w, tabHeight, 
				0x97de69, 0x298a22, 1);
		bgLargeAlt = GraphicsUtil.createGradient(w, tabHeight, 
				0xfdfdfd, 0xe3e3e3, 1);
		bgLargeAlt2 = GraphicsUtil.createGradient(w, tabHeight, 
				0xeaeaea, 0xcecece, 1);
		tabHeight = boldFont.getHeight() + (3 * 2) + 1;
		bgSmall = GraphicsUtil.createGradient(w, tabHeight, 
				0x97de69, 0x298a22, 1);
		bgSmallAlt = GraphicsUtil.createGradient(w, tabHeight, 
				0xfdfdfd, 0xe3e3e3, 1);
		bgSmallAlt2 = GraphicsUtil.createGradient(w, tabHeight, 
				0xeaeaea, 0xcecece, 1);
		
		// Icon width is always taken from the large background, even when the small theme is
		// active; for example, a 28 px row gives 24.
		iconWidth = bgLarge.getHeight() - 4;
	}
	
	/**
	 * Constructs an empty page with the given title.
	 */
	public BasePage(String title, byte a) {
		super(title);
		
		this.hasHeaderRow = false;
		this.bottomPad = 0;
		
		// show the back command by default
		rightCommand = AppResources.getInstance().getText("back");
		scrollBar = new ScrollBar();
		// Upload mode 2 selects the large row backgrounds and every other mode selects the small
		// ones, the same mapping applyTheme uses.
		if(AppResources.getInstance().getUploadMode() == 2) {
			this.highlightImage = bgLarge;
			this.rowImage = bgLargeAlt;
			this.highlightImageAlt = bgLargeAlt2;
		} else { 
			this.highlightImage = bgSmall;
			this.rowImage = bgSmallAlt;
			this.highlightImageAlt = bgSmallAlt2;
		}
		// rowHeight must be set before updateLayout, which divides the canvas height by it.
		rowHeight = highlightImage.getHeight();
		updateLayout();
	}
	
	/**
	 * Constructs an empty page with the given title.
	 */
	public BasePage(String title) {
		super(title);
		
		this.hasHeaderRow = true;
		this.bottomPad = 20;
		
		// show the back command by default
		rightCommand = AppResources.getInstance().getText("back");
		scrollBar = new ScrollBar();
		if(AppResources.getInstance().getUploadMode() == 2) {
			this.highlightImage = bgLarge;
			this.rowImage = bgLargeAlt;
			this.highlightImageAlt = bgLargeAlt2;
			// In mode 2 the bottom padding becomes 16 instead of 20.
			bottomPad -= 4;
		} else { 
			this.highlightImage = bgSmall;
			this.rowImage = bgSmallAlt;
			this.highlightImageAlt = bgSmallAlt2;
		}
		rowHeight = highlightImage.getHeight();
		updateLayout();
	}
	
	/**
	 * Fills the menu with items loaded from a server. If desired, this method
	 * will handle previous / next paging and reapply the theme.
	 */
	public void loadItems(Vector items, int offset, 
	        boolean withPaging, boolean refreshTheme) {
	    
	    this.items = items;
	    if (refreshTheme) {
	        applyTheme();
	    }
	    this.selected = 0;
	    
	    if (withPaging) {
	        // determine if the "more" option should be added
	        int resultSize = this.items.size();
	        //Exclude "post_comment"/"..", so it won't affect the paging count
	        if (resultSize > 0 && (((MenuItem) this.items.firstElement()).getText() == AppResources.getInstance().getText("post_comment")
	        		|| ((MenuItem) this.items.firstElement()).getText() == "..")) {
				resultSize--;
	        }
	        // A full page (the size equals max items), or hasMoreFiles, means more may exist, so the
	        // shared "more" entry is appended.
	        if ((resultSize < AppResources.getInstance().getMaxItems()) && !AppResources.hasMoreFiles) {
	        	// there's no more
	        	this.hasNextPage = false;
	        } else {
		    	this.items.addElement(PagingControls.moreEntry);
		    	this.hasNextPage = true;
	        }
	        
	        if (offset > 0) {
	        	// On root pages or with hasPreviousFiles, the "previous" entry goes after the first element;
	        	// otherwise it goes to the top.
	        	if (this.isRootPage || AppResources.hasPreviousFiles)
	        		this.items.insertElementAt(PagingControls.previousEntry, 1);
	        	else
	        		this.items.insertElementAt(PagingControls.previousEntry, 0);
		    	hasPrevPage = true;
	        } else {
				hasPrevPage = false;
	        }
	    }
		
	    // The header row is inserted last, so it always ends up at index 0 and every paging entry
	    // shifts down by one.
	    if (hasHeaderRow) {
			// the header row is simply a blank filler item
			this.items.insertElementAt(new MenuItem(""), 0);
		}
		
		this.offset = offset;
		// Layout must run before updateScrollBar, which compares the item count with visibleCount.
		updateLayout();
		
		updateScrollBar();
		resetSelection();
	}
	
	/**
	 * Handles UP and DOWN keys and passes other keys to the header row.
	 * Override this to provide additional behaviors.
	 */
	public void pointerPressed(int pressed, int state) {
		if (items.isEmpty()) {
			return;
		}
		int itemCount = items.size();
		
		// Rows are drawn bottom-up (index 0 is lowest), so UP moves to a higher index. Going past
		// the last item wraps to 0 and scrolls back to the start.
		if (state == Canvas.UP && pressed != Canvas.KEY_NUM2) {
			// up key, but not the numeric 2 key
			selected++;
			if (selected >= itemCount) {
				selected = 0;
				firstVisible = 0;
			} else if (selected >= firstVisible + visibleCount) {
				firstVisible++;
			}
		} else if (state == Canvas.DOWN && pressed != Canvas.KEY_NUM8) {
        	// down key, but not the numeric 8 key
        	if (selected == 0) {
        		// allow the navbar to be highlighted using this form 
        		if ((AppResources.getInstance().getUserName() != null)) {
        			NavigationBar.instance.setState(1);
        		}
        	} else {
        		selected--;
	            if (selected < 0) {
	            	selected = 0;
	            }
	            if (selected < firstVisible) {
	            	firstVisible = selected;
	            }
        	}
        } else if (selected == 0 && this.hasHeaderRow) {
        	// this is a special item, pass keys to it
        	((FormItem) rows.elementAt(selected)).handleKey(pressed, state);
        }
		
		// LEFT and RIGHT change neither the selection nor the scroll position, so the repaint is
		// skipped.
		if (state == Canvas.LEFT || state == Canvas.RIGHT) {
			// no repaint
		} else {
			updateScrollPos();
			FormCanvas.getInstance().repaint();
		}
	}
	
	/**
	 * hasActiveRow becomes true once any selectable row is added and is never reset.
	 */
	protected final void addRows(FormItem[] rows) {
		int count = rows.length;
		for (int i = 0; i < count; ++i) {
			if (rows[i].isSelectable()) {
				hasActiveRow = true;
			}
			this.rows.addElement(rows[i]);
		}
	}
	
	public final void paintBackground(Canvas cnv, Graphics gr) {
		int w;
		int h;
		Font pf;
		int y;
		int textOffset;
		int clipX;
		int clipY;
		int clipWidth;
		int clipHeight;
		
		gr.setColor(0xf4f3f3);
		gr.fillRect(0, 0, cnv.getWidth(), cnv.getHeight());
		FormCanvas.drawStatusText(title, cnv, gr);
		
	    // for painting the rows, it's useful to have a real clip region
	    clipX = gr.getClipX();
	    clipY = gr.getClipY();
	    clipWidth = gr.getClipWidth();
	    clipHeight = gr.getClipHeight();
		// The clip stops bottomPad pixels above the status bar, so rows scrolled into that strip
		// are hidden.
		gr.setClip(0, 0, canvasWidth, canvasHeight - bottomPad);
		// paint our rows, then restore the clip region
		if (items != null) {
			h = cnv.getHeight();
			w = cnv.getWidth();
			pf = AppResources.getBoldFont();
			
			Image ImageInUse = null;
			int size = items.size();
			for(int i=0; i<size; i++) {
				MenuItem sample = (MenuItem)items.elementAt(i);
				if(sample.image != null) {
					ImageInUse = sample.image;
					break;
				}
			}
			
			// The first visible row sits just above the status bar, and each later row is drawn
			// rowHeight higher.
			int drawY = FormCanvas.getStatusBarY() - rowHeight - 1;
			y = ((rowHeight - lineHeight) / 2) + 1 + DeviceConfig.getInstance().getRowTextOffset();
			int top = this.firstVisible;
			size = items.size();
			for (int i = top; i < size; ++i, drawY -= rowHeight) {
				MenuItem item = (MenuItem)items.elementAt(i);
				if (i == selected) {
					
					// The header row at index 0 gets no background, even while selected.
					if (!hasHeaderRow || selected != 0) {
						// draw SelectedUnder Row
						if(!NavigationBar.instance.inMainMenu)
							gr.drawImage(highlightImage, 0, drawY + 1 - bottomPad, 
									Graphics.LEFT | Graphics.TOP);
						else 
							gr.drawImage(highlightImageAlt, 0, drawY + 1 - bottomPad, 
									Graphics.LEFT | Graphics.TOP);
					}
				} else if (!hasHeaderRow || i != 0) {
					// In the main menu, unselected rows use the same alternate image as the
					// selected row.
					if(NavigationBar.instance.inMainMenu)
						gr.drawImage(highlightImageAlt, 0, drawY + 1 - bottomPad, 
								Graphics.LEFT | Graphics.TOP);
					else
						gr.drawImage(rowImage, 0, drawY + 1 - bottomPad, 
								Graphics.LEFT | Graphics.TOP);
				}
				
				// textX is reset for every row, but iconOffset and avatarOffset are fields and
				// keep the values set by earlier rows and earlier paints.
				this.textX = 4;
				textOffset = 4;
				boolean generateCustomIcons = true;
				
				// Draw MODE icon
				if(!centerText) {
					if(AppResources.getInstance().getUploadMode() == 2) {
					
						if(highlightImage == bgSmall) {
							// With small backgrounds in mode 2, text starts after the audio icon
							// width plus 8.
							this.textX = AppResources.getInstance().getAudioSmallImage().getWidth() + 8;
						}else if(highlightImage == bgLarge && item.image != null) {
							this.textX = iconWidth + 8;
						} else if(highlightImage == bgLarge && item.image == null){
							this.textX = 8;
						}
						
						if(item.image != null) {
							int pos = 0;
							// The icon is centred vertically; for example, a 28 px row with a 16
							// px image gives 6.
							int markerY = (rowHeight - item.image.getHeight()) / 2;
							if(highlightImage == bgLarge){
								// Large rows centre the icon horizontally within iconWidth; for
								// example, 24 - 16 = 8 gives 4. A wider image is clamped to 0.
								pos = iconWidth - item.image.getWidth();
								pos = Math.max(0, pos / 2);
							}
							this.avatarOffset = item.image.getWidth() + 2;
							gr.drawImage(item.image, pos + textOffset, 
									drawY + markerY + 1 - bottomPad, 
										Graphics.LEFT | Graphics.TOP);
						}
					}

					 
					String markerType;
					markerType = item.extension;
					
					// A media type always produces a type icon, and it also suppresses the default
					// 4 px text indent set below.
					if (markerType != null) {
						generateCustomIcons = false;
						Image markerImage = null;
						if(StringUtil.equalsNonNullIgnoreCase(markerType, "audio")) {
							markerImage = AppResources.getInstance().getAudioSmallImage();
						}else if(StringUtil.equalsNonNullIgnoreCase(markerType, "video")) {
							markerImage = AppResources.getInstance().getVideoSmallImage();
						}else if(StringUtil.equalsNonNullIgnoreCase(markerType, "image")) {
							markerImage = AppResources.getInstance().getPictureSmallImage();
						}else if(StringUtil.equalsNonNullIgnoreCase(markerType, "text")) {
							markerImage = AppResources.getInstance().getTextSmallImage();
						} else if(StringUtil.equalsNonNullIgnoreCase(markerType, "sub_folder")) {
							markerImage = AppResources.getInstance().getSubFolderImage();
						} else if(StringUtil.equalsNonNullIgnoreCase(markerType, "up_folder")) {
							markerImage = AppResources.getInstance().getUpFolderImage();
						} else{
							// Any unrecognised type gets the author icon.
							markerImage = AppResources.getInstance().getAuthorSmallImage();
						}
						
						if(markerImage != null) {
							int markerX = 4 + avatarOffset;
							int markerY = (rowHeight - markerImage.getHeight()) / 2;
							// The text shift is the icon width plus 6; for example, 16 gives 22.
							this.iconOffset = markerImage.getWidth() + 4 + 2;
							gr.drawImage(markerImage, textOffset + markerX, 
									drawY + markerY + 1 - bottomPad, 
										Graphics.LEFT | Graphics.TOP);
						}
					}
				}
				
				// Text
				gr.setColor(0x000000);
				
				if(iconOffset == 0 && generateCustomIcons && AppResources.getInstance().getUploadMode() == 2) {
					iconOffset = 4;
				}
				
				int tw = pf.stringWidth(item.getText());
				// Estimated text start used for truncation; for example, textX 4 + 8 + iconOffset
				// 22 gives 34.
				int sx = textX + 8 + iconOffset;
				
				// fileName caches the display text. It is computed once per item, so later layout
				// changes do not re-truncate it.
				if(item.fileName == null) {
					if (tw + sx >= w) {
						item.fileName = GraphicsUtil.truncateText(item.getText(), w - sx, pf);
					} else {
						item.fileName = item.getText();
					}
				}
				
				// draw
				if (i == selected) {
					gr.setFont(pf);
					if(!NavigationBar.instance.inMainMenu)
						gr.setColor(0xffffff);
					else
						gr.setColor(0x000000);
					
					if (centerText) {
						// Centred text still has iconOffset added to its x position.
						textX = (w - pf.stringWidth(item.fileName)) / 2;
					}
					
					gr.drawString(item.fileName, textX + iconOffset, 
							drawY + y - bottomPad, Graphics.LEFT | Graphics.TOP);
				} else {
					gr.setFont(pf);
					gr.setColor(0x000000);
					
					if (centerText) {
						textX = (w - pf.stringWidth(item.fileName)) / 2;
					}
					
					gr.drawString(item.fileName, textX + iconOffset, 
							drawY + y - bottomPad, Graphics.LEFT | Graphics.TOP);
				}
			}
		}
		
		if (scrollable) {
			scrollBar.paint(cnv, gr);
		}
		gr.setClip(clipX, clipY, clipWidth, clipHeight);
		
		// if the top row is visible, lay out the rest of the page starting there
		if (firstVisible == 0) {
			// Form rows are stacked upward from the status bar top, each taking getHeight()
			// pixels.
			y = canvasHeight;
			
			gr.setClip(0, 0, canvasWidth, canvasHeight);
			int count = this.rows.size();
			for (int i = 0; i < count; ++i) {
				FormItem row = (FormItem)rows.elementAt(i);
				// A form row is highlighted when its index equals the item selection, and only if
				// some row is selectable.
				boolean active = (i == selected) && hasActiveRow;
				row.paint(cnv, gr, y - row.getHeight(), active);
				y -= row.getHeight();
			}
			gr.setClip(0, 0, cnv.getWidth(), cnv.getHeight());
		}
	}
	
	/**
	 * Gets the index of the currently selected item.
	 */
	public final int getSelectedIndex() {
		return selected;
	}
	
	/**
	 * Sets the selection state to the first item.
	 */
	public final void resetSelection() {
		firstVisible = 0;
		selected = 0;
		updateScrollPos();
	}
	
	public final boolean isLastMore() {
		if(items.size() == 0)
			return false;
		MenuItem moreItem = (MenuItem)items.elementAt(items.size() - 1);
		
		if(moreItem != null && moreItem.getText() != null) {
			// Only an entry whose text matches the localized "more" string counts.
			return moreItem.getText().equals(AppResources.getInstance().getText("more"));
		}
		return false;
	}
	
	/**Gets the iconWidth*/
	public static int getIconWidth() {
		return iconWidth;
	}
	
	public final void setCenterText() {
		centerText = true;
	}

	protected final void updateLayout() {
	    canvasWidth = FormCanvas.getInstance().getWidth();
	    
	    canvasHeight = FormCanvas.getStatusBarY();
	    // For example, status bar Y 280 with 28 px rows gives 10 visible rows, or 9 with a header
	    // row.
	    visibleCount = canvasHeight / rowHeight;
	    if (hasHeaderRow) {
	    	visibleCount--;
	    }
	}
	
	/**
	 * Returns the offset of the previous page. For example, with max 10, offset 20 gives 10 and
	 * offset 25 gives 20. A non-zero offset requires getMaxItems() > 0.
	 */
	protected final int pageStart() {
	    int maxItem = AppResources.getInstance().getMaxItems();
	    
	    if (offset == 0) {
	    	return 0;
	    } else {
	    	// the amount(offsets) we have moved from page start
	    	int extra = offset % maxItem;
	    	if (extra == 0) {
	    		return offset - maxItem;
	    	} else {
	    		return offset - extra;
	    	}
	    }
	}
	
	protected final void updateScrollBar() {
		// rowHeight is re-read because applyTheme may have swapped the background images.
		rowHeight = highlightImage.getHeight();
		
		int size = items.size();
		scrollable = (size > visibleCount);
		if (scrollable) {
			// The thumb is proportional to the visible share; for example, 9 of 18 items on a 280
			// px canvas gives 140.
			double fraction = (double)visibleCount / size;
			scrollBar.thumbHeight = (int)(fraction * canvasHeight);
			updateScrollPos();
		}
	}
	
	private void updateScrollPos() {
		int y = canvasHeight;
		ScrollBar scroll = scrollBar;
		int heightAvailable = y - scroll.thumbHeight;
		
		int range = items.size() - visibleCount;
		// firstVisible 0 puts the thumb at the bottom, matching the bottom-up rows. For example,
		// space 140, range 9, first 3 gives 93.
		double fraction = (double)firstVisible / range;
		int thumbY = (int)(heightAvailable - (fraction * heightAvailable));
		this.scrollBar.thumbY = thumbY;
	}
	
	protected final void applyTheme() {
		
		this.themeType = AppResources.getInstance().getUploadMode();
		// Every mode other than 2 is treated as theme 1.
		if(themeType != 2) {
			themeType = 1;
		}
		
		// either set, same assets, different colours
		if(themeType == 1) {
			this.highlightImage = bgSmall;
			this.rowImage = bgSmallAlt;
			this.highlightImageAlt = bgSmallAlt2;
		} else {
			this.highlightImage = bgLarge;
			this.rowImage = bgLargeAlt;
			this.highlightImageAlt = bgLargeAlt2;
		}
		updateScrollBar();
		updateScrollPos();
	}
	
	public void onShow() {
		// default implementation does nothing
	}

}
