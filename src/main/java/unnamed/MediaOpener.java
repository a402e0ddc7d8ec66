package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

/**
 * Turns a finished list request or media download into a media player, image screen or text form.
 */
public final class MediaOpener implements RequestListener {
	
	private String name;
	private String url;
	private boolean autoOpen;
	private InteractForm listener;
	/**
	 * When true, the parent form is shown again right after the content.
	 */
	public static boolean openInline = false;
	
	/**
	 * The class for opening a file to which we have a some pre-parsed fields.
	 * 
	 * @param title
	 * @param url
	 * @param autoOpen
	 * @param listener
	 */
	private MediaOpener(final String title, final String url, final boolean autoOpen, final InteractForm listener) {
		this.name = title;
		this.url = url;
		this.autoOpen = autoOpen;
		this.listener = listener;
	}
	
	/**
	 * Creates an opener that does not auto-open the media.
	 * @param title
	 * @param url
	 * @param listener 
	 */
	private MediaOpener(final String title, final String url, final InteractForm listener) {
		this(title, url, false, listener);
	}
	
	/**
	 * Shows a text form with the given title and text, then the parent form
	 * as well when viewing inline.
	 * 
	 * @param dialogTitle
	 * @param title
	 * @param parent
	 */
	public final static void openInDialog(final String dialogTitle, final String title, final InteractForm parent) {
		// Create the text form and show it.
		final AlertDialog dialog = new AlertDialog(dialogTitle, false, parent);
		dialog.setMessage(title);
		FormCanvas.getInstance().showForm(dialog);
		// Show the parent form again if viewing inline
		if (openInline) {
			FormCanvas.getInstance().showForm(parent);
		}
	}
	
	public final static ListLoader createDownloadForm(final String title, final String path) {
		return buildDownloadForm(title, path, null, null);
	}
	
	public final static ListLoader createDownloadFormWithListener(final String title, final String path, final InteractForm parent) {
		return buildDownloadForm(title, path, parent, null);
	}
	
	/**
	 * Creates and starts a list request with the specified title and path.
	 * Its result is always handled by a new MediaOpener for the path.
	 * 
	 * @param title Title of the list.
	 * @param path A path for reading the list, e.g. p.something
	 * @param parent Parent form passed to the opener.
	 * @param _listener Not used.
	 * @return the started request
	 */
	private final static ListLoader buildDownloadForm(final String title, final String path,
			final InteractForm parent, final RequestListener _listener) {
		// Create a list form with given path and # of items.
		final ListLoader list = new ListLoader(
				"j", title, path, AppResources.getInstance().getMaxItems(), 0, new MediaOpener(path, null, parent));
		// The result goes to an opener whose name is the path and whose url is null, so it takes
		// the ListLoader branch.
		list.start();
		return list;
	}
	
	public final static void playMedia(final String friendlyName, final String mediaFileUrl, final boolean autoOpen, final InteractForm parent) {
		// false makes the result take the player branch of onRequestComplete; openMediaPlayer
		// passes true for the image branch.
		new MediaLoader(mediaFileUrl, false,
				new MediaOpener(friendlyName, mediaFileUrl, autoOpen, parent)).start();
	}
	
	public final static void openMediaPlain(final String friendlyName, final String mediaFileUrl, final InteractForm parent) {
		playMedia(friendlyName, mediaFileUrl, false, parent);
	}
	
	public final static void openMediaVideo(final String friendlyName, final String mediaFileUrl, final InteractForm parent) {
		playMedia(friendlyName, mediaFileUrl, true, parent);
	}
	
	public static MediaLoader openMediaPlayer(final String title, final RequestListener listener, final InteractForm parent) {
		// Without a listener, the default opener uses title as its url.
		final RequestListener parseListener = listener != null ? listener : new MediaOpener(null, title, parent);
		final MediaLoader player = new MediaLoader(title, true, parseListener);
		player.start();
		return player;
	}
	
	public final static ListLoader createMediaForm(final String description, final String url) {
		return MediaOpener.buildDownloadForm(description, url, null, null);
	}
    
    public final void onRequestComplete(final XmlRequest requester) {
    	if (requester instanceof MediaLoader) {
    		final MediaLoader player = (MediaLoader) requester;
    		
		    // Go back to the parent form.
    		if (FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor) {
    			FormCanvas.getInstance().goBack();
    		}
    		
    		if (player.decodeImage == false) {
    			MediaPlayerCanvas mediaForm = null;
    			// Takes the text after the last '.', so "a/b.3gp" gives "3gp". Openers with a null
    			// url only reach here through playMedia, which sets one.
    			final String extension = this.url.substring(this.url.lastIndexOf('.') + 1);
    			mediaForm = new MediaPlayerCanvas(player.data, this.autoOpen, extension, this.listener);
    			if (MediaOpener.openInline == false) {
					FrogJuiceMidlet.setDisplayable(mediaForm);
					mediaForm.startPlayback();
    			} else {
    				FormCanvas.getInstance().showForm(this.listener);
    			}
				return;
    		}
    		
    		// A missing image is reported as low memory after the history is reset.
    		if (player.image == null) {
    			FormCanvas.getInstance().resetToStart();
    			FormCanvas.getInstance().showMessage(
    					AppResources.getInstance().getText(("notification")),
    		    		AppResources.getInstance().getText("not_enough_memory_continue"));
    		} else {
    			final ImageScreen imageForm = new ImageScreen(this.name, player.image, this.listener, false);
    			FormCanvas.getInstance().showForm(imageForm);
    			// Show the parent form again if viewing inline
    			if (MediaOpener.openInline) {
    				FormCanvas.getInstance().showForm(this.listener);
    			}
    		}
    	} else if (requester instanceof ListLoader) {
    		// Called from parse.
    		final ListLoader parseForm = (ListLoader) requester;
    		// Throws if the list came back empty.
    		final MenuItem firstItem = (MenuItem) parseForm.getResults().firstElement();
    		
            final String type = firstItem.type;
            // Default behaviour.
            if (this.listener == null) {
            	String shortenedTitle = parseForm.title;
            	// A 20-character title becomes its first 17 characters plus "...".
            	if (shortenedTitle.length() > 17) {
            		shortenedTitle = new StringBuffer().append(shortenedTitle.substring(0, 17)).append("...").toString();
            	}
            	final String sConfig = parseForm.ownerName;
            	final boolean membership = parseForm.isFriend ? true : false ; 
            	final String sPrice = parseForm.userName;
            	final InteractForm newForm = new InteractForm(shortenedTitle, sConfig, membership, sPrice, false, false, firstItem.type, firstItem.getMediaUrl());
            	this.listener = newForm;
            }
            // Assume the first is representative of the rest.
            if (StringUtil.equalsNonNullIgnoreCase(type, "image")) {
                MediaOpener.openMediaPlayer(firstItem.getMediaUrl(), this, this.listener);
	        } else if (StringUtil.equalsNonNullIgnoreCase(type, "text")) {
	    		// Go back to parent form.
                FormCanvas.getInstance().goBack();
                MediaOpener.openInDialog(parseForm.title, firstItem.getText(), listener);
	        } else if (StringUtil.equalsNonNullIgnoreCase(type, "video") || StringUtil.equalsNonNullIgnoreCase(type, "audio")) {
	        	// Only video opens automatically.
	        	MediaOpener.playMedia(this.name, firstItem.getMediaUrl(), StringUtil.equalsNonNullIgnoreCase(type, "video"), this.listener);
	        }
    	}
    }
}
