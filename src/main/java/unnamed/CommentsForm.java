package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/** UI form listing the comments of an item.
 */
public final class CommentsForm extends BasePage
{
	private String author;

		 
	private MenuItem selectedItem;
	/**
	 * Only the latest paging or load request is tracked; results from an earlier one no longer
	 * match it.
	 */
	private XmlRequest pendingRequest;

	/** Construct the list form. */
	private CommentsForm(String displayName, String author, byte dummy)
	{
		super(displayName, (byte)0);
		this.author = author;
	}

	/** Construct the "media" form. */
	public CommentsForm(String displayName, String author)
	{
		this(displayName, author, (byte)0);
	}	


	/** Invoked when a key is pressed. */
	public final void pointerPressed(int button, int action)
	{
		// check if empty Vector
		if (items.isEmpty())
		{
			// nothing to be done
			return;
		}

		// LEFT asks pageStart for the previous offset, and RIGHT moves on by max only when
		// the last entry is "more". A new request is sent only when the offset actually changed.
		int max = AppResources.getInstance().getMaxItems();
		int newOffset = offset;
		if (action == Canvas.LEFT)
		{
		 	newOffset = pageStart();
		}
		else if (action == Canvas.RIGHT)
		{
		 	if (isLastMore())
		 	{
		 		newOffset = offset + max;
		 	}
		}
		else
		{
			super.pointerPressed(button, action);
		}
		
		if (newOffset != offset)
		{
			pendingRequest = CommentsTask.createJuiceCommentsRequest(author, AppResources.getInstance().getMaxItems(), newOffset, this);
			pendingRequest.start();
		}

		return;		
	}
	
	
	/** Invoked when an item is selected. */
	public final void refresh()
	{
		// check if empty Vector
		if (items.isEmpty())
		{
			// nothing to be done
			return;
		}

		// store selected item
		selectedItem = (MenuItem)items.elementAt(getSelectedIndex());

		// get the selected item's type
		String type = selectedItem.type;
		
		// Paging entries and the post_comment entry have no type. post_comment is matched by its
		// localized text.
		if (type == null)
		{
			if (selectedItem == PagingControls.moreEntry)
			{
				pointerPressed(0, Canvas.RIGHT);	//soft
			}
			else if (selectedItem == PagingControls.previousEntry)
			{
				pointerPressed(0, Canvas.LEFT);	//soft
			}
			//profile comment support
			else if(selectedItem.getText().equals(AppResources.getInstance().getText("post_comment")))
			{
				// create menu
				CaptureMenu menu = new CaptureMenu(AppResources.getInstance().getText("post_comment"), 2, author);
				// show menu
				FormCanvas.getInstance().showForm(menu);
			}
		}
		else
		{
			// IMAGE
			if(StringUtil.equalsNonNullIgnoreCase(type, "image"))
			{
				// open media player for image
				MediaOpener.openMediaPlayer(selectedItem.getMediaUrl(), null, InteractForm.create(selectedItem.getText(), null, selectedItem.name, selectedItem.getLabel(), author, type, ""));
			}
			// TEXT
			else if(StringUtil.equalsNonNullIgnoreCase(type, "text"))
			{
				// Text comments open in a dialog titled with the poster's name followed by "'s"
				// and the localized word for comment.
				MediaOpener.openInDialog(selectedItem.name + "'s " +  AppResources.getInstance().getText("comment"), selectedItem.getText(), InteractForm.create(selectedItem.getText(), null, selectedItem.name, selectedItem.getLabel(), author, type, ""));
			}
			// VIDEO
			else if(StringUtil.equalsNonNullIgnoreCase(type, "video"))
			{
				// open media player for video
				MediaOpener.openMediaVideo(selectedItem.getText(), selectedItem.getMediaUrl(), InteractForm.create(selectedItem.getText(), null, selectedItem.name, selectedItem.getLabel(), author, type, selectedItem.getMediaUrl()));
			}
			// AUDIO
			else if(StringUtil.equalsNonNullIgnoreCase(type, "audio"))
			{
				// open media player for audio
				MediaOpener.openMediaPlain(selectedItem.getText(), selectedItem.getMediaUrl(), InteractForm.create(selectedItem.getText(), null, selectedItem.name, selectedItem.getLabel(), author, type, selectedItem.getMediaUrl()));
			}
		}
	}

	public final void onRequestComplete(XmlRequest request)
	{
		// MEDIA VIEWED --> display the media
		if(request instanceof MediaLoader)
		{
			// check on media type
			String mediaType = selectedItem.type;
			
			// IMAGE
			if(StringUtil.equalsNonNullIgnoreCase(mediaType, "image"))
			{
				// check image is available
				if(((MediaLoader) request).image == null)
				{
					// go back to current context
					FormCanvas.getInstance().goBack();

					// show error message
					FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("media_not_available"));
				}
				else
				{
					// create image form
					ImageScreen imgScreen = new ImageScreen(selectedItem.getText(), ((MediaLoader) request).image, null, false, (byte)0);					
									
					FormCanvas.getInstance().replaceForm(imgScreen);
				}
			}
			// VIDEO
			else if(StringUtil.equalsNonNullIgnoreCase(mediaType, "video"))
			{	
				// Extract video format from filename
				String format;

				// give up if the format cannot be extracted
				try
				{
					// get media url
					String url = ((MediaLoader) request).url;

					// get the substring after the index of last '.' -- any characters after . is the format
					int index = url.lastIndexOf('.') + 1;

					// get the format
					format = url.substring(index);
				}
				catch (Exception e)
				{
					return;

				}

				// invoke gc
				System.gc();
				
				//go back to current context
				FormCanvas.getInstance().goBack();

				// check media is ready on request
				if(((MediaLoader) request).data!= null)
				{
					// create a new media player canvas and pass in ((MediaLoader) request).data
					MediaPlayerCanvas mpcanvas = new MediaPlayerCanvas(((MediaLoader) request).data, true, format, null);
	
					FrogJuiceMidlet.setDisplayable(mpcanvas);
					// start the player
					mpcanvas.startPlayback();
				}
				else
				{
					// show error message
					FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("media_not_available"));
				}
			}
			// AUDIO
			else if(StringUtil.equalsNonNullIgnoreCase(mediaType, "audio"))
			{
				// check media is ready on request
				if(((MediaLoader) request).data != null)
				{
					MediaPlayerCanvas form = new MediaPlayerCanvas(((MediaLoader) request).data, false, DeviceConfig.getInstance().getAudioFormat(), this);
	
					// go back to current context
					FormCanvas.getInstance().goBack();
	
					// begin play
					FrogJuiceMidlet.setDisplayable(form);
					form.startPlayback();
				}
				else
				{
					// go back to current context
					FormCanvas.getInstance().goBack();

					// show error message
					FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("media_not_available"));
				}
			}
		}
		else if (request instanceof DisplayNameParser)
		{			
			String extension;
			if(selectedItem.extension == null)
			{
				extension = selectedItem.type;
			}
			else
			{
					extension = selectedItem.extension;
			}						

			// create interact form
			InteractForm interactForm = InteractForm.create(selectedItem.getText(), null, selectedItem.name,
									selectedItem.getLabel(), author, extension, selectedItem.getMediaUrl());
			
			// show interact form
			AlertDialog viewForm = new AlertDialog(AppResources.getInstance().getText("comment"), false, interactForm);
			viewForm.setMessage(((DisplayNameParser) request).displayName);

			FormCanvas.getInstance().replaceForm(viewForm);
		}
		else if (request == pendingRequest)
		{			
			// post_comment is inserted at index 0 of every loaded page, before loading at that
			// request's page index.
			Vector results;			
			// get the request's results
			results = pendingRequest.getResults();

			//add comment option at first of list
			results.insertElementAt(new MenuItem(AppResources.getInstance().getText("post_comment")), 0);

			// load items
			this.loadItems(results, pendingRequest.getPageIndex(), true, false);

			// A paging request or a reload shown over this list leaves its progress form on
			// top; a reload that was moved past it has none.
			if (FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor)
			{
				FormCanvas.getInstance().goBack();
			}
			else
			{
				FormCanvas.getInstance().repaint();
			}
		}
	}


	/**
	 * Every showing reloads from offset 0 and replaces pendingRequest, so any earlier page request
	 * is ignored when it completes.
	 */
	public final void onShow()
	{
		pendingRequest = CommentsTask.createJuiceCommentsRequest(author, AppResources.getInstance().getMaxItems(), 0, this);
		pendingRequest.start();
	}
}
