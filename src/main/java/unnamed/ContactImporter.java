package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMList;

/**
 * Reads one page of the phone book (JSR-75 PIM) instead of asking the server. start, cancel,
 * getResults and getPageIndex are XmlRequest's: the RequestMonitor screen shows while run works on
 * the request thread.
 */
public final class ContactImporter extends XmlRequest
{
  public ContactImporter(int page, RequestListener requestListener)
  {
    super(page, requestListener);
  }

  /**
   * The page holds up to getMaxItems() contacts from contact number pageIndex on. Each item shows
   * the name and carries it in name, the e-mail in owner and the phone number in summary, as
   * FriendSearchScreen shares them. The paging entries are added here, because the screens load
   * this list without paging of their own.
   */
  public final void run() {
    this.running = true;
    this.results = new Vector();
    try {
      PIMList contacts = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
      int max = AppResources.getInstance().getMaxItems();
      int index = 0;
      Enumeration e = contacts.items();
      while (e.hasMoreElements() && !this.cancelled) {
        Contact contact = (Contact) e.nextElement();
        if (index >= this.pageIndex + max) {
          this.results.addElement(PagingControls.moreEntry);
          break;
        }
        if (index++ < this.pageIndex)
          continue;
        MenuItem item = new MenuItem();
        item.name = getValue(contacts, contact, Contact.FORMATTED_NAME);
        item.owner = getValue(contacts, contact, Contact.EMAIL);
        item.summary = getValue(contacts, contact, Contact.TEL);
        item.text = item.name != null ? item.name : item.summary;
        this.results.addElement(item);
      }
      contacts.close();
      if (this.pageIndex > 0)
        this.results.insertElementAt(PagingControls.previousEntry, 0);
    } catch (Exception ex) {
      // A phone book that can't be read (no PIM, access denied) counts as empty, which the
      // screens report as oops_not_here.
      ex.printStackTrace();
      this.results = new Vector();
    } finally {
      // Same ending as XmlRequest.run: a cancelled import only leaves the loading screen.
      synchronized (RequestMonitor.lock) {
        this.running = false;
        if (this.cancelled) {
          this.cancelled = false;
          if ((FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor))
            FormCanvas.getInstance().goBack();
        } else if (this.listener != null) {
          try {
            this.listener.onRequestComplete(this);
          } catch (Exception ex) {
            if ((FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor))
              FormCanvas.getInstance().goBack();
          }
        }
      }
    }
  }

  /**
   * The first value of a field, or null when the phone book has none.
   */
  private static String getValue(PIMList contacts, Contact contact, int field) {
    if (!contacts.isSupportedField(field) || contact.countValues(field) == 0)
      return null;
    return contact.getString(field, 0);
  }
}
