/*
 * Requests a page of status entries and parses the reply into MenuItem objects. The constructor
 * sends filter, page and pageIndex, plus a flag that is true only in upload mode 2. parseReply
 * walks the st structs, copies known m attributes into one MenuItem per struct, and may assign a
 * placeholder image by type. At the end it passes the list to GraphicsUtil.loadImages, unless the
 * last thumbnail seen is null or starts with http:.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class StatusRequest extends XmlRequest
{
    /**
     * Type of the entry currently being parsed; reset to null at each new struct.
     */
    private String profileType;
    /**
     * Last thumbnail seen anywhere in the reply. Only this final value decides whether loadImages
     * runs.
     */
    private String thumbnailUrl;

    public StatusRequest(String filter, int page, int pageIndex,
                         RequestListener listener)
    {
        super(listener);
        // Stored in the inherited pageIndex field for paging.
        this.pageIndex = pageIndex; // for paging

        beginCommand("p.status");
        appendString(filter);
        appendInt(page);
        appendInt(pageIndex); 
        if( AppResources.getInstance().getUploadMode() == 2)
        {
            appendBool(true);
        }
        else
        {
            appendBool(false);
        }
		closeCommand();
    
	}


    protected final void parseReply()
            throws IOException
    {
        results = new Vector();
        checkReply();
        System.out.println("process reply");
        expectArrayStart();
        ParseEvent sectionElement = xmlReader.nextElement();
        // Placeholder icons are used in every upload mode except 1.
        boolean usePlaceholderIcons = ( AppResources.getInstance().getUploadMode()
        							!= 1 );

        

        // Outer loop: one pass per entry struct, ending when the element read is not st.
        while (StringUtil.equalsNonNullIgnoreCase("st",
                sectionElement.getContent())) 
        {
            MenuItem mediaEntry = new MenuItem();
            profileType = null;

            sectionElement = xmlReader.nextElement();
           // Inner loop over one entry's m elements. Each one's value is read and its end tag
           // consumed before its name is matched.
           while (sectionElement.type == XMLTAG_START
                    &&  StringUtil.equalsNonNullIgnoreCase("m",
                            sectionElement.getContent()))
            {
                String attrName = getAttributeValue(sectionElement, "n");
                String value = readStringValue();
                expectMessageEnd();
				
			   
			    if(  StringUtil.equalsNonNullIgnoreCase("id", attrName))
				{
				     mediaEntry.label = value;
				}
                else if( StringUtil.equalsNonNullIgnoreCase("title", attrName))
				{
				     mediaEntry.text = value;
				}
			   
			   else if(  StringUtil.equalsNonNullIgnoreCase("username", attrName))
				{
				     mediaEntry.name = value;
				}

			    else if(  StringUtil.equalsNonNullIgnoreCase("thumbnail", attrName))
				{
					thumbnailUrl = value;
				    mediaEntry.media = value;
				}

				else if( StringUtil.equalsNonNullIgnoreCase("media_type", attrName))
				{
				      mediaEntry.extension = value;
  				}   

				else if( StringUtil.equalsNonNullIgnoreCase("play_content", attrName))
				{
				     // play_content fills both pageUrl and mediaUrl.
				     mediaEntry.pageUrl = value;
					mediaEntry.mediaUrl = value;
				}

                else if( StringUtil.equalsNonNullIgnoreCase("type", attrName))
				{
				     mediaEntry.type = value;
					 profileType = value;
				}

                
           
				sectionElement = xmlReader.nextElement();
				
				 // For each section struct element, there are multiple m struct elements
				 // nested within. The last m struct element is followed by two "st"
			     // end struct elements.

                if (sectionElement.type == XMLTAG_END
                     &&  StringUtil.equalsNonNullIgnoreCase("st",
                            sectionElement.getContent()))
                {
                    sectionElement = xmlReader.nextElement();

                    if  ((sectionElement.type == XMLTAG_END)
                     && 
                      StringUtil.equalsNonNullIgnoreCase("st",
                            sectionElement.getContent()))
                       {
            		
            				sectionElement = xmlReader.nextElement();
					
                        }

                    

                } 	
              
              }

		// Entries without a title are not added to results, although the placeholder step below
		// still runs for them.
		if (mediaEntry.getText() != null)
             {
                  results.addElement(mediaEntry);
             }


        // Example: upload mode 0 with type juicecast gets the small jc image, and type profile
        // gets the small author image. In mode 1 no placeholder is set.
        if ((usePlaceholderIcons) && (this.profileType !=null))
        {
	    	
            if (StringUtil.equalsNonNullIgnoreCase(profileType,"profile"))
            {
				System.out.println( "IN THUMB NAIL ");

              mediaEntry.image = AppResources.getInstance().getAuthorSmallImage(); 

            }


           else if (StringUtil.equalsNonNullIgnoreCase(profileType,"juicecast"))
           {
            	
				System.out.println( "IN THUMB NAIL ");

                mediaEntry.image =  AppResources.getInstance().getJcSmallImage();
            
            }

		}
          
	    }

        // Example: a last thumbnail beginning with http: returns without loading; any other
        // non-null value sends results to loadImages.
        if (thumbnailUrl == null || thumbnailUrl.startsWith("http:"))
        {
            return;
        }

		
		GraphicsUtil.loadImages(results);
        
	}

}
