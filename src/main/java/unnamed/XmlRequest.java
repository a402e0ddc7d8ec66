/*
 * Runs one POST exchange with the server on a worker thread and parses its XML reply. A subclass
 * builds the body with a beginCommand variant, the append and struct methods and closeCommand,
 * then calls start, which shows a RequestMonitor and launches run. run sends with up to three
 * attempts, reads the whole reply and hands it to parseReply, which subclasses override to read it
 * through checkReply and the parse helpers. run's finally block then either calls the listener or
 * dismisses the monitor; running, cancelled and notifyOnFinish are shared between run, cancel and
 * checkReply.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * start passes this object to new Thread, so Requestable is a Runnable and run is the thread's
 * body.
 */
public class XmlRequest implements Requestable {

	/**
	 * Element types reported by XmlParser.
	 */
	protected static final int XMLTAG_START = 64; // 0x40

	/**
	 * Event type of a closing tag.
	 */
	protected static final int XMLTAG_END = 16; // 0x10

	/**
	 * Event type of a text node; readTextValue takes its text field as the value.
	 */
	private static final int XMLTAG_INNERTEXT = 128; // 0x80

	/**
	 * readTextValue turns an event of this type into an empty string value.
	 */
	private static final int XMLTAG_SELFCLOSED = 256; // 0x100

	/**
	 * This class only zeroes both counters at the end of run; other code must set them for the
	 * getters to report progress.
	 */
	protected long bytesSent;

	protected long bytesTotal;

	/**
	 * 요청의 성공, 실패 여부를 전달받는 인터페이스. 웹에서의 콜백함수와 같다.
	 */
	protected RequestListener listener;

	/**
	 * Set by checkReply from the reply's r attribute; run's finally block calls
	 * listener.onRequestComplete only while it is true, and run's catch clears it.
	 */
	protected boolean notifyOnFinish;

	/**
	 * Created by a beginCommand variant; appends before that throw NullPointerException, and run
	 * sends whatever the buffer holds when it starts.
	 */
	private StringBuffer requestBuffer;

	/**
	 * Open only during run; closeStreams nulls it, and run's check after the send loop relies on
	 * that.
	 */
	protected HttpConnection connection;

	/**
	 * Set by parseBytes; every expect and read helper pulls the next event from it, so the helpers
	 * must be called in the order the reply's elements appear.
	 */
	protected XmlParser xmlReader;

	private RequestMonitor monitor;

	/**
	 * parseFriendList fills this field directly, while the other parse methods return their Vector
	 * to the caller.
	 */
	protected Vector results;

	protected int pageIndex;

	/**
	 * True only while run executes; cancel does nothing unless it is set.
	 */
	protected boolean running;

	/**
	 * Stays set until run's finally block clears it, which also lets the object be started again.
	 */
	protected boolean cancelled;

	protected OutputStream outputStream;

	private DataInputStream inputStream;

	private InputStreamReader streamReader;

	private String requestName;

	private Thread workerThread;

	/**
	 * Cleared at the start of run, filled by checkReply or run's catch block, and shown in the
	 * error popup.
	 */
	private String errorMessage;

	public final long getBytesSent() {
		return bytesSent;
	}

	public final long getBytesTotal() {
		return bytesTotal;
	}

	public XmlRequest(RequestListener listener) {
		this.listener = listener;
	}

	public XmlRequest(int pageIndex, RequestListener listener) {
		this.listener = listener;
		this.pageIndex = pageIndex;
	}

	public XmlRequest() {

	}

	public void start() {
		FormCanvas screenManager = FormCanvas.getInstance();
		// A fresh monitor per start; when a monitor is already current it is replaced so monitors
		// do not stack.
		monitor = new RequestMonitor(this, (byte) 0);
		if (screenManager.getCurrentForm() instanceof RequestMonitor)
			screenManager.replaceForm(monitor);
		else
			screenManager.showForm(monitor);

		// run executes on this new thread, so the listener callback and any popup happen off the
		// caller's thread.
		workerThread = new Thread(this);
		workerThread.start();
	}

	/**
	 * Run 전달받은 리퀘스트를 서버에 던지고응답을 받는다. 요청은 HttpConnection 의 커넥션을
	 * POST 방식이다.
	 */
	public void run() {
		try {
			running = true;
			// A message left by an earlier run of this object would be shown for this run's error.
			errorMessage = null;
			// Post-increment makes the loop test see 0, 1 and 2, so there are at most three
			// attempts; after the third failure retries is 3 and the catch rethrows.
			int retries = 0;

			// The t parameter carries the send time in milliseconds, so URLs differ between calls
			// made in different milliseconds.
			String serverUrl = AppResources.getInstance().getCurrentUrl()
					+ "?t=" + System.currentTimeMillis();

			System.out.println("request: " + requestBuffer);

			// Try sending the request up to three times.
			while (retries++ < 3 && !cancelled) {
				try {
					byte[] requestData = null;
					try {
						// UTF 인코딩으로 읽어낸데이터.
						requestData = requestBuffer.toString().getBytes("UTF8");
					} catch (UnsupportedEncodingException ex) {
						// Without the UTF8 encoding the default encoding is used, and
						// Content-Length is taken from whichever byte array results.
						requestData = requestBuffer.toString().getBytes();
					}

					// 리퀘스트를 만들어 POST 방식으로 서버에 던지고, 응답을 읽는다.
					connection = (HttpConnection) Connector.open(serverUrl, Connector.READ_WRITE,
							true);
					// The connection above is opened with Connector.READ_WRITE and
					// timeout notifications enabled. The method and headers must be set before any
					// stream is opened.
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Connection", "keep-alive");
					connection.setRequestProperty("Content-Length", Integer
							.toString(requestData.length));

					outputStream = connection.openOutputStream();
					// A cancel arriving here skips the write but still breaks out with the
					// connection open; readReply then stops at once because it also checks
					// cancelled.
					if (!cancelled) {
						outputStream.write(requestData);
						outputStream.flush();
					}
					// Only the send is retried; failures in readReply or parsing go straight to
					// the outer catch.
					break;
				} catch (Exception ex) {
					// The failed attempt's connection and stream are released before the next one.
					closeStreams();
					if (retries >= 3) {
						throw new Exception(AppResources.getInstance()
								.getText("bad_server_response"));
					}
				}
			}

			// Only a cancel before any attempt opened its connection leaves none to read from.
			if (connection == null)
				return;
			// Reads from the connection left open by the attempt that succeeded.
			byte[] reply = readReply();
			System.out.println(new String(reply));
			// A cancel during reading skips parsing; the finally block then takes the cancelled
			// branch.
			if (!cancelled) {
				parseBytes(reply);
				System.out.println(errorMessage);
			}
		} catch (InterruptedException ex) {
			// The finally block sees cancelled and goes back from the monitor without calling the
			// listener.
			cancelled = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			// When cancel has already cleared running, notifyOnFinish and errorMessage are left as
			// they were.
			if (running) {
				notifyOnFinish = false;
				// Only the plain Exception thrown after the third failed attempt carries the
				// localized text; any other exception's text starts with its class name.
				if (errorMessage == null)
					errorMessage = ex.getClass() == Exception.class ? ex.getMessage() : ex.toString();
			}

			// An IOException with no text gives "java.io.IOException" here, and such library
			// texts, like a missing message, are replaced by the generic retry text.
			if ((errorMessage == null) || (errorMessage.startsWith("java."))) {
				System.out.println(errorMessage);
				errorMessage = AppResources.getInstance().getText(
						"unexpected_error_retry");
			}
			// 오류 메시지 팝업 생성
			System.out.println("NOTIFICATION ");
			// The popup is shown before the finally block decides whether to leave the monitor.
			MessageBox confirmDialog = new MessageBox(AppResources
					.getInstance().getText("notification"), errorMessage);
			FormCanvas.getInstance().setPopup(confirmDialog);
		} finally {
			// All cleanup, including the listener callback, runs while holding
			// RequestMonitor.lock, so a slow onRequestComplete keeps other holders of that lock
			// waiting.
			synchronized (RequestMonitor.lock) {
				running = false;
				closeStreams();
				bytesSent = 0;
				bytesTotal = 0;

				if (cancelled) {
					// Clearing the flag lets this object be started again, since cancel only acts
					// when cancelled is false.
					cancelled = false;
					if (FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor)
						FormCanvas.getInstance().goBack();
				} else {
					if (listener != null) {
						// True only when checkReply found r="1" and nothing failed afterwards;
						// otherwise the monitor is just dismissed.
						if (notifyOnFinish)
							try {
								listener.onRequestComplete(this);
							} catch (Exception ex) {
								// A listener failure dismisses the monitor instead of escaping the
								// worker thread.
								if (FormCanvas.getInstance()
										.getCurrentForm() instanceof RequestMonitor)
									FormCanvas.getInstance().goBack();
							}
						else {
							if (FormCanvas.getInstance()
									.getCurrentForm() instanceof RequestMonitor)
								FormCanvas.getInstance().goBack();
						}
					}
				}
			}
		}
	}

	/**
	 * Acts only on a running request not yet cancelled; clearing running first makes run's catch
	 * block leave notifyOnFinish and errorMessage alone, and the interrupt wakes the worker.
	 */
	public void cancel() {
		if ((!cancelled) && (running)) {
			running = false;
			cancelled = true;
			if (workerThread != null)
				workerThread.interrupt();
		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Vector getResults() {
		return results;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public String getRequestName() {
		return requestName;
	}

	// ---- Command Construction/Parsing

	protected final XmlRequest beginCommand(String requestName) {
		// Uses the stored user name; beginCommandWithName turns a null name into an empty string.
		return beginCommandWithName(requestName, AppResources.getInstance()
				.getUserName());
	}

	/**
	 * Same opening c element as beginCommandWithName, followed by two s values: the escaped userId
	 * and the fixed text recent.
	 */
	protected final XmlRequest beginCommandWithUser(String requestName,
			boolean flag, String userId) {
		String userName = AppResources.getInstance().getUserName();
		if (userName == null)
			userName = "";

		this.requestName = requestName;
		// A new buffer discards anything an earlier command on this object appended.
		requestBuffer = new StringBuffer(128);
		// Only the user name is escaped; requestName and the device and session values go in as
		// they are, so they must not contain quotes or angle brackets.
		requestBuffer.append("<c m=\"").append(requestName).append("\" n=\"")
				.append(escapeXml(userName))
				.append("\" w=\"")
				.append(
						DeviceConfig.getInstance()
								.getCaptureHeight())
				.append("\" h=\"")
				.append(
						DeviceConfig.getInstance()
								.getCaptureWidth())
				.append("\" c=\"")
				.append(
						DeviceConfig.getInstance()
								.getFrameRate())
				.append("\" l=\"")
				.append(AppResources.getInstance().getUploadSession().id)
				.append("\" co=\"")
				.append(AppResources.getInstance().getSelectedUrl())
				.append("\" v=\"")
				.append(AppResources.notice)
				.append("\" p=\"")
				.append(DeviceConfig.getInstance().getAppId()).append(
						"\">");

		requestBuffer.append("<s>").append(escapeXml(userId)).append("</s>");
		requestBuffer.append("<s>recent</s>");

		return this;
	}

	/**
	 * Starts the c element with the user name, capture dimensions, frame rate, upload session id,
	 * selected URL, notice value and app id as attributes; the element stays open until
	 * closeCommand.
	 */
	protected final XmlRequest beginCommandWithName(String requestName,
			String userName) {
		if (userName == null)
			userName = "";

		this.requestName = requestName;
		requestBuffer = new StringBuffer(128);
		requestBuffer.append("<c m=\"").append(requestName).append("\" n=\"")
				.append(escapeXml(userName))
				.append("\" w=\"")
				.append(
						DeviceConfig.getInstance()
								.getCaptureHeight())
				.append("\" h=\"")
				.append(
						DeviceConfig.getInstance()
								.getCaptureWidth())
				.append("\" c=\"")
				.append(
						DeviceConfig.getInstance()
								.getFrameRate())
				.append("\" l=\"")
				.append(AppResources.getInstance().getUploadSession().id)
				.append("\" co=\"")
				.append(AppResources.getInstance().getSelectedUrl())
				.append("\" v=\"")
				.append(AppResources.notice)
				.append("\" p=\"")
				.append(DeviceConfig.getInstance().getAppId()).append(
						"\">");

		return this;
	}

	/**
	 * Raw text with no escaping; the caller must supply well-formed XML.
	 */
	protected final XmlRequest appendText(String text) {
		requestBuffer.append(text);
		return this;
	}

	/**
	 * Writes an escaped string inside the same i element that appendInt uses for numbers.
	 */
	protected final XmlRequest appendItalic(String text) {
		requestBuffer.append("<i>").append(escapeXml(text)).append("</i>");
		return this;
	}

	protected final XmlRequest appendInt(int i) {
		requestBuffer.append("<i>").append(i).append("</i>");
		return this;
	}

	protected final XmlRequest appendString(String s) {
		// escapeXml returns null for null, which StringBuffer appends as the text null.
		requestBuffer.append("<s>").append(escapeXml(s)).append("</s>");
		return this;
	}

	protected final XmlRequest appendBool(boolean flag) {
		// true becomes <b>1</b> and false <b>0</b>, matching readBoolValue's test for 1.
		requestBuffer.append("<b>").append(flag ? 1 : 0).append("</b>");
		return this;
	}

	/**
	 * Each beginStruct needs a matching endStruct before closeCommand; nothing checks the nesting.
	 */
	protected final XmlRequest beginStruct() {
		requestBuffer.append("<st>");
		return this;
	}

	protected final XmlRequest endStruct() {
		requestBuffer.append("</st>");
		return this;
	}

	protected final XmlRequest openMessage(String messageName) {
		// The message name is inserted without escaping.
		requestBuffer.append("<m n=\"").append(messageName).append("\">");
		return this;
	}

	protected final XmlRequest closeMessage() {
		requestBuffer.append("</m>");
		return this;
	}

	/**
	 * Must be the last builder call before start, since run sends the buffer exactly as built.
	 */
	protected final XmlRequest closeCommand() {
		requestBuffer.append("</c>");
		return this;
	}

	protected final XmlRequest appendCdata(String cdata) {
		// escapeCdata splits any ]]> in the text so it cannot end the CDATA section early.
		requestBuffer.append("<s><![CDATA[").append(escapeCdata(cdata)).append("]]></s>");
		return this;
	}

	/**
	 * Escapes the five XML special characters; null returns null. Example: a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Splits every ]]> across two CDATA sections: a]]>b becomes a]]]]><![CDATA[>b, which inside
	 * appendCdata's wrapper reads back as a]]>b; null returns null.
	 */
	private static String escapeCdata(String value) {
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer(value.length());
		int start = 0;
		int idx;
		while ((idx = value.indexOf("]]>", start)) != -1) {
			sb.append(value.substring(start, idx)).append("]]]]><![CDATA[>");
			// Resume the search after the three matched characters.
			start = idx + 3;
		}
		sb.append(value.substring(start));
		return sb.toString();
	}

	// 이 방법을 통해 플랫폼에서 서버의 응답을 알아내 legnth를 변수에 넣는다.
	protected final byte[] readReply() throws IOException {
		inputStream = connection.openDataInputStream();

		// 응답 길이 버퍼
		int length = (int) connection.getLength();

		byte[] byteReply = null;
		// Read the reply
		if ((length > 0) && (!cancelled)) {
			byteReply = new byte[length];
			inputStream.readFully(byteReply);
		} else {
			int readedByte = -1;
			ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();

			// A cancel stops the loop and returns the bytes read so far.
			while (((readedByte = inputStream.read()) != -1)
					&& (!cancelled)) {
				outputBuffer.write(readedByte);
			}
			byteReply = outputBuffer.toByteArray();
			outputBuffer.close();
		}
		return byteReply;
	}

	protected final void parseBytes(byte[] xmlStream) throws IOException {
		// The reply is UTF-8, as the request is.
		streamReader = new InputStreamReader(new ByteArrayInputStream(xmlStream), "UTF-8");
		xmlReader = new XmlParser(streamReader);
		// parseReply is the hook subclasses override; the base version only runs checkReply.
		parseReply();
	}

	/**
	 * The base version accepts only a reply whose r attribute is 1; any other reply makes
	 * checkReply throw.
	 */
	protected void parseReply() throws IOException {
		checkReply();
	}

	/**
	 * Closes and nulls each resource, ignoring close failures, so it can run after each failed
	 * attempt and again in run's finally block.
	 */
	protected void closeStreams() {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
			inputStream = null;
		}

		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (Exception e) {
			}
			outputStream = null;
		}

		if (connection != null) {
			try {
				connection.close();
			} catch (Exception e) {
			}
			connection = null;
		}

		if (streamReader != null) {
			try {
				streamReader.close();
			} catch (Exception e) {
			}
			streamReader = null;
		}

		if (xmlReader != null) {
			// xml 리더 해체
			xmlReader = null;
		}
	}

	/**
	 * Reads the first event, which must be an r start tag. With r="1" it sets notifyOnFinish and
	 * returns, leaving the reader just after that tag; otherwise it tries to pull a server message
	 * from the body and then throws IOException.
	 */
	protected final void checkReply() throws IOException {
		ParseEvent currentElement = xmlReader.nextElement();

		if ((currentElement.type == XMLTAG_START)
				&& (StringUtil.equalsNonNullIgnoreCase("r", currentElement
						.getContent()))) {
			// For <r r="1"> notifyOnFinish becomes true; any other value, such as 0, leads to the
			// error path below.
			this.notifyOnFinish = "1".equals(getAttributeValue(currentElement,
					"r"));
			if (this.notifyOnFinish)
				return;

			try {
				try {
					expectStartTag();

					// For an m named message the next s value is the text. For one named error,
					// its s value is skipped, the m is closed and the following m's s value is
					// taken; for any other name the s inside it is used.
					ParseEvent messageElement = readMessageTag();
					String messageName = getAttributeValue(messageElement, "n");
					if (StringUtil.equalsNonNullIgnoreCase(messageName, "message")) {
						errorMessage = readTextValue("s");
						System.out.println(errorMessage);
					} else {
						if (StringUtil.equalsNonNullIgnoreCase(messageName, "error")) {
							readTextValue("s");
							expectMessageEnd();
							readMessageTag();
						}
						errorMessage = readTextValue("s");
					}

				} catch (Exception ex) {
					// A reply that breaks off early leaves errorMessage at whatever was read, and
					// the default below fills a missing one.
					System.out.println(ex);
				}
			} catch (Throwable t) {
				// failures while reading the error details are ignored
			}

			// 만약 errorMessage가 null인 경우 디폴트 메시지를 저장하여 리턴될 수 있도록 한다.
			if (errorMessage == null)
				errorMessage = AppResources.getInstance().getText(
						"reply_from_server_failed");
			// This IOException has no text; run's catch keeps the errorMessage set above because
			// it is no longer null.
			throw new IOException();
		}

		// A first event that is not an r start tag throws with errorMessage still null, so run
		// shows the generic retry text.
		throw new IOException();
	}

	/**
	 * Consumes one event that must be an st start tag; the exception text names what was found
	 * instead.
	 */
	protected final void expectStartTag() throws IOException {
		ParseEvent currentElement = xmlReader.nextElement();
		if ((currentElement.type != XMLTAG_START)
				|| (!StringUtil.equalsNonNullIgnoreCase("st",
						currentElement.getContent()))) {
			throw new IOException(
					(new StringBuilder()).append(currentElement.getContent())
							.append(" is not <st>").toString());
		}
	}

	/**
	 * Consumes an m start tag and returns it so callers can read its n attribute.
	 */
	protected final ParseEvent readMessageTag() throws IOException {
		ParseEvent currentElement = xmlReader.nextElement();
		if ((currentElement.type != XMLTAG_START)
				|| (!StringUtil.equalsNonNullIgnoreCase("m", currentElement
						.getContent())))
			throw new IOException();

		return currentElement;
	}

	protected final void expectMessageEnd() throws IOException {
		ParseEvent currentElement = xmlReader.nextElement();
		if ((currentElement.type != XMLTAG_END)
				|| (!StringUtil.equalsNonNullIgnoreCase("m", currentElement
						.getContent()))) {
			throw new IOException();
		}
	}

	protected final String readStringValue() throws IOException {
		return readTextValue("s");
	}

	/**
	 * Returns the raw text of an i element; turning it into a number is left to the caller.
	 */
	protected final String readIntValue() throws IOException {
		return readTextValue("i");
	}

	protected final boolean readBoolValue() throws IOException {
		// Only the exact text 1 is true; 0, empty or other text is false.
		return "1".equals(readTextValue("b"));
	}

	/**
	 * Consumes a start tag named elementName, an optional text or self-closed event, and the
	 * matching end tag. Text gives its value and self-closed gives an empty string; when neither
	 * comes before the end tag the result is null.
	 */
	private String readTextValue(String elementName) throws IOException {

		ParseEvent startElement = xmlReader.nextElement();

		if ((startElement.type == XMLTAG_START)
				&& (StringUtil.equalsNonNullIgnoreCase(elementName, startElement
						.getContent()))) {
			String elementValue = null;
			ParseEvent textElement = xmlReader.nextElement();

			if (textElement.type == XMLTAG_INNERTEXT) {
				elementValue = textElement.text;
				textElement = xmlReader.nextElement();
			} else if (textElement.type == XMLTAG_SELFCLOSED) {
				elementValue = "";
				textElement = xmlReader.nextElement();
			}

			if ((textElement.type != XMLTAG_END)
					|| (!StringUtil.equalsNonNullIgnoreCase(elementName,
							textElement.getContent())))
				throw new IOException();

			return elementValue;
		}

		throw new IOException("Error parsing... tag type:" + startElement.type
				+ " != Xml.START_TAG(" + XMLTAG_START + ") or tag name:" + elementName
				+ " != " + startElement.getContent());
	}

	protected static void checkAttributeName(ParseEvent xe, String attrName,
			String expectedValue) throws IOException {
		// Throws when the attribute is missing or its value differs, ignoring case, from
		// expectedValue.
		HtmlAttribute attr = xe.findAttribute(attrName);
		if (attr == null) {
			throw new IOException();
		}

		if (!StringUtil.equalsNonNullIgnoreCase(expectedValue, attr.value)) {
			throw new IOException(
					"Unmatched XML attribute name.  Expecting: "
							+ expectedValue + "  Received: " + attrName);
		}
	}

	protected static String getAttributeValue(ParseEvent xe, String attrName)
			throws IOException {
		// A missing attribute throws IOException rather than returning null.
		HtmlAttribute attr = xe.findAttribute(attrName);
		if (attr == null) {
			throw new IOException();
		}

		return attr.value;
	}

	/**
	 * Expects st, an m named total whose s value is discarded, then an m named listName holding an
	 * ar of st entries. Each entry has two m fields, and its display and id become a MenuItem.
	 */
	protected final Vector parseSearchResults(String listName,
			boolean firstOption, boolean secondOption) throws IOException {
		Vector resultVector = new Vector();

		checkReply();
		expectStartTag();

		ParseEvent totalTag = readMessageTag();
		checkAttributeName(totalTag, "n", "total");
		readTextValue("s");
		expectMessageEnd();

		ParseEvent partialTag = readMessageTag();
		checkAttributeName(partialTag, "n", listName);

		expectArrayStart();

		ParseEvent currentElement = xmlReader.nextElement();
		// Any event not named st ends the list, normally the closing ar; the elements after it are
		// left unread.
		while (StringUtil.equalsNonNullIgnoreCase("st", currentElement
				.getContent())) {
			String display = null;
			String id = null;
			String fieldName;

			// Exactly two fields per entry, in either order; a third would make expectEndTag
			// throw.
			for (int i = 0; i < 2; ++i) {
				fieldName = getAttributeValue(readMessageTag(), "n");
				String fieldValue = readTextValue("s");
				expectMessageEnd();
				if (StringUtil.equalsNonNullIgnoreCase("display", fieldName)) {
					display = fieldValue;
				} else if (StringUtil.equalsNonNullIgnoreCase("id", fieldName)) {
					id = fieldValue;
				}
			}

			expectEndTag();
			// display may be null, but a missing id fails the whole parse.
			if (id == null) {
				throw new IOException(AppResources.getInstance().getText("missing_reply_attribute"));
			}

			MenuItem menuItem = new MenuItem(display, id, null);

			resultVector.addElement(menuItem);
			currentElement = xmlReader.nextElement();
		}

		return resultVector;
	}

	protected final Vector parseMediaList() throws IOException {
		Vector resultVector = new Vector();

		checkReply();
		expectStartTag();

		while (true) {
			ParseEvent tagElement = xmlReader.nextElement();
			// An st start tag here is no terminator; it falls through to the m check and throws.
			if (StringUtil.equalsNonNullIgnoreCase("st", tagElement
					.getContent())) {
				if (tagElement.type == XMLTAG_END) {
					break;
				}
			}
			if (!StringUtil.equalsNonNullIgnoreCase("m", tagElement
					.getContent())) {
				throw new IOException((new StringBuilder())
						.append(
								AppResources.getInstance().getText(
										"unexpected_error_retry")).append(": ")
						.append(tagElement.getContent()).toString());
			}
			// The m element's n attribute is passed to the MenuItem constructor; the inner
			// thumbnail field goes to media and profile to text.
			MenuItem mediaItem = new MenuItem(tagElement.getAttributeValue("n"));
			expectStartTag();

			for (int i = 0; i < 2; ++i) {
				String fieldName = getAttributeValue(readMessageTag(), "n");
				String fieldValue = readTextValue("s");
				if (StringUtil.equalsNonNullIgnoreCase("thumbnail", fieldName)) {
					mediaItem.media = fieldValue;
				} else if (StringUtil.equalsNonNullIgnoreCase("profile", fieldName)) {
					mediaItem.text = fieldValue;
				}
				expectMessageEnd();
			}
			expectEndTag();
			expectMessageEnd();
			resultVector.addElement(mediaItem);
		}
		return resultVector;
	}

	/**
	 * Expects st wrapping a series of m elements, each holding an st of named m fields, and builds
	 * one MenuItem per entry until the closing st.
	 */
	protected final Vector parseContentList() throws IOException {
		Vector resultVector = new Vector();

		checkReply();
		expectStartTag();

		while (true) {
			ParseEvent streamCommand = xmlReader.nextElement();
			if ((StringUtil.equalsNonNullIgnoreCase("st", streamCommand
					.getContent()))
					&& (streamCommand.type == XMLTAG_END))
				return resultVector;

			if (!StringUtil.equalsNonNullIgnoreCase("m", streamCommand
					.getContent())) {
				throw new IOException((new StringBuilder())
						.append(
								AppResources.getInstance().getText(
										"unexpected_error_retry")).append(": ")
						.append(streamCommand.getContent()).toString());
			}

			expectStartTag();

			String id = null;
			String title = null;
			String userName = null;
			String thumbnail = null;
			String url = null;
			String type = null;
			String display = null;
			String mediaType = null;
			String playContent = null;

			// A field name missing from this chain has its value left unread, so the following
			// expectMessageEnd throws; each field the server sends must appear here.
			while (true) {
				ParseEvent elem = xmlReader.nextElement();
				if ((StringUtil.equalsNonNullIgnoreCase("st", elem.getContent()))
						&& (elem.type == XMLTAG_END)) {
					break;
				}
				if (!StringUtil.equalsNonNullIgnoreCase("m", elem.getContent())) {
					throw new IOException((new StringBuilder())
							.append(
									AppResources.getInstance().getText(
											"unexpected_error_retry"))
							.append(": ").append(elem.getContent()).toString());
				}

				String messageName = elem.getAttributeValue("n");
				if (StringUtil.equalsNonNullIgnoreCase("id", messageName)) {
					// id is read from an i element; every other field here is read from s.
					id = readTextValue("i");
				} else if (StringUtil.equalsNonNullIgnoreCase("title",
						messageName)) {
					title = readTextValue("s");
				} else if (StringUtil.equalsNonNullIgnoreCase("display",
						messageName)) {
					display = readTextValue("s");
				} else if (StringUtil.equalsNonNullIgnoreCase("username",
						messageName)) {
					userName = readTextValue("s");
				} else if (StringUtil.equalsNonNullIgnoreCase("thumbnail",
						messageName)) {
					thumbnail = readTextValue("s");
				} else if (StringUtil.equalsNonNullIgnoreCase("url",
						messageName)) {
					url = readTextValue("s");
				} else if (StringUtil.equalsNonNullIgnoreCase("media_type",
						messageName)) {
					mediaType = readTextValue("s");
				} else if (StringUtil.equalsNonNullIgnoreCase("type",
						messageName)) {
					type = readTextValue("s");
				} else if (StringUtil.equalsNonNullIgnoreCase("posted",
						messageName)) {
					readTextValue("s");
				} else if (StringUtil.equalsNonNullIgnoreCase("viewed",
						messageName)) {
					readTextValue("s");
				} else if (StringUtil.equalsNonNullIgnoreCase("comments",
						messageName)) {
					readTextValue("s");
				} else if (StringUtil.equalsNonNullIgnoreCase("rating",
						messageName)) {
					readTextValue("s");
				} else if (StringUtil.equalsNonNullIgnoreCase("play_type",
						messageName)) {
					readTextValue("s");
				} else if (StringUtil.equalsNonNullIgnoreCase("play_content",
						messageName)) {
					playContent = readTextValue("s");
				}

				expectMessageEnd();
			}

			if (id == null) {
				throw new IOException(AppResources.getInstance().getText("missing_reply_attribute"));
			}

			MenuItem contentItem = new MenuItem(id, title, thumbnail, type);
			contentItem.extension = mediaType;
			contentItem.pageUrl = display;
			// mediaUrl takes url when present and otherwise play_content, while play_content also
			// goes into thumbUrl. Example: no url and play_content P gives mediaUrl P and thumbUrl
			// P.
			if (url != null){
				contentItem.mediaUrl = url;
			} 
			if (playContent != null) {
				contentItem.thumbUrl = playContent;
			}
			if ((url == null) && (playContent != null)) {
				contentItem.mediaUrl = playContent;
			}
			contentItem.name = userName;

			resultVector.addElement(contentItem);
			// Closes the outer m around the entry before the next one is read.
			expectMessageEnd();
		}
	}

    /**
     * A friends list, which is also the shape of the groups list. Each entry holds five members
     * in fixed order: id, name, thumbnail, an unused string and an unused int. The loop ends at
     * the closing "ar" element or when the first value cannot be read.
     */
    protected final void parseFriendList()
        throws IOException
    {
        // Replaces any earlier Vector; the parsed items are reached through getResults.
        results = new Vector();
        checkReply();
        // Unlike the other list parsers, the ar follows the r tag directly with no st around it.
        expectArrayStart();
        do
        {
            // Any event other than the closing ar is discarded unchecked, so it is taken to be the
            // entry's st start tag.
            ParseEvent element = xmlReader.nextElement();
            if(StringUtil.equalsNonNullIgnoreCase("ar", element.getContent()) && element.type == XMLTAG_END)
            {
                break;
            }
            readMessageTag();
            String id;
            try
            {
                // A failure reading the first value ends the list quietly instead of failing the
                // parse; failures in the later fields still throw.
                id = readStringValue();
            }
            catch(Exception e)
            {
                break;
            }
            expectMessageEnd();
            readMessageTag();
            String name = readStringValue();
            expectMessageEnd();
            readMessageTag();
            String thumbnail = readStringValue();
            expectMessageEnd();
            readMessageTag();
            readStringValue();
            expectMessageEnd();
            readMessageTag();
            readIntValue();
            expectMessageEnd();
            // The name serves as both the constructor text and label, and the id is kept in
            // dataUrl.
            MenuItem friendItem = new MenuItem(name);
            friendItem.label = name;
            friendItem.media = thumbnail;
            friendItem.dataUrl = id;

            results.addElement(friendItem);
            expectEndTag();
        } while(true);
        // Only when getUploadMode returns 2 are the results passed to GraphicsUtil.loadImages.
        if(AppResources.getInstance().getUploadMode() == 2)
        {
            GraphicsUtil.loadImages(results);
        }
    }

	/**
	 * Wrapped replies put the array inside st and an m element and carry id as an s value;
	 * unwrapped ones start the array right after r and carry id as an i value.
	 */
	protected final Vector parseAdapterList(boolean wrapped)
			throws IOException {
		Vector resultVector = new Vector();

		checkReply();
		if (wrapped) {
			expectStartTag();
			readMessageTag();
		}
		expectArrayStart();
		while (true) {
			ParseEvent structElement = xmlReader.nextElement();
			// Any event named ar, start or end, ends the list and returns the entries read so far.
			if (StringUtil.equalsNonNullIgnoreCase("ar", structElement.getContent())) {
				return resultVector;
			}
			if (!StringUtil.equalsNonNullIgnoreCase("st",
					structElement.getContent())) {
				throw new IOException((new StringBuilder()).append(
						AppResources.getInstance().getText(
								"unexpected_error_retry")).append(": ").append(
						structElement.getContent()).toString());
			}

			String id = null;
			String thumbnail = null;
			String type = null;
			String url = null;
			String userName = null;
			String title = null;

			while (true) {
				ParseEvent elem2 = xmlReader.nextElement();
				if ((StringUtil.equalsNonNullIgnoreCase("st", elem2
						.getContent()))
						&& (elem2.type == XMLTAG_END)) {
					break;
				}
				if (!StringUtil.equalsNonNullIgnoreCase("m", elem2
						.getContent())) {
					throw new IOException((new StringBuilder())
							.append(
									AppResources.getInstance().getText(
											"unexpected_error_retry"))
							.append(": ").append(elem2.getContent()).toString());
				}

				String messageName = elem2.getAttributeValue("n");
				// title, display and profile all land in title, so the last one read wins.
				if (StringUtil.equalsNonNullIgnoreCase("id", messageName)) {
					if (wrapped)
						id = readTextValue("s");
					else
						id = readTextValue("i");
				} else if ((!StringUtil.equalsNonNullIgnoreCase("title",
						messageName))
						&& (!StringUtil.equalsNonNullIgnoreCase("display",
								messageName))
						&& (!StringUtil.equalsNonNullIgnoreCase("profile",
								messageName))) {
					// Fields outside the named set are read as s values and dropped, so unknown
					// fields do not break this parse.
					if (StringUtil.equalsNonNullIgnoreCase("thumbnail",
							messageName)) {
						thumbnail = readTextValue("s");
					} else if (StringUtil.equalsNonNullIgnoreCase("type",
							messageName)) {
						type = readTextValue("s");
					} else if (StringUtil.equalsNonNullIgnoreCase("username",
							messageName)) {
						userName = readTextValue("s");
					} else if (StringUtil.equalsNonNullIgnoreCase("url",
							messageName)) {
						url = readTextValue("s");
					} else
						readTextValue("s");
				} else
					title = readTextValue("s");

				expectMessageEnd();
			}

			// An entry needs an id or a url; either one alone is enough.
			if ((id == null) && (url == null))
				throw new IOException(AppResources.getInstance().getText("missing_reply_attribute"));


			MenuItem adapterItem = new MenuItem(id, title, thumbnail, type);
			adapterItem.mediaUrl = url;
			adapterItem.name = userName;
			// type is kept both as the fourth constructor argument and as extension.
			adapterItem.extension = type;
			resultVector.addElement(adapterItem);
		}
	}

	protected final void expectArrayStart() throws IOException {
		ParseEvent currentElement = xmlReader.nextElement();
		if ((currentElement.type != XMLTAG_START)
				|| (!StringUtil.equalsNonNullIgnoreCase("ar", currentElement
						.getContent()))) {
			throw new IOException();
		}
	}

	/**
	 * Accepts only a closing st, not any end tag.
	 */
	protected final void expectEndTag() throws IOException {
		ParseEvent currentElement = xmlReader.nextElement();
		if ((currentElement.type != XMLTAG_END)
				|| (!StringUtil.equalsNonNullIgnoreCase("st", currentElement
						.getContent()))) {
			throw new IOException(
					(new StringBuilder()).append(currentElement.getContent())
							.append(" is not </st>").toString());
		}
	}

	/**
	 * Reads the r tag on its own without checkReply's error handling; true only for r="1".
	 */
	protected final boolean readBooleanReply() throws IOException {
		ParseEvent currentElement = xmlReader.nextElement();
		if ((currentElement.type != XMLTAG_START)
				|| (!StringUtil.equalsNonNullIgnoreCase("r", currentElement
						.getContent()))) {
			throw new IOException();
		}

		return "1".equals(getAttributeValue(currentElement, "r"));
	}

	/**
	 * run keeps a non-null message when an exception follows, unless the text starts with java.
	 */
	protected final void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
