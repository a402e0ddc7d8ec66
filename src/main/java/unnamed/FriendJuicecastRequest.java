/*
 * Requests a user's juicecasts with "p.juicecasts" and parses the reply into MenuItem results.
 * parseReply walks an array of st structs; for each it reads m members named by their n attribute,
 * copies known names into fields of a new MenuItem and ignores the rest. Items with text are kept,
 * and unless the upload mode is 1 an item's type may give it a small placeholder image.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class FriendJuicecastRequest extends XmlRequest
{

    public FriendJuicecastRequest(String user, int i, int page, RequestListener listener)
    {
        // The page goes to the base constructor and into pageIndex, and is also sent after the
        // user name and the count i.
        super(page, listener);
        System.out.println("In Friend Juice Cast Request");
        username = user;
        pageIndex = page;
        beginCommand("p.juicecasts");
        appendString(user);
        appendInt(i);
        appendInt(page);
        closeCommand();
    }

    protected final void parseReply()
        throws IOException
    {
        // results is replaced first, so an error thrown by checkReply leaves an empty list.
        results = new Vector();
        checkReply();
        expectArrayStart();
        ParseEvent xmlelement = xmlReader.nextElement();
        // Upload mode 1 turns off the placeholder images assigned below.
        int upmode=AppResources.getInstance().getUploadMode();
        boolean flag=false;
        if(upmode==1){
            flag=true;
        }
        // Each pass of this loop handles one struct; the loop ends at the first element whose
        // content is not st.
        while(StringUtil.equalsNonNullIgnoreCase("st", xmlelement.getContent()))
        {
            MenuItem menuitem = new MenuItem();
            contentType = null;
            xmlelement = xmlReader.nextElement();
            // Only start tags named m are members; any other element ends the struct.
            while(xmlelement.type == XMLTAG_START && StringUtil.equalsNonNullIgnoreCase("m", xmlelement.getContent()))
            {
                String s = getAttributeValue(xmlelement, "n");
                String s1 = readStringValue();
                expectMessageEnd();
                if(StringUtil.equalsNonNullIgnoreCase("id", s))
                {
                    menuitem.label = s1;
                } else
                if(StringUtil.equalsNonNullIgnoreCase("title", s))
                {
                    menuitem.text = s1;
                } else
                if(StringUtil.equalsNonNullIgnoreCase("username", s))
                {
                    menuitem.name = s1;
                } else
                if(StringUtil.equalsNonNullIgnoreCase("thumbnail", s))
                {
                    menuitem.media = s1;
                } else
                if(StringUtil.equalsNonNullIgnoreCase("play_content", s))
                {
                    // play_content fills both pageUrl and mediaUrl with the same value.
                    menuitem.pageUrl = s1;
                    menuitem.mediaUrl = s1;
                } else
                if(StringUtil.equalsNonNullIgnoreCase("media_type", s))
                {
                    menuitem.extension = s1;
                } else
                if(StringUtil.equalsNonNullIgnoreCase("type", s))
                {
                    // contentType is cleared for each struct, so a struct without "type" gets no
                    // placeholder.
                    this.contentType = s1;
                    menuitem.type=s1;
                }
                xmlelement = xmlReader.nextElement();
                // After a member, up to two closing st tags are consumed so the outer check sees
                // the element that follows the struct.
                if(xmlelement.type == XMLTAG_END && StringUtil.equalsNonNullIgnoreCase("st", xmlelement.getContent()))
                {
                    xmlelement = xmlReader.nextElement();
                    if(xmlelement.type == XMLTAG_END && StringUtil.equalsNonNullIgnoreCase("st", xmlelement.getContent()))
                    {
                        xmlelement = xmlReader.nextElement();
                    }
                }
            }

            // Structs whose getText() is null are not added to results.
            if (menuitem.getText() != null)
            {
                results.addElement(menuitem);
            }
           
            // Images are set after the item is added; the Vector holds the same object, so the
            // image still applies.
            if(!flag && contentType!=null){
              if(StringUtil.equalsNonNullIgnoreCase(contentType, "profile")){
                  System.out.println("IN THUMB NAIL ");
                  menuitem.image=AppResources.getInstance().getAuthorSmallImage();
              }else if(StringUtil.equalsNonNullIgnoreCase(contentType, "juicecast")){
                   System.out.println("IN THUMB NAIL ");
                   menuitem.image=AppResources.getInstance().getJcSmallImage();
              }
            }
        }
    }

    private String contentType;

    public String username;
}
