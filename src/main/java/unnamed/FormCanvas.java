package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Singleton full-screen canvas that owns the current form, its back history, an optional popup
 * dialog and a repeating timer; all key input passes through it.
 */
public final class FormCanvas extends GameCanvas {
	
	/**
	 * Static, so key handling is serialised across every instance.
	 */
	private static Object lock = new Object();
    
	public MessageBox popup;
	protected BaseScreen currentForm;
	private Graphics cachedGraphics;
	public static boolean captureRequested;
	private static FormCanvas instance;
	private static int statusBarY;
	
	public static FormCanvas getInstance() {
		return instance;
	}
	
	public FormCanvas() throws java.io.IOException {
		super(false);
		
		// Use full screen mode. Removes battery, service, title space.
		setFullScreenMode(true);
		
		// Get or create a singleton instance.
		if (NavigationBar.instance == null) {
			// statusBarY below reads NavigationBar.instance, so it has to be set by this point.
			new NavigationBar();
		}
		
		// Get or create singleton instance.
		if (SoftKeys.instance == null) {
			new SoftKeys();
		}
		
		// Create the timer and register this instance.
		this.timer = new Timer();
		// Assigned before the ticker is scheduled with zero delay, so anything the ticker reaches
		// through getInstance() finds this canvas.
		instance = this;
		this.ticker = new IdleTimerTask();
		// DeviceConfig must already exist; the period is getPollInterval() ms, 40 as configured.
		this.timer.schedule(this.ticker, 0L, DeviceConfig.getInstance().getPollInterval());
		
		// Same formula as drawStatusText; a 320 pixel screen with a 20 pixel bar and an 18 pixel
		// title image gives 283.
		statusBarY = getHeight()
			- NavigationBar.instance.barHeight
			- AppResources.getTitleBarImage().getHeight()
			+ 1;
	}
	
	/**
	 * Shows a new screen (e.g. new page).
	 * Each form has a history of parent pages that are loaded when the user
	 * hits the back link.
	 * 
	 * @param form
	 */ 
	public final void showForm(final BaseScreen form) {
		// A null form leaves the current form and history unchanged.
		if (form == null) {
			return;
		}
		// The old current form becomes the parent, which is where goBack returns.
		form.setParent(this.currentForm);
		this.currentForm = form;
		BaseScreen ancestor = form;
		HomeScreen home = FrogJuiceMidlet.get().getStartForm();
		int p = 0;
		// Limit the back history to 10 forms.
		while (p < 10) {
			ancestor = ancestor.getParent();
			
			if (ancestor == null) {
				break;
			}
			if (++p == 10) {
				ancestor.setParent(home);
				System.gc();
				break;
			}
		}
		// Prepare soft keys for this screen and repaint.
		this.currentForm.applyCommands();
		this.repaint();
	}
	
	public final BaseScreen getCurrentForm() {
		return this.currentForm;
	}
	
	/**
	 * GameCanvas returns a new Graphics on each call; caching makes every caller share one.
	 */
	public final Graphics getGraphics() {
		if (this.cachedGraphics == null) {
			this.cachedGraphics = super.getGraphics();
		}
		return this.cachedGraphics;
	}
	
	/**
	 * Replaces the current screen without changing the navigation hierarchy (parent form).
	 * Useful to load a specific form after a request.
	 * 
	 * @param form New screen to show.
	 */
	public final void replaceForm(final BaseScreen form) {
		// The form takes over the old form's parent, so the replaced form leaves the history. A
		// null form throws at applyCommands.
		if (this.currentForm != null) {
			form.setParent(this.currentForm.getParent());
		}
		this.currentForm = form;
		this.currentForm.applyCommands();
		this.repaint();
	}
	
	/** 
	 * Shows a new screen after first going back up to the given number of
	 * levels in the history.
	 * 
	 * @param depth The number of levels to go back before adding the new form.
	 * @param form The form to actually show at the depth.
	 */
	public final void showFormAtDepth(final int depth, final BaseScreen form) {
		// Each step stops at the root. A depth deeper than the history ends there, and the new
		// form becomes that root's child.
		for (int i = 0; i < depth; i++) {
			if (this.currentForm.getParent() != null) {
				this.currentForm = this.currentForm.getParent();
			}
		}
		this.showForm(form);
	}
	
	public final void moveToForm(final BaseScreen form) {
		// If form is not an ancestor, this ends at the root of the history.
		while ((this.currentForm != form) && (this.currentForm.getParent() != null))
			this.currentForm = this.currentForm.getParent();
		this.currentForm.applyCommands();
		this.repaint();
	}
	
	/**
	 * Resets the navigation bar state to 0 if it is not already.
	 */
	public final void goBackToStart() {
		if (NavigationBar.instance.state != 0) {
			NavigationBar.instance.setState(0);
			
			currentForm.applyCommands();
			repaint();
		}
	}
	
	/**
	 * At the root nothing changes except a repaint.
	 */
	public final void goBack() {
		if (this.currentForm.getParent() != null) {
			this.currentForm = this.currentForm.getParent();
			this.currentForm.applyCommands();
		}
		this.repaint();
	}
	
	/**
	 * Goes back the specified number of forms in the hierarchy at once,
	 * showing only the form reached at the end.
	 * 
	 * @param forms
	 */
	public final void popForms(final int forms) {
		final BaseScreen oldForm = this.currentForm;
		for (int i = 0; i < forms; i++) {
			if (this.currentForm.getParent() != null) {
				this.currentForm = this.currentForm.getParent();
			}
		}
		// Redraws only if at least one level was popped; zero or negative counts do nothing.
		if (this.currentForm != oldForm) {
			this.currentForm.applyCommands();
			this.repaint();
		}
	}
	
	/**
	 * Has a list now shown reload its page, as after a post that it lists.
	 */
	public final void reloadList() {
		if (this.currentForm instanceof BasePage) {
			((BasePage) this.currentForm).onShow();
		}
	}
	
	public final void setPopup(final MessageBox dialog) {
		this.popup = dialog;
		this.repaint();
	}
	
	public final void clearPopup() {
		if (this.popup != null) {
			this.popup = null;
			this.repaint();
		}
	}
	
	/**
	 * Display a message to the user. The text is displayed in a pop-up,
	 * or as a new screen if the text is longer than 120 characters.
	 * 
	 * @param title Short title of the issue or "OK"
	 * @param errorString User-friendly explanation of the issue, e.g. from AppResources.getText().
	 */
	public final void showMessage(final String title, final String errorString) {
	    // A null errorString throws. Text over 120 characters is shown as a full form with the
	    // text as its title.
	    if (errorString.length() > 120) {
	        final AlertDialog form = new AlertDialog(title, true, null);
	        form.setMessage(errorString);
	        form.setLeftCommand("-");
	        FormCanvas.getInstance().showForm(form);
	    } else {
	        setPopup(new MessageBox(title, errorString));
	    }
	}
	
	/**
	 * Returns to the initial menu screen after removing references
	 * to all forms "back hierarchy".
	 */
	public final void resetToStart() {
		// The start form becomes current without a new parent, so earlier forms are no longer
		// referenced from here.
		this.currentForm = FrogJuiceMidlet.get().getStartForm();
		this.currentForm.applyCommands();
		System.gc();
		this.repaint();
	}
	
	// Timer stuff.
    private Timer timer;
    private IdleTimerTask ticker;
    
    /**
     * After this, scheduleTask throws because timer is null.
     */
    public final void stopTimers() {
		if (this.ticker != null) {
			this.ticker.cancel();
			this.ticker = null;
		}
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
    }
    
    public final void paint(final Graphics g) {
    	// Do the painting.
    	if (this.currentForm != null) {
     		// Paint order: form background, dark overlay, soft keys and navigation bar, then the
     		// popup on top.
     		this.currentForm.paintBackground(this, g);
            
     		// Background image over forms other than the home screen
    		if (NavigationBar.instance.inMainMenu) {
    			if (!(this.currentForm instanceof HomeScreen)) {
    				final Image bgDark = AppResources.getInstance().getBackgroundImage();
    				g.drawImage(bgDark, 0, 0, Graphics.TOP | Graphics.LEFT);
    			}
    		}
    		
    		// Draw soft keys and the navigation bar.
            if (!this.currentForm.allowsBack()) {
                SoftKeys.instance.paint(this, g);
                NavigationBar.instance.paint(this, g);
            } 
        }
        
        // Draw any pop-up.
    	if (this.popup != null) {
    		/* 
    		 * Background image.
    		 * Centered message.
    		 */
    		// The popup first covers the whole screen, so the form underneath is hidden.
    		g.drawImage(AppResources.getInstance().getBackgroundImage(), 0, 0, Graphics.TOP | Graphics.LEFT);	

    		final Graphics g3 = g;
    		final Canvas canvas = this;
    		final MessageBox msgBox = this.popup;
    		// Horizontal offset.
    		int x2 = 10;
    		// Screens up to 176 pixels wide use a 2 pixel margin instead of 10.
    		if (canvas.getWidth() <= 176) {
    			x2 = 2;
    		}
    		// Width;
    		final int screenWidth = canvas.getWidth();
    		
    		//*** Title image & message box background. ***/
    		int yForText = msgBox.top;
    		g3.drawImage(MessageBox.icon, x2, yForText + 1, Graphics.TOP | Graphics.LEFT);
    		
    		// Center title.
    		final Font titleFont = AppResources.getBoldFont();
    		String line = null;
    		// On a 240 pixel screen a 100 pixel title starts at x 70.
    		int xt = (canvas.getWidth() - titleFont.stringWidth(msgBox.title)) / 2;
    		g3.setFont(AppResources.getBoldFont());
    		g3.setColor(0xffffff);
    		g3.drawString(msgBox.title,
    				xt,
    				yForText + 4 + DeviceConfig.getInstance().getPopupTitleOffset(),
    				Graphics.TOP | Graphics.LEFT);
    			
    		// Take image size into account before drawing text.
    		yForText += MessageBox.icon.getHeight() + 1;
    		g3.setColor(0x636363);
    		// Conditional on the width of the canvas.
    		if (canvas.getWidth() <= 176) {
    			// Narrow screens fill the full width less 4, from x 2 to width - 2.
    			g3.fillRect(x2, yForText, screenWidth - 4, msgBox.height);
    		} else {
    			g3.fillRect(x2, yForText, msgBox.textWidth, msgBox.height);
    		}
    			
    		// Draw message.
    		Font messageFont = AppResources.getPlainFont();
    		g3.setFont(messageFont);
    		g3.setColor(0xffffff);
    		
    		final int lineHeight = messageFont.getHeight();
    		// Half a line of padding above the first line.
    		yForText += lineHeight / 2;
    		final int msgBoxLines = msgBox.lines.size();
    		for (int j = 0; j < msgBoxLines; j++) {
    	    	line = msgBox.lines.elementAt(j).toString();
    	    	g3.drawString(line,
    	    			(screenWidth - messageFont.stringWidth(line)) / 2,
                    	yForText,
                    	Graphics.TOP | Graphics.LEFT);
    	    	yForText += lineHeight;
    		}
    			
    		yForText += lineHeight - 5;
    		
    		int i = msgBox.buttonX;
    		// Tests captureHeight, not the canvas height; with captureHeight fixed at 240, the
    		// single-row branch is always used.
    		if (DeviceConfig.getInstance().getCaptureHeight() <= 128) { // Small screens: the buttons wrap after the second one
    			if (msgBox.buttons.length > 2) {
    				// With more than two buttons, the starting x is recentred using buttonsWidth.
    				i = (FormCanvas.getInstance().getWidth() - msgBox.buttonsWidth) / 2;
    			}
    			
    			int imageBoxX = i;
    			final int numOfButtons = msgBox.buttons.length;
    			for (int k = 0; k < numOfButtons; k++) {
    				/*
    				 * Normal + selected.
    				 * 
    				 * The third button starts a new row under the first; the rows
    				 * are centred if there are more than two buttons.
    				 */
    				msgBox.buttons[k].paintAt(g3, imageBoxX, yForText, k == msgBox.selectedButton);
    				// After the second button the row wraps back to x i, one button height plus 2
    				// lower. Every other button advances by its width plus 4.
    				if (k >= 1 && k == 1) {
    					yForText += msgBox.buttons[k].getHeight() + 2;
    					imageBoxX = i;
    				} else {
    					imageBoxX += msgBox.buttons[k].getWidth() + 4;
    				}
    			}
    		} else { // For larger screens
    	        final int msgBoxButtons = msgBox.buttons.length;
    			for (int k = 0; k < msgBoxButtons; k++) {
    				// Normal + selected.
    				msgBox.buttons[k].paintAt(g3, i, yForText, k == msgBox.selectedButton);
    				i += msgBox.buttons[k].getWidth() + 4;
    			}
    		}
    	}
    }
	
	// Registers a recurring task on the canvas timer.
	public final void scheduleTask(final TimerTask task, final long delay, final long period) {
		this.timer.schedule(task, delay, period);
	}
	
	public static int getStatusBarY() {
		return statusBarY;
	}
	
	/**
	 * Draws the title bar image and centred, truncated text just above the navigation bar, and
	 * nothing while the main menu is open.
	 */
	public static void drawStatusText(String upperString, final Canvas canvas, final Graphics graphics) {
		// The status bar sits just above the navigation bar.
		final int canvasWidth = canvas.getWidth();
		
		final int upperStringY = canvas.getHeight() - NavigationBar.instance.barHeight
			- AppResources.getTitleBarImage().getHeight() + 1;
		
		final Font font = AppResources.getBoldFont();
		int upperTextX = (canvasWidth
			- font.stringWidth((upperString = GraphicsUtil.truncateText(upperString, canvasWidth, font)))) / 2;
		final int upperHeight = font.getHeight();
		
		final Image modal_horiz_sm = AppResources.getTitleBarImage();
		
		if (NavigationBar.instance.inMainMenu) {
			return;
		}
		graphics.setFont(font);
		graphics.setColor(0xffffff);
		graphics.drawImage(modal_horiz_sm, 0, upperStringY, Graphics.TOP | Graphics.LEFT);
		// The text is centred in the bar image: a 20 pixel image and 14 pixel font give 3 + 1 +
		// offset 2 - 1 = 5 below upperStringY.
		graphics.drawString(upperString,
				upperTextX,
				upperStringY + ((modal_horiz_sm.getHeight() - upperHeight) / 2 + 1
				            	+ DeviceConfig.getInstance().getStatusTextOffset()) - 1,
				Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Handles the button-pressed action.
	 */
	protected final void keyPressed(final int keyCode) {
		synchronized (lock) {
	        try {
	            final int gameAction = getGameAction(keyCode);
	            
	            // While a submenu is open, every key is ignored.
	            if (NavigationBar.instance.inSubMenu) {
	            	return;
	            } else if (keyCode == -6) {
	            	FormCanvas.captureRequested = false;
	            	if (this.popup == null) {
	            		this.currentForm.handleLeftCommand();
	            	}
	                return;
	            }
	            if (keyCode == -7) {
	            	FormCanvas.captureRequested = false;
	            	if (this.popup == null) {
	            		this.currentForm.handleRightCommand();
	            	}
	            	return;
	            }
	            // Only negative key codes count as FIRE here, so number keys mapped to FIRE fall
	            // through. The popup is cleared before its listener runs, so the listener can show
	            // a new one.
	            if (keyCode < 0 && gameAction == Canvas.FIRE) {  
	            	if (this.popup != null) {
	                	final MessageBox dialog = this.popup;
	                	FormCanvas.getInstance().clearPopup();
	                	if (dialog.listener != null) {
	                		dialog.listener.onDialogResult(dialog);
	                	}
	                	return;
	                }
	            	if (NavigationBar.instance.inMainMenu) {
	            		NavigationBar.instance.reset();
	            	} else {
	            		this.currentForm.refresh();
	            	}
	            	return;
	            }
	            // An open popup takes every remaining key; left and right wrap around, so with 3
	            // buttons, left from 0 gives 2.
	            if (this.popup != null) {
	            	/*
	            	 * Move the dialog selection if left and right keys pressed, i.e. make
	            	 * it look like the MessageBox is modal.
	            	 */
	            	final MessageBox msgBox = this.popup;
	                final int numOfButtons = msgBox.buttonLabels.length;
	                final int old = msgBox.selectedButton;
	                if (gameAction == Canvas.LEFT) {
	                    // Previous button
	                    msgBox.selectedButton--;
	                    if (msgBox.selectedButton < 0) {
	                        msgBox.selectedButton += numOfButtons;
	                    }
	        
	                } else if (gameAction == Canvas.RIGHT) {
	                    // Next button
	                    msgBox.selectedButton++;
	                    if (msgBox.selectedButton >= numOfButtons) {
	                        msgBox.selectedButton = 0;
	                    }
	                }
	                if ((old != msgBox.selectedButton)) {
	                	FormCanvas.getInstance().repaint();
			        }
	                return;
	            } else if (NavigationBar.instance.inMainMenu) {
	            	final NavigationBar bar = NavigationBar.instance;
	            	if (bar.inMainMenu) {
	        			switch (gameAction) {
	        			case Canvas.LEFT:
	        				if (keyCode != Canvas.KEY_NUM4) {
	        					bar.setState(4);
	        					FormCanvas.getInstance().repaint();
	        					return;
	        				}
	        				break;
	        			
	        			case Canvas.RIGHT:
	        				if (keyCode != Canvas.KEY_NUM6) {
	        					bar.setState(5);
	        					FormCanvas.getInstance().repaint();
	        					return;
	        				}
	        				break;
	        			
	        			case Canvas.UP:
	        				if (keyCode != Canvas.KEY_NUM2) {
				        		final FormCanvas instance = FormCanvas.getInstance();
				        		// Up on the start form resets the bar; on other forms it returns
				        		// to state 0.
				        		if (instance.currentForm == FrogJuiceMidlet.get().getStartForm()) {
				        			bar.reset();
				        			return;
				        		}
				        		bar.setState(0);
				        		instance.repaint();
				        		return;
				        	}
				        }
	            	}
	        		return;
	            }
	            
	            // Any key not handled above goes to the current form.
	            this.currentForm.pointerPressed(keyCode, gameAction);
	        } catch (Exception e) {
	        }
		}
	}

	/**
	 * Key repeats are ignored.
	 */
	protected final void keyRepeated(final int keyCode) {
	}
}
