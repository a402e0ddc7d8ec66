/*
 * Fetches four account settings with a p.get command, sending each name with an empty value, and
 * parses the reply into public flags. Email and SMS are true unless the value is exactly "no";
 * wakeup and private status are true unless it is exactly "0". Unknown names are read and skipped.
 * Any tag other than m before the closing st ends parsing with an IOException.
 */
package unnamed;

import java.io.IOException;

public final class SettingsLoader extends XmlRequest
{
  /**
   * Each default holds if its setting is missing from the reply.
   */
  public boolean alertEmail = false;
  public boolean alertSms = false;
  public boolean statusPrivate = false;
  public boolean alertWakeup = false;

  public SettingsLoader(RequestListener listener)
  {
    super(listener);

    beginCommand("p.get");

    beginStruct();

    openMessage("alert_email");
    appendString("");
    closeMessage();

    openMessage("alert_sms");
    appendString("");
    closeMessage();

    openMessage("alert_wakeup");
    appendString("");
    closeMessage();

    openMessage("status_private");
    appendString("");
    closeMessage();

    endStruct();
    closeCommand();
  }

  protected final void parseReply() throws IOException
  {
    checkReply();
    expectStartTag();

    while (true) { ParseEvent event = this.xmlReader.nextElement();

      if ((StringUtil.equalsNonNullIgnoreCase("st", event.getContent())) && 
        (event.type == XMLTAG_END))
      {
        return;
      }

      if (!StringUtil.equalsNonNullIgnoreCase("m", event.getContent())) {
        throw new IOException(AppResources.getInstance().getText("unexpected_error_retry") + ": " + event.getContent());
      }
      String heading = event.getAttributeValue("n");

      if (heading.equals("alert_email")) {
        String alertEmailValue = readStringValue();
        // The comparison is case-sensitive: "No" or "yes" both set alertEmail true.
        if (alertEmailValue.equals("no"))
          this.alertEmail = false;
        else {
          this.alertEmail = true;
        }
      }
      else if (heading.equals("alert_sms"))
      {
        String alertSMSValue = readStringValue();
        System.out.println("alert_sms read.. " + alertSMSValue);
        if (alertSMSValue.equals("no"))
          this.alertSms = false;
        else {
          this.alertSms = true;
        }
        System.out.println("alert_sms is.." + this.alertSms);
      }
      else if (heading.equals("alert_wakeup")) {
        String alertwWakeupValue = readStringValue();
        if (alertwWakeupValue.equals("0"))
          this.alertWakeup = false;
        else {
          this.alertWakeup = true;
        }
      }
      else if (heading.equals("status_private")) {
        String statusPrivateValue = readStringValue();
        if (statusPrivateValue.equals("0"))
          this.statusPrivate = false;
        else
          this.statusPrivate = true;
      }
      else
      {
        // Unknown settings are consumed so parsing stays in step.
        readStringValue();
      }
      // Each message is closed after its value before the next tag is read.
      expectMessageEnd();
    }
  }
}
