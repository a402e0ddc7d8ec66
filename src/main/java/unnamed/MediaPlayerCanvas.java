package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Application's class providing media files playing functionality.
 */
public final class MediaPlayerCanvas extends Canvas implements Runnable, PlayerListener {

	// static
	/** Video width. It is updated after showing the player canvas */
	static int videoWidth;
	/** Video height. It is updated after showing the player canvas */
	static int videoHeight;

	// instance
	/** Parent form which gave control to this player */
	private BaseScreen 			parent;
	/** String to show when the actual playing process is not started */ 
	private String 				statusText 	= "";	
	/** Media player for playing sound files and grabbing video files */
	private Player 				player;	
	/** Shows the video when the current file is a video file */
	private VideoControl 		videoControl;
	/** Controls the playback volume */	
	private VolumeControl 		volumeControl;
	/** Player main thread */
	private Thread 				playerThread;
	/** Is the current file video */
	private final boolean 		videoMode;	
	/** Extension of the current playing file */
	private final String 		fileExtension;
	/** Stream to be passed to player if the data is given from rambytes (not URL based data)*/
	private ByteArrayInputStream mediaStream;
	/** Buffer containing the whole media data in bytes */
	private byte[] 				mediaData;
	/** Content type (audio, video etc.) */	
	private String 				mimeType;
	/** File location to play (one may give either URL or the file in byte[]) */
	private final String 		url;	
	/** Stops the playback thread */
	private volatile boolean 	stopped;

	/**
	 * Constructor for local media file playback. 
	 * @param mediaData media data as byte[]
	 * @param isVideo is this a video file. If false then an audio file is assumed
	 * @param fileExtension extension of the file to be played
	 * @param parent form which gave control to this player
	 */ 
	public MediaPlayerCanvas(final byte[] mediaData, final boolean isVideo, final String fileExtension, final BaseScreen parent) {
		// Full-screen mode is set first because layoutVideo later sizes the video from this
		// canvas's getWidth and getHeight.
		setFullScreenMode(true);
		this.mediaData = mediaData;
		this.videoMode = isVideo;
		this.fileExtension = fileExtension;
		this.url = null;
		this.parent = parent;
		// This runs last because it reads url, mediaData, videoMode and fileExtension. It also
		// resets AppResources.playerExitedByUser and the shared soft-key labels.
		resolveMimeType();
	}

	/**
	 * Constructor for URL based playback.
	 * @param url media URL as String
	 * @param parent form which gave control to this player
	 */
	public MediaPlayerCanvas(final String url, final BaseScreen parent) {
		setFullScreenMode(true);
		this.url = url;
		// URL playback is always treated as video, so run always asks the player for a
		// VideoControl. With no extension, mimeType stays null.
		this.videoMode = true;
		this.fileExtension = null;
		this.parent = parent;
		resolveMimeType();
	}

	/**
	 * Whenever this canvas leaves the screen, playback is torn down and the form canvas is shown,
	 * so a display switch ends playback.
	 */
	public final void hideNotify() {
		// To release the buffers after playing
		stopPlayback();
		FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
	}

	/**
	 * Draws application's media player screen to a given Graphics object.
	 * @param g Graphics object to draw the context to
	 */
	public final void paint(final Graphics g) {

		g.setColor(16053235);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Show only playback options
		SoftKeys.instance.paint(this, g);	

		// SoftKeys and NavigationBar are shared singletons and are painted with this canvas's
		// size.
		NavigationBar.instance.paint(this, g);

		// Show the user what is happening		
		g.setColor(0);		
		// The status text is anchored at its top, at the vertical middle of the canvas.
		g.drawString(this.statusText, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Starts a new player thread with the currently loaded sound or video data.
	 */
	public final void startPlayback() {	
		// Each call starts another thread running run(). An earlier thread is not stopped here,
		// and stopped is not reset.
		this.playerThread = new Thread(this);
		this.playerThread.start();	
	}

	/**
	 * Stops the playing process and frees the resources.
	 */
	public final void stopPlayback() {
		setStatus("");
		// Ending playback
		this.stopped = true;		
		// stopped is raised before anything is released so that run's polling loops and checks see
		// it. The listener is removed before stop and close so events from the teardown are not
		// delivered to playerUpdate, which itself calls this method.
		if (this.player != null) {
			this.player.removePlayerListener(this);	
			// Each release step has its own try so that one failure does not skip the rest. Every
			// released field is set to null, so calling this method again does nothing more than
			// raise stopped.
			try {
				this.player.deallocate();							
			} catch (Exception e) {
				// Ignore
			}		
			try {
				this.player.stop();							
			} catch (Exception e) {
				// Ignore
			}
			try {
				this.player.deallocate();							
			} catch (Exception e) {
				// Ignore
			}			
			try {
				this.player.close();							
			} catch (Exception e) {
				// Ignore
			}	
			this.player = null;
		}	

		// The stream is closed only after the player that reads from it.
		if (this.mediaStream != null) {
			try {
				this.mediaStream.close();	
			} catch (Exception e) {
				// Ignore
			}
			this.mediaStream = null;
		}

		// Hide the video
		this.videoControl = null;

		// The interrupt wakes run out of Thread.sleep. The resulting InterruptedException goes to
		// run's catch (Exception), which calls this method again and shows the can_not_play_file
		// popup.
		if (this.playerThread != null) {		
			try {
				if (this.playerThread.isAlive()) {					
					this.playerThread.interrupt();
				}				
			} catch (Exception e) {
				// Ignore
			}
			this.playerThread = null;
		}		
		// This is only a hint, given so the media buffers can be reclaimed.
		System.gc();
	}

	/**
	 * Plays the media from the URL or from the byte buffer given to the constructor. 
	 * Content types are resolved for these extensions:
	 * 
	 * 3gp, 3gpp, mpg, mp4, 3g2, 3gpp2, amr, wav, qcelp, mp3 
	 */
	public final void run() {

		try {		
			// A URL takes precedence over mediaData. An empty URL falls through to the byte-buffer
			// branch.
			if (url != null && url.length() > 0) {			
				setStatus(AppResources.getInstance().getText("starting_player") + "...");
				// Use native player to play the file
				this.player = Manager.createPlayer(url);
				if (this.player == null) {
					throw new Exception(AppResources.getInstance().getText("unable_to_create_player"));
				}
				// Register for player event handling.
				this.player.addPlayerListener(this);

				// Use "realize" to allow necessary I/O
				setStatus(AppResources.getInstance().getText("connecting") + "...");
				this.player.realize();
				if (this.stopped) {
					stopPlayback();
					return;
				}

				// Polls every 500 ms until the player is REALIZED or playback is stopped. It
				// sleeps only while playerThread is set.
				while (!this.stopped && this.player.getState() != Player.REALIZED) {
					if (this.playerThread != null) {
						Thread.sleep(500);
					}
				}

				setStatus(AppResources.getInstance().getText("loading") + "...");				
				this.player.prefetch(); 	
				if (this.stopped) {
					stopPlayback();
					return;
				}
				while (!this.stopped && this.player.getState() != Player.PREFETCHED) {
					if (this.playerThread != null) {
						Thread.sleep(500);						
					}
				}
				// Once prefetched, the right soft key reads back.
				SoftKeys.instance.rightLabel = AppResources.getInstance().getText("back");

				// Do nothing if no more necessary
				if (this.stopped) {
					stopPlayback();
					return;
				}		
				// A RequestMonitor form still on the form stack is popped before switching to the
				// player.
				if (FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor) {
					FormCanvas.getInstance().goBack();
				}

			} else if (this.mediaData != null) {				
				// Configure the stream
				this.mediaStream = new ByteArrayInputStream(this.mediaData);

				// Create the player for the resolved content type
				this.player = Manager.createPlayer(this.mediaStream, this.mimeType);

				// Register for player event handling.
				this.player.addPlayerListener(this);

				// Use "realize" to allow necessary I/O
				this.player.realize(); 
				// On the byte path, realize and prefetch block this thread, and stopped is not
				// checked between them.
				this.player.prefetch(); 		
			} else {
				throw new Exception("No URL or file to play back");
			}

			// If getControl returns null, the next call throws a NullPointerException, and the
			// user ends up at the can_not_play_file popup.
			if (this.videoMode) {
				// Initialize display mode					
				this.videoControl = (VideoControl) this.player.getControl("VideoControl");
				this.videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
				// Passing false centres the video on most models. layoutVideo also updates the
				// static videoWidth and videoHeight for many models.
				layoutVideo(this, this.videoControl, false);

				// Set the video track to be visible
				this.videoControl.setVisible(true);				
			}					

			FormCanvas.getInstance().repaint(0, DeviceConfig.getInstance().getCaptureWidth() - 27, 
					DeviceConfig.getInstance().getCaptureHeight(), 27);

			// Set volume level to MAX
			if (this.player != null) {
				try {
					// Any failure leaves volumeControl null, which turns the LEFT and RIGHT volume
					// keys into no-ops.
					this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
					if (this.volumeControl != null) {
						// 100 is the top of VolumeControl's 0..100 scale.
						this.volumeControl.setLevel(100);
					}
				} catch (Exception e) {
					this.volumeControl = null;
				}					
			}

			// A stop that arrives after the last check during URL setup is turned into the error
			// path instead of starting.
			if (this.url != null && stopped) {
				throw new Exception("Unable to start the playback from URL");
			}
			// Every caller shows the canvas before it starts playback. Showing it again here, while
			// that change may still be pending, would hide the canvas and so stop the playback.
			this.player.start();

		} catch (OutOfMemoryError e) {
			// Running out of memory is handled apart from other failures. The form stack is reset
			// to its start rather than popped, and a too-large message is shown.
			try {
				stopPlayback();
			} catch (Exception e2) {
				// Ignore
			}		

			FormCanvas.getInstance().resetToStart();

			MessageBox messageBox = new MessageBox(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("media_too_large_to_load_memory"), null);
			FormCanvas.getInstance().setPopup(messageBox);
			FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());			
		} catch (Exception e) {

			try {
				stopPlayback();
			} catch (Exception e2) {
				// Ignore
			}

			// The same RequestMonitor pop as on success, followed by the generic error popup.
			if (FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor) {
				FormCanvas.getInstance().goBack();
			}
			FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
			MessageBox messageBox = new MessageBox(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("can_not_play_file"));
			FormCanvas.getInstance().setPopup(messageBox);
		} finally {
			// Runs on every exit from run, whether it succeeds or fails.
			System.gc();
		}
	}


	/**
	 * Position and resize media in player canvas. 
	 * @param thisCanvas player canvas 
	 * @param vc video control
	 * @param showAtTop show the video frame at top of the screen
	 */
	public static void layoutVideo(final Canvas thisCanvas, final VideoControl vc, final boolean showAtTop) throws MediaException {		
		final int height = thisCanvas.getHeight();		
		final int width = thisCanvas.getWidth();
		final String model = DeviceConfig.getInstance().getDeviceModel();
		
		// Each branch sizes and places the video for one device model. Many branches store the
		// display size in the static videoWidth and videoHeight. In this branch and the NOKIA_RED
		// and NOKIA_5150 branches, locals of the same name shadow the statics, and the fixed-size
		// branches leave the statics unchanged.
		if (model == "NOKIA_N73"
					|| model == "NOKIA_N81"
					|| model == "NOKIA_N75"
					|| model == "NOKIA_N76"
					|| model == "NOKIA_E65"
					|| model == "NOKIA_N95") {

				final int videoWidth = vc.getDisplayWidth();
				final int videoHeight = vc.getDisplayHeight();
				int sourceVideoLeftCornerX;
				int sourceVideoLeftCornerY;
				if (showAtTop) {
					sourceVideoLeftCornerX = 0;
					sourceVideoLeftCornerY = 32;					
				} else {
					// For a 240x320 canvas and a 176x144 display: x = (240-176)/2 = 32, y =
					// (320-144)/2 = 88.
					sourceVideoLeftCornerX = (width - videoWidth) / 2;
					sourceVideoLeftCornerY = (height - videoHeight) / 2;
				}
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
				
			} else if (model == "NOKIA_RED") {
				
				int videoWidth = vc.getDisplayWidth();
				int videoHeight = vc.getDisplayHeight();
				int sourceVideoLeftCornerX = 0;
				int sourceVideoLeftCornerY = 0;
				sourceVideoLeftCornerX = (width - videoWidth) / 2;
				sourceVideoLeftCornerY = 20;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "NOKIA_5150") {
				
				int videoWidth = vc.getDisplayWidth();
				int videoHeight = vc.getDisplayHeight();
				int sourceVideoLeftCornerX = 0;
				int sourceVideoLeftCornerY = 0;
				// The fixed size replaces whatever getDisplayWidth and getDisplayHeight returned.
				videoWidth = 176;
				videoHeight = 144;
				vc.setDisplaySize(videoWidth, videoHeight);
				sourceVideoLeftCornerX = (width - videoWidth) / 2;
				sourceVideoLeftCornerY = 20;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "NOKIA_6086") {

				final int newWidth = 90;
				final int newHeight = 112;
				vc.setDisplaySize(newWidth, newHeight);
				videoWidth = vc.getDisplayWidth();
				videoHeight = vc.getDisplayHeight();
				int sourceVideoLeftCornerX = (width - vc.getDisplayWidth()) / 2;			
				int sourceVideoLeftCornerY = 4;

				// x is clamped to 0 when 90 is wider than the canvas. y stays fixed.
				if (sourceVideoLeftCornerX < 0) {
					sourceVideoLeftCornerX = 0;
				}
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "SE_Z610") {

				final int newWidth = 176;
				final int newHeight = 144;
				vc.setDisplaySize(newWidth, newHeight);
				videoWidth = vc.getDisplayWidth();
				videoHeight = vc.getDisplayHeight();
				int sourceVideoLeftCornerX = 0;			
				int sourceVideoLeftCornerY = 12;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "MOTO_V3" || model == "MOTO_V365" 
					|| model == "MOTO_V551" || model == "MOTO_K1" 
					|| model == "MOTO_L7" || model == "MOTO_L6") {

				int sourceVideoLeftCornerX = 0;			
				int sourceVideoLeftCornerY = 0;
			
				// The video is stretched to the whole canvas, and the negative y places its top 17
				// px above the canvas edge.
				vc.setDisplaySize(width, height);
				videoWidth = vc.getDisplayWidth();
				videoHeight = vc.getDisplayHeight();
				sourceVideoLeftCornerY = -17;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "MOTO_V3xx") {

				int sourceVideoLeftCornerX = 0;			
				int sourceVideoLeftCornerY = 0;

				int newHeight = height;
				int newWidth = width;		
				vc.setDisplaySize(newWidth, newHeight);
				videoWidth = vc.getDisplayWidth();
				videoHeight = vc.getDisplayHeight();
				sourceVideoLeftCornerY = -17;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "MOTO_V9" ||
				model == "MOTO_Z9") {

				videoWidth = vc.getDisplayWidth();
				videoHeight = vc.getDisplayHeight();
				
				// A source that is wider than it is tall counts as landscape.
				boolean landscapeVideo = vc.getSourceWidth() > vc.getSourceHeight();
				if (landscapeVideo) {
					// Set the video to use full width					
					int newWidth = thisCanvas.getWidth();
					// Keeps the aspect ratio of the current display size. For width 240 and
					// display 176x144, 240*144/176 = 196 after integer division. A display width
					// of 0 throws ArithmeticException.
					int newHeight = newWidth * videoHeight / videoWidth;
					vc.setDisplaySize(newWidth, newHeight);
					int sourceVideoLeftCornerX = 0;						
					// Centred in the space above the soft keys. With height 320, soft keys 30 and
					// display height 196, y = (320-30-196)/2 = 47. The result is negative when the
					// video is taller than that space.
					int sourceVideoLeftCornerY = (height - SoftKeys.instance.height - vc.getDisplayHeight()) / 2;
					vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				} else {
					// Set the video to use full height (less SoftKeys)					
					int newHeight = height - SoftKeys.instance.height - 25;
					// With height 320 and soft keys 30, newHeight is 265. For a 144x176 display,
					// 265*144/176 = 216.
					int newWidth = newHeight * videoWidth / videoHeight;
					vc.setDisplaySize(newWidth, newHeight);
					int sourceVideoLeftCornerX = (width - vc.getDisplayWidth()) / 2;						
					int sourceVideoLeftCornerY = 0;
					vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				}				
				return;
			} else if (model == "MOTO_Z8"
				|| model == "MOTO_SAWGRASS") {
				videoWidth = vc.getDisplayWidth();
				videoHeight = vc.getDisplayHeight();

				boolean landscapeVideo = vc.getSourceWidth() > vc.getSourceHeight();
				if (landscapeVideo) {
					// Set the video to use full width
					int newWidth = thisCanvas.getWidth();
					int newHeight = newWidth * videoHeight / videoWidth;
					vc.setDisplaySize(newWidth, newHeight);
					int sourceVideoLeftCornerX = 0;
					int sourceVideoLeftCornerY = (height - SoftKeys.instance.height - vc.getDisplayHeight()) / 2;
					vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				} else {
					// Set the video to use full height (less SoftKeys)
					int newHeight = thisCanvas.getHeight() - SoftKeys.instance.height;
					int newWidth = newHeight * videoWidth / videoHeight;
					vc.setDisplaySize(newWidth, newHeight);
					int sourceVideoLeftCornerX = (width - vc.getDisplayWidth()) / 2;
					int sourceVideoLeftCornerY = 0;
					vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				}
				return;
			} else if (model == "NOKIA_6555") {
				videoWidth = vc.getDisplayWidth();
				videoHeight = vc.getDisplayHeight();
				// Only x is clamped. y can be negative.
				int sourceVideoLeftCornerY = (height - vc.getDisplayHeight() - SoftKeys.instance.height) / 2;
				int sourceVideoLeftCornerX = (width - vc.getDisplayWidth()) / 2;						
				if (sourceVideoLeftCornerX < 0) {
					sourceVideoLeftCornerX = 0;
				}
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "SE_W810"
				|| model == "SE_W600"
				|| model == "LG_CU400"
				|| model == "LG_CU500"
				|| model == "LG_CU515"
				|| model == "LG_CU575") {

				int newWidth = 120;				
				int newHeight = 160;
				vc.setDisplaySize(newWidth, newHeight);
				videoWidth = vc.getDisplayWidth();
				videoHeight = vc.getDisplayHeight();
				int sourceVideoLeftCornerY = (height - vc.getDisplayHeight() - SoftKeys.instance.height) / 2;
				int sourceVideoLeftCornerX = (width - vc.getDisplayWidth()) / 2;						
				if (sourceVideoLeftCornerX < 0) {
					sourceVideoLeftCornerX = 0;
				}
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "SPH_A920") {
				
				videoWidth = vc.getDisplayWidth();
				videoHeight = vc.getDisplayHeight();
				int sourceVideoLeftCornerX = (width - vc.getDisplayWidth()) / 2;	
				if (sourceVideoLeftCornerX < 0) {
					sourceVideoLeftCornerX = 0;
				}
				int sourceVideoLeftCornerY = 2;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "MOTO_V8") {
				videoWidth = vc.getDisplayWidth();
				videoHeight = vc.getDisplayHeight();
				
				final int newWidth = thisCanvas.getWidth();
				final int newHeight = newWidth * videoHeight / videoWidth;
				
				vc.setDisplaySize(newWidth, newHeight);

				int sourceVideoLeftCornerX = 0;						
				// Centred above the soft keys, then lifted by another 10 px.
				int sourceVideoLeftCornerY = (height - vc.getDisplayHeight() - SoftKeys.instance.height) / 2 - 10;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "SGH_A727") {
				final int newWidth = 220;
				final int newHeight = 133;
				vc.setDisplaySize(newWidth, newHeight);
				int sourceVideoLeftCornerX = 0;						
				int sourceVideoLeftCornerY = 0;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "LG_CB630"
				|| model == "SAMSUNG_A827"
				|| model == "SAMSUNG_SHIFT") {
				final int newWidth = 320;
				final int newHeight = 175;

				vc.setDisplaySize(newWidth, newHeight);

				int sourceVideoLeftCornerX = 0;						
				int sourceVideoLeftCornerY = 0;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "SE_W880i") {
				final int newWidth = 320;
				final int newHeight = 240;

				vc.setDisplaySize(newWidth, newHeight);

				int sourceVideoLeftCornerX = 0;						
				int sourceVideoLeftCornerY = 15;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "LG_CF360") {
				final int newWidth = 240;
				final int newHeight = 210;

				vc.setDisplaySize(newWidth, newHeight);

				int sourceVideoLeftCornerX = 0;						
				int sourceVideoLeftCornerY = 15;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "SAMSUNG_A767") {
				final int newWidth = 220;
				final int newHeight = 135;

				vc.setDisplaySize(newWidth, newHeight);

				int sourceVideoLeftCornerX = 0;						
				int sourceVideoLeftCornerY = 0;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "NOKIA_6650") {
				videoWidth = vc.getDisplayWidth();
				videoHeight = vc.getDisplayHeight();				
				
				// Set the video to use full width
				int newWidth = thisCanvas.getWidth();
				int newHeight = newWidth * videoHeight / videoWidth;
				vc.setDisplaySize(newWidth, newHeight);
				int sourceVideoLeftCornerX = 0;						
				int sourceVideoLeftCornerY = 30;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
				return;
			} else if (model == "SE_W910"
				|| model == "SE_W890"
				|| model == "SE_K790"
				|| model == "NOKIA_6300"
				|| model == "NOKIA_5610") {				
				
				// If the display already spans the canvas width, a fixed 144x176 frame is placed
				// at x = 26. Otherwise the video is scaled to full width and centred above the
				// soft keys.
				if (thisCanvas.getWidth() == vc.getDisplayWidth()) {
					final int newWidth = 144;
					final int newHeight = 176;
					vc.setDisplaySize(newWidth, newHeight);
					videoWidth = vc.getDisplayWidth();
					videoHeight = vc.getDisplayHeight();
					int sourceVideoLeftCornerY = 0;
					vc.setDisplayLocation(26, sourceVideoLeftCornerY);

				} else {

					videoWidth = vc.getDisplayWidth();
					videoHeight = vc.getDisplayHeight();
					
					// Set the video to use full width
					final int newWidth = thisCanvas.getWidth();
					final int newHeight = newWidth * videoHeight / videoWidth;
					vc.setDisplaySize(newWidth, newHeight);
					final int sourceVideoLeftCornerY = (height - vc.getDisplayHeight() - SoftKeys.instance.height) / 2;
					vc.setDisplayLocation(0, sourceVideoLeftCornerY);
					
				}
				return;
				
			} else if (model == "SE_K850") {		
				
				// The same two-way rule with a 200x230 frame at (20, 10).
				if (thisCanvas.getWidth() == vc.getDisplayWidth()) {
					final int newWidth = 200;
					final int newHeight = 230;
					vc.setDisplaySize(newWidth, newHeight);
					videoWidth = vc.getDisplayWidth();
					videoHeight = vc.getDisplayHeight();
					vc.setDisplayLocation(20, 10);

				} else {

					videoWidth = vc.getDisplayWidth();
					videoHeight = vc.getDisplayHeight();

					// Set the video to use full width
					final int newWidth = thisCanvas.getWidth();
					final int newHeight = newWidth * videoHeight / videoWidth;
					vc.setDisplaySize(newWidth, newHeight);
					final int sourceVideoLeftCornerY = (height - vc.getDisplayHeight() - SoftKeys.instance.height) / 2;
					vc.setDisplayLocation(0, sourceVideoLeftCornerY);

				}
				return;
				
			} else if (model == "PANTECH_C820") {					
				if (thisCanvas.getWidth() == vc.getDisplayWidth()) {
					final int newWidth = 200;
					final int newHeight = 230;
					vc.setDisplaySize(newWidth, newHeight);
					videoWidth = vc.getDisplayWidth();
					videoHeight = vc.getDisplayHeight();
					vc.setDisplayLocation(20, 10);

				} else {

					videoWidth = vc.getDisplayWidth();
					videoHeight = vc.getDisplayHeight();					

					// Set the video to use full width
					final int newWidth = thisCanvas.getWidth();
					final int newHeight = newWidth * videoHeight / videoWidth;
					vc.setDisplaySize(newWidth, newHeight);
					final int sourceVideoLeftCornerY = (height - vc.getDisplayHeight() - SoftKeys.instance.height) / 2;
					vc.setDisplayLocation(0, sourceVideoLeftCornerY);
				}
				return;
				
			} else if (model == "PANTECH_C530") {
				videoWidth = vc.getDisplayWidth();
				videoHeight = vc.getDisplayHeight();  
				int dh = thisCanvas.getWidth();
				int sourceVideoLeftCornerX = dh;
				int sourceVideoLeftCornerY = 0;

				dh = thisCanvas.getHeight();
				sourceVideoLeftCornerY += dh;

				sourceVideoLeftCornerY -= AppResources.getTitleBarImage().getHeight();
				dh = 0;
				// The final layout is a fixed 176x108 at (22, 0). This branch has no return and
				// simply reaches the end of the method.
				final int newWidth = 176;				
				final int newHeight = 108;
				vc.setDisplaySize(newWidth, newHeight);
				vc.getDisplayWidth();
				sourceVideoLeftCornerX = dh + 22;						
				sourceVideoLeftCornerY = 0;
				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);					
			} else {
				// Any model not listed: full canvas width with aspect ratio kept, centred above
				// the soft keys.
				videoWidth = vc.getDisplayWidth();
				videoHeight = vc.getDisplayHeight();
				
				// Set the video to use full width
				int newWidth = thisCanvas.getWidth();
				int newHeight = newWidth * videoHeight / videoWidth;
				vc.setDisplaySize(newWidth, newHeight);
				int sourceVideoLeftCornerX = 0;						
				int sourceVideoLeftCornerY = (height - vc.getDisplayHeight() - SoftKeys.instance.height) / 2;

				vc.setDisplayLocation(sourceVideoLeftCornerX, sourceVideoLeftCornerY);
			}
	}

	/**
	 * Handles the KEY_PRESSED event for the player.
	 * @param keyCode code of pressed key
	 */
	protected final void keyPressed(final int keyCode) {
		// Every exception is swallowed so that a failing control cannot break key handling.
		try {
			final int gameAction = getGameAction(keyCode);

			// This key acts by the current left label. A label matching none of the three falls
			// through to the volume switch.
			if (keyCode == -6) {

				if (SoftKeys.instance.leftLabel == AppResources.getInstance().getText("play")) {
					// Create a new thread to prevent blocking rest of the application
					this.playerThread = new Thread(this);
					this.playerThread.start();	
					return;
				} else if (SoftKeys.instance.leftLabel == AppResources.getInstance().getText("interact")) {

					AppResources.playerExitedByUser = true;

					FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
					if (this.parent != null) {
						FormCanvas.getInstance().showForm(this.parent);
					}
					return;
				} else if (SoftKeys.instance.leftLabel == AppResources.getInstance().getText("stop")) {

					stopPlayback();
					// Change the interact label to original
					if (this.parent != null) {
						SoftKeys.instance.leftLabel = AppResources.getInstance().getText("interact");
					} else {
						SoftKeys.instance.leftLabel = "-";
					}
					final int height = SoftKeys.instance.height;
					repaint(0, getHeight() - height, getWidth(), height);						
					return;
				}

			} else if (keyCode == -7) {

				// The flag is set for this key even when the right label matches none of the three
				// and nothing else happens.
				AppResources.playerExitedByUser = true;

				if (SoftKeys.instance.rightLabel == AppResources.getInstance().getText("back") 
					|| SoftKeys.instance.rightLabel == AppResources.getInstance().getText("cancel") 
					|| SoftKeys.instance.rightLabel == AppResources.getInstance().getText("stop")) {

					stopPlayback();
					FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
				}
				return;
			} // Left and right decrease and increase the volume
			
			switch (gameAction) {
				case Canvas.LEFT:		
					if (this.volumeControl != null) {
						int level = this.volumeControl.getLevel();
						if (level > 0) {
							// Steps down by 10, clamped at 0. For example, 5 becomes 0.
							level = Math.max(0, level - 10);
							this.volumeControl.setLevel(level);
						}
					}						
					return;

				case Canvas.RIGHT:
					if (this.volumeControl != null) {
						int max = 100;
						int level = this.volumeControl.getLevel();

						if (level < max) {
							// Steps up by 10, clamped at 100. For example, 95 becomes 100.
							level = Math.min(100, level + 10);
							this.volumeControl.setLevel(level);
						}
					}						
					return;
			}
		} catch (Exception e) {
			// Ignore
		}
	}

	/**
	 * This method is called when the Player sends an event.  
	 * (specifically, when the state changes or when end-of-media has been reached).
	 *
	 * @param thisPlayer
	 *            the player sending the event
	 * @param event
	 *            the event to respond to
	 * @param eventData
	 *            object specific to each event; may be null
	 */
	public final void playerUpdate(final Player thisPlayer, final String event, final Object eventData) {

		boolean repaintButtons = false;

		// Playback has ended or the device changed
		if (event == PlayerListener.END_OF_MEDIA || event == PlayerListener.ERROR || event == PlayerListener.STOPPED 
			|| event == PlayerListener.DEVICE_UNAVAILABLE || event == PlayerListener.DEVICE_AVAILABLE) {

			// DEVICE_AVAILABLE is handled like the terminal events. Any of these tears down the
			// player and the stream.
			setStatus("");		

			try {
				stopPlayback();
			} catch (Exception e) {
				// Ignore
			}
			// Interact label
			if (this.parent != null) {
				SoftKeys.instance.leftLabel = AppResources.getInstance().getText("interact");		
			} else {
				SoftKeys.instance.leftLabel = "-";	
			}
			repaintButtons = true;
		} else if (event == PlayerListener.STARTED) {			
			// Audio shows a playing message. Video clears the text so it does not sit over the
			// picture.
			if (!this.videoMode) {
				setStatus(AppResources.getInstance().getText("playing") + "...");
			} else {
				setStatus("");
			}
			// Stop button active
			SoftKeys.instance.leftLabel = AppResources.getInstance().getText("stop");
			repaintButtons = true;
		} else if (event == PlayerListener.BUFFERING_STARTED) {			
			setStatus(AppResources.getInstance().getText("buffering_please_wait"));
		} else if (event == PlayerListener.BUFFERING_STOPPED) {
			// As on STARTED: video clears the text so it does not sit over the picture.
			if (!this.videoMode) {
				setStatus(AppResources.getInstance().getText("playing") + "...");
			} else {
				setStatus("");
			}
		}

		if (repaintButtons) {
			// Only the soft-key strip at the bottom is repainted.
			final int height = SoftKeys.instance.height;
			repaint(0, getHeight() - height, getWidth(), height);			
		}
	}

	/**
	 * Sets a status message which will be shown centered on the screen. 
	 * @param status status message to set
	 */
	private void setStatus(final String status) {
		this.statusText = status;
		// repaint only queues a paint request, so this is also called from the player and playback
		// threads.
		repaint();
	}

	/**
	 * Resolves the content type of the byte data from the file extension and sets the soft key labels.
	 */
	private void resolveMimeType() { 

		// Reset for every new canvas so that an earlier exit by the user does not carry over.
		AppResources.playerExitedByUser = false;

		// For URL playback the content type is left to the player, and mimeType stays null.
		if (this.url != null || this.mediaData == null) {
			;
		} else if (StringUtil.equalsNonNullIgnoreCase("3gp", this.fileExtension)
			|| StringUtil.equalsNonNullIgnoreCase("3gpp", this.fileExtension)) {
			// Extensions are matched ignoring case. 3gp and mpg choose audio or video by
			// videoMode, mp4 and 3g2 are always video, and mp3 maps to the same type as mpg audio.
			// An unknown extension leaves mimeType null.
			if (this.videoMode) {				
				this.mimeType = "video/3gpp";
			} else {				
				this.mimeType = "audio/3gpp";
			}
		} else if (StringUtil.equalsNonNullIgnoreCase("mpg", this.fileExtension)) {
			if (this.videoMode) {				
				this.mimeType = "video/mpeg";
			} else {				
				this.mimeType = "audio/mpeg";
			}
		} else if (StringUtil.equalsNonNullIgnoreCase("mp4", this.fileExtension)) {
			this.mimeType = "video/mp4";
		} else if (StringUtil.equalsNonNullIgnoreCase("3g2", this.fileExtension)
			|| StringUtil.equalsNonNullIgnoreCase("3gpp2", this.fileExtension)) {

			this.mimeType = "video/3gpp2";
		} else if (StringUtil.equalsNonNullIgnoreCase("amr", this.fileExtension)) {
			this.mimeType = "audio/amr";
		} else if (StringUtil.equalsNonNullIgnoreCase("wav", this.fileExtension)) {
			this.mimeType = "audio/wav";
		} else if (StringUtil.equalsNonNullIgnoreCase("qcelp", this.fileExtension)) {
			this.mimeType = "audio/qcelp";
		} else if (StringUtil.equalsNonNullIgnoreCase("mp3", this.fileExtension)) {
			this.mimeType = "audio/mpeg";
		}

		// For playing the video we only need a "Back" item
		SoftKeys.instance.leftLabel = "-";
		// These labels are written to the shared SoftKeys singleton at construction, replacing
		// whatever the previous screen had set.
		SoftKeys.instance.rightLabel = AppResources.getInstance().getText("back");
	}
}
