/*
 * Asks for one user's profile by name and turns the reply into a list of labeled items. The
 * friendship-state values are also copied into public fields for the caller. The constructor
 * queues a single "p" command carrying the name and the number 1, and parseReply then reads the
 * reply's m elements until the closing st tag.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class FriendsFetcher extends RequestScreen {
  public String isFriend;
  public String requestSent;
  public String requestReceived;
  private Vector results2;

  public FriendsFetcher(String userName, RequestListener listener) {
    super(1, listener, (byte) 0);
    beginCommand("p");
    appendString(userName);
    appendInt(1);
    closeCommand();
  }


  /**
   * Every m element yields one item labeled with its n attribute and holding its value as text,
   * except age, which is read but leaves null text. The end of st appends a final NUDGE USER item.
   * Any other element, including an st start tag, aborts with an IOException that names the tag.
   * The three state fields are set only when their key appears, so a missing key leaves a field as
   * it was.
   */
  protected final void parseReply() throws IOException {
    results2 = new Vector();
    checkReply();
    String key;
    String value;

    expectStartTag();
    while (true) {
      ParseEvent startEvent = xmlReader.nextElement();
      if (StringUtil.equalsNonNullIgnoreCase("st", startEvent.getContent()) && (startEvent.type == XMLTAG_END)) {
        results2.addElement(new MenuItem("NUDGE USER"));
        break;
      }
      if (!StringUtil.equalsNonNullIgnoreCase("m", startEvent.getContent())) {
        throw new IOException(new StringBuffer().append(AppResources.getInstance().getText("unexpected_error_retry")).append(": ").append(startEvent.getContent()).toString());
      }
      key = startEvent.getAttributeValue("n");
      System.out.println(key);
      value = null;

      // the age value is read but not kept
      if (StringUtil.equalsNonNullIgnoreCase("age", key)) {
        readStringValue();
      } else {
        value = readStringValue();
      }

      MenuItem item = null;
      item = new MenuItem(value);
      item.label = key;
      if ((StringUtil.equalsNonNullIgnoreCase("friends", key)) ||
        (StringUtil.equalsNonNullIgnoreCase("is_channel", key)) ||
        (StringUtil.equalsNonNullIgnoreCase("is_favorite", key))) {
        // only added to the result list
      } else if (StringUtil.equalsNonNullIgnoreCase("is_friend", key)) {
        isFriend = value;
      } else if (StringUtil.equalsNonNullIgnoreCase("request_sent", key)) {
        requestSent = value;
      } else if (StringUtil.equalsNonNullIgnoreCase("request_received", key)) {
        requestReceived = value;
      } else if (StringUtil.equalsNonNullIgnoreCase("thumbnail", key)) {
        item.mediaUrl = value;
      }
      results2.addElement(item);
      expectMessageEnd();
    }
  }
}
