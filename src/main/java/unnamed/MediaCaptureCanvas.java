/*
 * Drives one capture session on a full-screen canvas. A start method launches a capture thread,
 * paint draws the status text and soft keys, and each FIRE press runs run() on a new thread, which
 * acts on the current state value. State 1 takes a JPEG snapshot through videoControl, states 2
 * and 5 start recording video or audio into an in-memory buffer, and states 3 and 6 stop the
 * recording. Each finished capture is wrapped in a MessageContent and handed to an upload, comment
 * or preview form, chosen by sendTo and targeted. releaseResources frees the player, recorder,
 * buffer and threads whenever a capture finishes, fails or is backed out of.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

public final class MediaCaptureCanvas extends Canvas
    implements Runnable, PlayerListener
{

    /**
     * Defaults are no caption, not targeted and sendTo 5, which matches none of the routes 1 to 4,
     * so a finished capture goes to a preview form.
     */
    public MediaCaptureCanvas(String s)
    {
        caption = null;
        targeted = false;
        sendTo = 5;
        target = null;
        playerEvent = "unknown";
        setFullScreenMode(true);
        statusText = s;
    }

    /**
     * Starts from the one-argument defaults, then routes the result by i. s1 is stored on the
     * media item as its caption, tag or title, depending on i.
     */
    public MediaCaptureCanvas(String s, int i, String s1, byte overload)
    {
        this(s);
        sendTo = i;
        target = s1;
    }

    /**
     * Targeted session without a route: with sendTo left at 5, the result goes to a
     * CommentPostForm carrying s1 as its caption.
     */
    public MediaCaptureCanvas(String s, String s1)
    {
        caption = null;
        targeted = false;
        sendTo = 5;
        target = null;
        playerEvent = "unknown";
        setFullScreenMode(true);
        statusText = s;
        caption = s1;
        targeted = true;
    }

    /**
     * Targeted session with route i. target stays null, so routes 1 to 4 store null on the media
     * item. s1 serves as the caption only when i is outside 1 to 4.
     */
    public MediaCaptureCanvas(String s, int i, String s1)
    {
        caption = null;
        targeted = false;
        sendTo = 5;
        target = null;
        playerEvent = "unknown";
        statusText = s;
        sendTo = i;
        target = null;
        caption = s1;
        targeted = true;
    }

    /**
     * The capture thread is built before the check but started only while
     * FormCanvas.captureRequested is set. Otherwise resources are released and the form canvas is
     * reset to its start.
     */
    public final void startPictureCapture()
    {
        System.gc();
        ImageCaptureThread imagecapturethread = new ImageCaptureThread(this);
        if(!((FormCanvas.captureRequested)))
        {
            releaseResources();
            FormCanvas.getInstance().resetToStart();
            return;
        } else
        {
            imagecapturethread.start();
            return;
        }
    }

    /**
     * Same check as the picture start: the video thread runs only while a capture is requested.
     */
    public final void startVideoRecording()
    {
        System.gc();
        VideoCaptureThread videocapturethread = new VideoCaptureThread(this);
        if(!((FormCanvas.captureRequested)))
        {
            releaseResources();
            FormCanvas.getInstance().resetToStart();
            return;
        } else
        {
            videocapturethread.start();
            return;
        }
    }

    /**
     * Unlike the other two starts, this one first sets the soft-key labels: the left to a dash and
     * the right to the localized back text. keyPressed compares the right label against that text
     * before it allows leaving.
     */
    public final void startAudioRecording()
    {
        SoftKeys.instance.leftLabel = "-";
        SoftKeys.instance.rightLabel = AppResources.getInstance().getText("back");
        System.gc();
        AudioCaptureThread audiocapturethread = new AudioCaptureThread(this);
        if(!((FormCanvas.captureRequested)))
        {
            releaseResources();
            FormCanvas.getInstance().resetToStart();
            return;
        } else
        {
            audiocapturethread.start();
            return;
        }
    }

    /**
     * Each call has its own try so that one failing device call does not skip the later cleanup.
     * Fields are cleared as they go, so a second call does almost nothing. Synchronized like run(),
     * so a Back press waits for a recording that run() is finishing instead of clearing its fields.
     */
    public final synchronized void releaseResources()
    {
        if(monitorThread != null)
        {
            // The stop flag is set outside the try, so it stays set even if the interrupt fails.
            monitorThread.stopRequested = true;
            try
            {
                monitorThread.interrupt();
                monitorThread = null;
            }
            catch(Exception e) { }
        }
        if(player != null)
        {
            try
            {
                // The listener is removed first, so no playerUpdate calls arrive while the player
                // is torn down.
                player.removePlayerListener(this);
            }
            catch(Exception e) { }
            try
            {
                player.stop();
            }
            catch(Exception e) { }
        }
        if(((recordControl != null)))
        {
            try
            {
                // On the success paths run() has already copied the bytes out of recordBuffer, so
                // discarding the recorder here loses nothing that was kept.
                recordControl.reset();
            }
            catch(Exception e) { }
            recordControl = null;
        }
        if(((recordBuffer != null)))
        {
            try
            {
                recordBuffer.close();
            }
            catch(Exception e) { }
            recordBuffer = null;
        }
        if(player != null)
        {
            // A player that was already closed, as the audio path does, is not
            // deallocated or closed again.
            if(player.getState() != Player.CLOSED)
            {
                try
                {
                    player.deallocate();
                }
                catch(Exception e) { }
                try
                {
                    player.close();
                }
                catch(Exception e) { }
            }
            player = null;
        }
        if(((actionThread != null)))
        {
            try
            {
                if(actionThread.isAlive())
                    actionThread.interrupt();
                actionThread = null;
            }
            catch(Exception e) { }
        }
        System.gc();
    }

    public final void paint(Graphics g)
    {
        // While a capture is requested, the canvas draws a light background, the status text, the
        // soft keys and the navigation bar. Once the request is cleared, painting switches the
        // display back to the form canvas instead.
        if(((FormCanvas.captureRequested)))
        {
            g.setColor(0xf4f3f3);
            g.fillRect(0, 0, getWidth(), getHeight());
            FormCanvas.drawStatusText(statusText, this, g);
            SoftKeys.instance.paint(this, g);
            NavigationBar.instance.paint(this, g);
            g.setColor(0xffffff);
        } else
        {
            FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
        }
    }

    /**
     * Synchronized, so FIRE presses that start several threads are handled one at a time. Each
     * branch returns, so one call performs one step even when it sets state to the next value (2
     * to 3, 5 to 6). A call queued behind it then finds the following state, or one that matches
     * no branch.
     */
    public final synchronized void run()
    {
        if(state == 1)
        {
            // Set to 0 first, so a second FIRE call waiting on the lock matches no branch.
            state = 0;
            statusText = (new StringBuffer()).append(AppResources.getInstance().getText("please_wait")).append("...").toString();
            try
            {
                player.stop();
                mediaItem = MessageContent.createImage();
                mediaItem.mimeType = "image/jpeg";
                System.gc();
                // The snapshot is encoded with the device's configured encoding arguments. A null
                // or empty result ends the capture with the nothing-recorded message, through
                // storeMedia.
                byte snapshot[] = videoControl.getSnapshot(DeviceConfig.getInstance().getImageEncodingArgs());
                if(!((storeMedia(snapshot, mediaItem))))
                {
                    return;
                }
                // The Image is decoded only for the forms' preview and sizing; the media item
                // keeps the encoded bytes.
                Image image = Image.createImage(snapshot, 0, snapshot.length);
                System.out.println((new StringBuffer()).append("Sending picture").append(sendTo).toString());
                // Routes 1 to 3 each set one flag and put target into the caption, tag or title.
                // Route 4 sets only the tag. Any other sendTo leaves the item unchanged here.
                if(sendTo == 1)
                {
                    System.out.println("Sending picture1");
                    mediaItem.flagA = true;
                    mediaItem.caption = target;
                } else
                if(sendTo == 2)
                {
                    System.out.println("Sending picture2");
                    mediaItem.flagB = true;
                    mediaItem.tag = target;
                } else
                if(sendTo == 3)
                {
                    System.out.println("Sending picture3");
                    mediaItem.flagC = true;
                    mediaItem.title = target;
                } else
                if(sendTo == 4)
                {
                    System.out.println("Sending picture4");
                    mediaItem.tag = target;
                }
                mediaItem.sourceUrl = DeviceConfig.getInstance().getImageFormat();
                // i is a scale percentage, and 0 means no bound was exceeded. For a 640x480
                // snapshot with a 160x120 bound, the width gives 160*100/640 = 25 and the height
                // gives 120*100/480 = 25, so i stays 25.
                int i = 0;
                if(image.getWidth() > MediaPlayerCanvas.videoWidth)
                    i = (MediaPlayerCanvas.videoWidth * 100) / image.getWidth();
                if(image.getHeight() > MediaPlayerCanvas.videoHeight)
                {
                    // k1 replaces i when the width bound set none (i still 0) or when it is
                    // smaller.
                    int k1 = (MediaPlayerCanvas.videoHeight * 100) / image.getHeight();
                    if(i == 0 || k1 < i)
                        i = k1;
                }
                // On a 240-pixel-wide screen the same image gives 240*90/640 = 33, and min keeps
                // 25. This step can only lower i.
                if(image.getWidth() >= getWidth())
                    i = Math.min(i, (getWidth() * 90) / image.getWidth());
                // Only 1 to 99 percent triggers scaling; 0, or 100 and above, leaves the image as
                // decoded.
                if(i < 100 && i > 0)
                    image = GraphicsUtil.scaleImage(image, i);
                System.out.println((new StringBuffer()).append("Sending picture").append(sendTo).toString());
                UploadForm uploadform;
                CommentPostForm commentform1;
                // Routes 1 and 4 open an UploadForm titled with the private-message or add-title
                // text, and routes 2 and 3 open a CommentForm with the image. Any other route
                // falls through to a preview form or, when targeted, a CommentPostForm with the
                // caption.
                if(sendTo == 1)
                {
                    uploadform = new UploadForm(mediaItem, AppResources.getInstance().getText("private_message"));
                    releaseResources();
                    FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                    FormCanvas.getInstance().showForm(uploadform);
                    return;
                }
                if(sendTo == 2 || sendTo == 3)
                {
                    CommentForm commentform = new CommentForm(mediaItem, image);
                    releaseResources();
                    FormCanvas.getInstance().showForm(commentform);
                    FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                    return;
                }
                if(sendTo == 4)
                {
                    uploadform = new UploadForm(mediaItem, AppResources.getInstance().getText("add_title"));
                    releaseResources();
                    FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                    FormCanvas.getInstance().showForm(uploadform);
                    return;
                }
                releaseResources();
                if(!((targeted)))
                {
                    MediaPreviewForm mediapreviewform1 = new MediaPreviewForm(mediaItem, image);
                    FormCanvas.getInstance().showForm(mediapreviewform1);
                } else
                {
                    commentform1 = new CommentPostForm(mediaItem, image, caption);
                    FormCanvas.getInstance().showForm(commentform1);
                }
                FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                return;
            }
            catch(Exception exception1)
            {
                // Any failure, including a NullPointerException from an unset player or
                // videoControl, ends on the form canvas with the cannot-record-image message after
                // resources are freed.
                FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                releaseResources();
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("can_not_record_image"));
                return;
            }
        }
        if(state == 2)
        {
            try
            {
                // A player without a RecordControl goes to the catch below, which shows the
                // cannot-record-video message.
                recordControl = (RecordControl) player.getControl("RecordControl");
                if(recordControl == null)
                    throw new Exception(AppResources.getInstance().getText("does_not_support_recording"));
                // The whole clip is held in memory in recordBuffer until state 3 reads it out.
                recordBuffer = new ByteArrayOutputStream();
                recordControl.setRecordStream(recordBuffer);
                recordControl.startRecord();
                // The monitor thread runs alongside the recording; releaseResources sets its
                // stopRequested flag and interrupts it.
                monitorThread = new RecordMonitorThread(this);
                monitorThread.start();
                state = 3;
                statusText = AppResources.getInstance().getText("stop_recording_video");
                repaint();
                return;
            }
            catch(Exception exception)
            {
                FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                releaseResources();
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("can_not_record_video"));
                return;
            }
        }
        if(state == 3)
        {
            statusText = (new StringBuffer()).append(AppResources.getInstance().getText("please_wait")).append("...").toString();
            // Set to 4 before stopping, so a queued FIRE call does nothing.
            state = 4;
            try
            {
                // stopRecord and commit complete the data in recordBuffer. The bytes must be
                // copied out before releaseResources, which closes and nulls the buffer.
                recordControl.stopRecord();
                recordControl.commit();
                mediaItem = MessageContent.createVideo();
                mediaItem.mimeType = "video/mpeg";
                byte videoBytes[] = recordBuffer.toByteArray();
                if(!((storeMedia(videoBytes, mediaItem))))
                    return;
                // Same routing as the picture path, done through setters, and the forms get no
                // image.
                if(sendTo == 1)
                {
                    mediaItem.markFlagA();
                    mediaItem.setCaption(target);
                } else
                if(sendTo == 2)
                {
                    mediaItem.markFlagB();
                    mediaItem.setTag(target);
                } else
                if(sendTo == 3)
                {
                    mediaItem.markFlagC();
                    mediaItem.setTitle(target);
                } else
                if(sendTo == 4)
                    mediaItem.setTag(target);
                mediaItem.setSourceUrl(DeviceConfig.getInstance().getVideoFormat());
                UploadForm uploadform1;
                CommentPostForm commentform3;
                MediaPreviewForm mediapreviewform;
                if(sendTo == 1)
                {
                    uploadform1 = new UploadForm(mediaItem, AppResources.getInstance().getText("private_message"));
                    releaseResources();
                    FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                    FormCanvas.getInstance().showForm(uploadform1);
                    return;
                }
                if(sendTo == 2 || sendTo == 3)
                {
                    CommentForm commentform2 = new CommentForm(mediaItem, null);
                    releaseResources();
                    FormCanvas.getInstance().showForm(commentform2);
                    FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                    return;
                }
                if(sendTo == 4)
                {
                    uploadform1 = new UploadForm(mediaItem, AppResources.getInstance().getText("add_title"));
                    releaseResources();
                    FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                    FormCanvas.getInstance().showForm(uploadform1);
                    return;
                }
                releaseResources();
                if(!((targeted)))
                {
                    mediapreviewform = new MediaPreviewForm(mediaItem, AppResources.getInstance().getText("video"), true);
                    FormCanvas.getInstance().showForm(mediapreviewform);
                } else
                {
                    commentform3 = new CommentPostForm(mediaItem, AppResources.getInstance().getText("video"), true, caption);
                    FormCanvas.getInstance().showForm(commentform3);
                }
                FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                return;
            }
            catch(Exception exception2)
            {
                FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                // The content type is read before releaseResources clears recordControl. It is
                // appended on its own line after the cannot-record-video text.
                String s = AppResources.getInstance().getText("can_not_record_video");
                s = (new StringBuffer()).append(s).append("\n[contentType]:").append(recordControl.getContentType()).toString();
                releaseResources();
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), s);
                return;
            }
        }
        if(state == 5)
        {
            try
            {
                // A player with no RecordControl fails at setRecordStream, and the catch shows the
                // cannot-record-audio message.
                recordControl = (RecordControl) player.getControl("RecordControl");
                recordBuffer = new ByteArrayOutputStream();
                recordControl.setRecordStream(recordBuffer);
                recordControl.startRecord();
                monitorThread = new RecordMonitorThread(this);
                monitorThread.start();
                state = 6;
                statusText = AppResources.getInstance().getText("stop_recording_audio");
                repaint();
                return;
            }
            catch(Exception exception3)
            {
                FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                releaseResources();
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("can_not_record_audio"));
                return;
            }
        }
        if(state == 6)
        {
            // Set to 7 first, as state 4 is for video, so a queued FIRE call does nothing.
            state = 7;
            try
            {
                // Only commit is called before the buffer is read. The player is stopped and
                // closed only after storeMedia has accepted the bytes.
                recordControl.commit();
                mediaItem = new MessageContent("audio");
                mediaItem.mimeType = "audio/amr";
                byte audioBytes[] = recordBuffer.toByteArray();
                System.out.println((new StringBuffer()).append(">>>>>mediaBytes: ").append(audioBytes.length).toString());
                if(!((storeMedia(audioBytes, mediaItem))))
                {
                    return;
                } else
                {
                    player.stop();
                    player.close();
                    if(sendTo == 1)
                    {
                        mediaItem.markFlagA();
                        mediaItem.setCaption(target);
                    } else
                    if(sendTo == 2)
                    {
                        mediaItem.markFlagB();
                        mediaItem.setTag(target);
                    } else
                    if(sendTo == 3)
                    {
                        mediaItem.markFlagC();
                        mediaItem.setTitle(target);
                    } else
                    if(sendTo == 4)
                        mediaItem.setTag(target);
                    mediaItem.setSourceUrl(DeviceConfig.getInstance().getAudioFormat());
                    UploadForm uploadform2;
                    CommentPostForm commentform4;
                    MediaPreviewForm mediapreviewform2;
                    if(sendTo == 1)
                    {
                        uploadform2 = new UploadForm(mediaItem, AppResources.getInstance().getText("private_message"));
                        releaseResources();
                        FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                        FormCanvas.getInstance().showForm(uploadform2);
                        return;
                    }
                    if(sendTo == 2 || sendTo == 3)
                    {
                        CommentForm commentform3 = new CommentForm(mediaItem, null);
                        releaseResources();
                        FormCanvas.getInstance().showForm(commentform3);
                        FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                        return;
                    }
                    if(sendTo == 4)
                    {
                        uploadform2 = new UploadForm(mediaItem, AppResources.getInstance().getText("add_title"));
                        releaseResources();
                        FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                        FormCanvas.getInstance().showForm(uploadform2);
                        return;
                    }
                    releaseResources();
                    if(!((targeted)))
                    {
                        mediapreviewform2 = new MediaPreviewForm(mediaItem, AppResources.getInstance().getText("audio"), false);
                        FormCanvas.getInstance().showForm(mediapreviewform2);
                    } else
                    {
                        commentform4 = new CommentPostForm(mediaItem, AppResources.getInstance().getText("audio"), false, caption);
                        FormCanvas.getInstance().showForm(commentform4);
                    }
                    FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                    return;
                }
            }
            catch(Exception exception4)
            {
                FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                String s1 = AppResources.getInstance().getText("can_not_record_audio");
                // As on the video path, the content type must be read before releaseResources
                // nulls recordControl.
                s1 = (new StringBuffer()).append(s1).append("\n[contentType]:").append(recordControl.getContentType()).toString();
                releaseResources();
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), s1);
                return;
            }
        }
    }

    public final void playerUpdate(Player eventPlayer, String event, Object eventData)
    {
        // Keeps the most recent event name and logs it; no capture step waits on it.
        playerEvent = event;
        System.out.println((new StringBuffer()).append("MediaCaptureCanvas.playerUpdate event: ").append(playerEvent).toString());
    }

    /**
     * Key codes -6 and -7 act only when the matching soft-key label is the localized options or
     * back text. FIRE starts a new thread running run() in states 1, 2, 3, 5 and 6, and is ignored
     * otherwise. Any exception is swallowed, so a key press cannot fail the canvas.
     */
    protected final void keyPressed(int i)
    {
        try
        {
            int j = getGameAction(i);
            if(i == -6)
            {
                if(SoftKeys.instance.leftLabel == AppResources.getInstance().getText("options"))
                {
                    releaseResources();
                    FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                    return;
                }
            } else
            if(i == -7)
            {
                if(SoftKeys.instance.rightLabel == AppResources.getInstance().getText("back"))
                {
                    // Backing out while audio records first stops and commits, setting state 7 so
                    // a queued FIRE call does nothing. Recorder errors are ignored, since
                    // everything is released right after.
                    if(state == 6)
                    {
                        state = 7;
                        try
                        {
                            recordControl.stopRecord();
                            recordControl.commit();
                        }
                        catch(Exception e) { }
                    }
                    releaseResources();
                    FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
                    return;
                }
            } else
            if(j == Canvas.FIRE && (state == 1 || state == 2 || state == 3 || state == 5 || state == 6))
            {
                actionThread = new Thread(this);
                actionThread.start();
            }
        }
        catch(Exception e) { }
    }

    /**
     * On false, resources are already released, the form canvas is shown and the nothing-recorded
     * message is up, so callers only need to return. On true the array itself is attached to the
     * item.
     */
    private boolean storeMedia(byte data[], MessageContent messagecontent)
    {
        if(data == null || data.length == 0)
        {
            FrogJuiceMidlet.setDisplayable(FormCanvas.getInstance());
            releaseResources();
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), AppResources.getInstance().getText("nothing_was_recorded"));
            return false;
        }
        messagecontent.data = data;
        return true;
    }

    /**
     * Used as the CommentPostForm caption, only when targeted is true and sendTo is outside 1 to
     * 4.
     */
    private String caption;
    private boolean targeted;
    /**
     * Assigned from outside this class; run() needs it in state 1 for the snapshot.
     */
    VideoControl videoControl;
    private Thread actionThread;
    /**
     * Assigned from outside this class; run() needs it in states 1, 2 and 5, and releaseResources
     * stops and frees it.
     */
    Player player;
    private RecordControl recordControl;
    private RecordMonitorThread monitorThread;
    private ByteArrayOutputStream recordBuffer;
    String statusText;
    /**
     * Written from several threads, hence volatile. run() acts on 1, 2, 3, 5 and 6; 0, 4 and 7
     * mark a step already taken.
     */
    public volatile short state;
    private MessageContent mediaItem;
    /**
     * Values 1 to 4 pick an upload or comment route; the default 5 goes to a preview form.
     */
    private int sendTo;
    /**
     * Stored on the media item as its caption, tag or title, depending on sendTo.
     */
    private String target;
    private String playerEvent;
}
