/*
 * Builds and sends a multipart/form-data POST carrying several text fields followed by one file,
 * taken from a byte array or read through a file connection. run() opens the file if needed and
 * writes the fields and the file part's headers into body. It then makes up to three attempts,
 * each opening a fresh HTTP connection and streaming the data in 5120-byte chunks while bytesSent
 * grows. After a successful write the reply is read and parsed. Once sending starts, the finally
 * block, under RequestMonitor.lock, clears the counters and either goes back from the monitor
 * screen or notifies the listener.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

/**
 * Uploads one file as a multipart POST. bytesTotal holds the total byte count and bytesSent the
 * bytes written so far.
 */
public final class MediaUploadTask extends XmlRequest
{

    /**
     * The parameters after data are file name, title, type and content type. length and bytesTotal
     * are set now because the size is already known.
     */
    public MediaUploadTask(byte data[], String s, String s1, String s2, String s3, boolean privateFlag, boolean statusFlag, RequestListener requestlistener)
    {
        this(s, s1, s2, s3, privateFlag, statusFlag, requestlistener);
        source = new ByteArrayInputStream(data);
        length = data.length;
        super.bytesTotal = length;
    }

    /**
     * s is the file path that run() opens; the size is taken from the file at that point.
     */
    public MediaUploadTask(String s, String s1, String s2, String s3, String s4, boolean privateFlag, boolean statusFlag, RequestListener requestlistener)
    {
        this(s1, s2, s3, s4, privateFlag, statusFlag, requestlistener);
        filePath = s;
    }

    private MediaUploadTask(String s, String s1, String s2, String s3, boolean privateFlag, boolean statusFlag, RequestListener requestlistener)
    {
        super(requestlistener);
        // body starts with a CRLF, so the first boundary line follows a line break.
        body = new StringBuffer("\r\n");
        fileName = s;
        title = s1;
        type = s2;
        contentType = s3;
        isPrivate = privateFlag;
        isStatus = statusFlag;
    }

    public final void run()
    {
        // A path-built task has no source yet, so the file is opened once up front to learn its
        // size for Content-Length.
        if(filePath != null && ((source == null)))
        {
            FileConnection fileconnection = null;
            try
            {
                fileconnection = (FileConnection)Connector.open(filePath, Connector.READ);
                length = fileconnection.fileSize();
                source = fileconnection.openInputStream();
                fileconnection.close();
            }
            catch(Exception e)
            {
                // This failure returns before the send loop, so the finally block further down
                // does not run, and this branch does its own cleanup.
                FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"), (new StringBuffer()).append("Error loading file: ").append(fileName).toString());
                if(FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor)
                    FormCanvas.getInstance().goBack();
                super.running = false;
                closeStreams();
                if(fileconnection != null)
                    try
                    {
                        fileconnection.close();
                    }
                    catch(IOException ex) { }
                return;
            }
        }
        super.bytesTotal = length;
        // jcId, profileName and recipients are only sent when they were set before run(). The
        // session id and selected URL are also repeated in the request's query string.
        addFormField("mobile", AppResources.getInstance().getUserName());
        addFormField("title", title);
        addFormField("private", isPrivate ? "1" : "0");
        addFormField("type", type);
        addFormField("co", AppResources.getInstance().getSelectedUrl());
        ResourceProperties usersession = AppResources.getInstance().getUploadSession();
        addFormField("l", usersession.id);
        if(isStatus)
            addFormField("is_status", "1");
        if(jcId != null)
            addFormField("jc_id", jcId);
        if(profileName != null)
            addFormField("profile_name", profileName);
        if(recipients != null)
            addFormField("recipients", recipients);
        // The file part's headers end with a blank line. The file bytes follow directly, and the
        // trailer closes the body.
        body.append("--").append("00d00e00c00a00f00").append("\r\n").append("content-disposition: form-data; name=\"filename\"; ").append("filename=\"").append(fileName).append("\"").append("\r\n").append((new StringBuffer()).append("Content-Type: ").append(contentType).toString()).append("\r\n").append("\r\n");
        String trailer = "\r\n--00d00e00c00a00f00--";
        try
        {
            super.running = true;
            // The header part is sent as UTF-8, and Content-Length counts its bytes.
            byte head[] = body.toString().getBytes("UTF-8");
            int i = 0;
            // i++ < 3 lets i reach 1, 2 and 3 inside the loop, so there are at most three
            // attempts, and none once cancelled is set.
            while(((i++ < 3) && !(super.cancelled)))
            {
                super.bytesSent = 0L;
                try
                {
                    // A retry sends the data from its start again: in-memory data is rewound, a
                    // file is opened anew.
                    if(i > 1)
                        if(filePath == null)
                            source.reset();
                        else
                        {
                            source.close();
                            FileConnection fileconnection = (FileConnection)Connector.open(filePath, Connector.READ);
                            source = fileconnection.openInputStream();
                            fileconnection.close();
                        }
                    connection = (HttpConnection)Connector.open((new StringBuffer()).append(AppResources.fastUploadUrl).append("?l=").append(AppResources.getInstance().getUploadSession().id).append("&co=").append(AppResources.getInstance().getSelectedUrl()).toString(), Connector.READ_WRITE, true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "keep-alive");
                    connection.setRequestProperty("Content-Type", "multipart/form-data, boundary=00d00e00c00a00f00");
                    // Header part plus file plus trailer. For example, a 600-byte header part, a
                    // 20000-byte file and the 23-character trailer give 20623.
                    connection.setRequestProperty("Content-Length", (new StringBuffer()).append(head.length + length + trailer.length()).append("").toString());
                    outputStream = connection.openOutputStream();
                    if(!((super.cancelled)))
                    {
                        outputStream.write(head);
                        // Each chunk is flushed and counted right after it is written, so
                        // bytesSent follows what has been handed to the connection.
                        byte buffer[] = new byte[5120];
                        int j = 0;
                        do
                        {
                            if((j = source.read(buffer)) == -1)
                            {
                                source.close();
                                // A cancel noticed at end of file skips the trailer, and the
                                // attempt loop still ends.
                                if(super.cancelled)
                                    break;
                                outputStream.write(trailer.getBytes());
                                break;
                            }
                            if(super.cancelled)
                                break;
                            outputStream.write(buffer, 0, j);
                            outputStream.flush();
                            super.bytesSent += j;
                        } while(true);
                    }
                    // Reached after a full write or a cancel; either way no further attempt is
                    // made.
                    break;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // The failed attempt's connection and stream are released before the next one.
                    closeStreams();
                    // The third failure becomes an exception carrying the bad-server-response
                    // text, which the outer catch shows.
                    if(i >= 3)
                        throw new Exception(AppResources.getInstance().getText("bad_server_response"));
                }
            }
            // Only a cancel before any attempt opened its connection leaves none to read from.
            if(connection == null)
                return;
            // Reading and parsing the reply happen outside the retry loop, so a failure there is
            // not retried.
            byte reply[] = readReply();
            if(!((super.cancelled)))
                parseBytes(reply);
        }
        catch(InterruptedException e)
        {
            // An interrupt counts as a cancel, so finally goes back from the monitor screen
            // instead of notifying.
            super.cancelled = true;
        }
        catch(Exception exception)
        {
            // Only the plain Exception thrown after the third failed attempt carries the localized
            // text; any other exception's text starts with its class name.
            String message = exception.getClass() == Exception.class ? exception.getMessage() : (new StringBuffer()).append(exception.toString()).append(" ").append(exception.getMessage()).toString();
            // An error while running turns off the completion callback, so finally goes back from
            // the monitor screen instead of calling the listener.
            if(super.running)
                super.notifyOnFinish = false;
            // For example, an IOException produces a message starting with java.io, which is
            // replaced by the generic retry text.
            if(((message == null)) || message.startsWith("java.") || message.startsWith("javax."))
                message = AppResources.getInstance().getText("unexpected_error_retry");
            MessageBox messagebox = new MessageBox(AppResources.getInstance().getText("notification"), message);
            FormCanvas.getInstance().setPopup(messagebox);
        }
        finally
        {
            // The counter reset and the screen change happen while holding the lock shared with
            // RequestMonitor.
            synchronized(RequestMonitor.lock)
            {
                super.running = false;
                closeStreams();
                super.bytesSent = 0L;
                super.bytesTotal = 0L;
                if(super.cancelled)
                {
                    if(FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor)
                        FormCanvas.getInstance().goBack();
                } else
                if(listener != null)
                    if(super.notifyOnFinish)
                    {
                        try
                        {
                            // If the listener throws, the monitor screen is left instead.
                            listener.onRequestComplete(this);
                        }
                        catch(Exception e)
                        {
                            if(FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor)
                                FormCanvas.getInstance().goBack();
                        }
                    } else
                    if(FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor)
                        FormCanvas.getInstance().goBack();
            }
        }
    }

    protected final void parseReply()
        throws IOException
    {
        checkReply();
        // The reply's string value is kept in responseData once checkReply has passed.
        responseData = readStringValue();
    }

    private void addFormField(String name, String value)
    {
        // Each field is its own part: a boundary line, a disposition header naming the field, a
        // blank line, the value and a CRLF. A null value is appended as the text null.
        body.append("--").append("00d00e00c00a00f00").append("\r\n").append("content-disposition: form-data; name=\"").append(name).append("\"").append("\r\n").append("\r\n").append(value).append("\r\n");
    }

    private String filePath;
    private InputStream source;
    /**
     * Byte count of the file data, used for Content-Length and bytesTotal.
     */
    private long length;
    private StringBuffer body;
    private String fileName;
    private String title;
    private String type;
    private String contentType;
    private boolean isPrivate;
    private boolean isStatus;
    public String jcId;
    public String profileName;
    public String recipients;
    public String responseData;
}
