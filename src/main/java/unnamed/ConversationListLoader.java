/*
 * Requests a page of conversations with the p.conversations command and turns the reply into
 * MenuItems. Each entry has an n attribute, a numeric value and a string value. The menu text
 * shows the n value with the number in brackets, while item.label keeps the bare n value.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ConversationListLoader extends XmlRequest
{
  public ConversationListLoader(int aType, int index, RequestListener listener)
  {
    super(listener);

    this.pageIndex = index;

    beginCommand("p.conversations");

    // Arguments in order: -1, the type, then the page index.
    appendInt(-1);
    appendInt(aType);
    appendInt(index);

    closeCommand();
  }

  protected final void parseReply()
    throws IOException
  {
    // Set before parsing, so a reply that stops early still leaves a list, empty or partial.
    this.results = new Vector();

    checkReply();
    try {
      expectStartTag();
    }
    catch (IOException e) {
      return;
    }
    while (true) {
      ParseEvent event = this.xmlReader.nextElement();

      // The loop ends at the closing st or i tag.
      if ((StringUtil.equalsNonNullIgnoreCase("st", event.getContent())) || 
        (StringUtil.equalsNonNullIgnoreCase("i", event.getContent())))
      {
        if (event.type == XMLTAG_END) break;
      }

      String nick = event.getAttributeValue("n");
      try {
        expectStartTag();
      }
      catch (IOException e) {
        return;
      }

      readMessageTag();
      String s = readIntValue();
      expectMessageEnd();

      readMessageTag();
      // Read only to move the parser on; the value is discarded.
      readStringValue();
      expectMessageEnd();

      MenuItem item = new MenuItem(nick + " (" + s + ")");
      item.label = nick;
      this.results.addElement(item);
      expectEndTag();

      expectMessageEnd();
    }
  }
}
