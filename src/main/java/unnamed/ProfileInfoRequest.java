/*
 * Fetches the text fields of one profile section and builds form items from them. The constructor
 * sends a p.text command with the filter and section type. parseReply maps each m element's n
 * attribute to a localized label and, depending on editable and category, builds a ProfileField or
 * InputField, or a read-only pair of TextPanels. In editable mode a save Button comes first. In
 * read-only mode items are inserted at index 0, so their order in results is the reverse of the
 * reply.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ProfileInfoRequest extends XmlRequest
{
	/**
	 * editType is sent to the server and also kept as category, which parseReply uses to choose
	 * between ProfileField and InputField.
	 */
	public ProfileInfoRequest(boolean editable, String name, String filter, String editType,
                              RequestListener listener)
    {
        super(listener);

        this.profileName = name;
		this.editable = editable;
        this.category = editType;

        beginCommand("p.text");

        // A null filter is sent as an empty string; editType is sent as given.
        if (filter == null)
        {
            appendString("");
        }

		else
		{
            appendString(filter);
		}
        appendString(editType);
		closeCommand();
	}


    protected final void parseReply()
            throws IOException
    {
        results = new Vector();

        // The save button is added before the reply is checked, so it sits at index 0, ahead of
        // every field.
        if (editable)
        {
            Button command = new Button( AppResources.getInstance().getText("save"));
            results.addElement(command);
        }

        checkReply();
        expectStartTag();

        while (true)
        {
            ParseEvent nameParam = xmlReader.nextElement();
            // The st end tag ends parsing. An st start tag is not m either, so it falls through to
            // the IOException below.
            if ( StringUtil.equalsNonNullIgnoreCase("st",  nameParam.getContent()))
            {
			    if (nameParam.type == XMLTAG_END)
			    {
				    break;
			    }
            }
            if ( StringUtil.equalsNonNullIgnoreCase("m",  nameParam.getContent()))
            {
                String attrib = nameParam.getAttributeValue("n");
                String value = readStringValue();
			    String nameLabel = null; 

			    // format the name of the control based on the attribute
				if (StringUtil.equalsNonNullIgnoreCase(attrib, "aboutme"))
                {
					nameLabel =  AppResources.getInstance().getText("about_me");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "homepage"))
                {
					nameLabel =  AppResources.getInstance().getText("home_page");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "hometown"))
                {
					nameLabel =  AppResources.getInstance().getText("home_town");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "high_school"))
                {
					nameLabel =  AppResources.getInstance().getText("high_school");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "college"))
                {
					nameLabel =  AppResources.getInstance().getText("college");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "education"))
                {
					nameLabel =  AppResources.getInstance().getText("education");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "occupation"))
                {
					nameLabel =  AppResources.getInstance().getText("occupation");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "likes_dislikes"))
                {
					nameLabel =  AppResources.getInstance().getText("likes_dislikes");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "meet"))
                {
					nameLabel =  AppResources.getInstance().getText("who_i_meet");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "zip"))
                {
					nameLabel =  AppResources.getInstance().getText("zipcode");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "firstname"))
                {
					nameLabel =  AppResources.getInstance().getText("first_name");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "lastname"))
                {
					nameLabel =  AppResources.getInstance().getText("last_name");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "blogging"))
                {
					nameLabel =  AppResources.getInstance().getText("blogging");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "music"))
                {
					nameLabel =  AppResources.getInstance().getText("music");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "movies"))
                {
					nameLabel =  AppResources.getInstance().getText("movies");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "sports"))
                {
					nameLabel =  AppResources.getInstance().getText("sports");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "tv"))
                {
					nameLabel =  AppResources.getInstance().getText("tv");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "travels"))
                {
					nameLabel =  AppResources.getInstance().getText("travel");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "video_games"))
                {
					nameLabel =  AppResources.getInstance().getText("video_games");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "gender"))
                {
					// The gender label is looked up under the upper-case key GENDER.
					nameLabel =  AppResources.getInstance().getText("GENDER");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "status"))
                {
					nameLabel =  AppResources.getInstance().getText("relationship");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "children"))
                {
					nameLabel =  AppResources.getInstance().getText("children");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "orientation"))
                {
					nameLabel =  AppResources.getInstance().getText("orientation");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "ethnicity"))
                {
					nameLabel =  AppResources.getInstance().getText("ethnicity");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "faith"))
                {
					nameLabel =  AppResources.getInstance().getText("faith");
                }

                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "smoker"))
                {
					nameLabel =  AppResources.getInstance().getText("smoker");
                }
                else if (StringUtil.equalsNonNullIgnoreCase(attrib, "drinker"))
                {
					nameLabel =  AppResources.getInstance().getText("drinker");
                }

			    if (editable)
				{
					
				     // In the "personal" category each field becomes a ProfileField showing the value
				     // after three spaces. A null value shows n_a.
				     if (StringUtil.equalsNonNullIgnoreCase(category, "personal"))
					{
                        ProfileField persInfo = null;
						String val = "";
                        if(value==null)
                        {
                            val = AppResources.getInstance().getText("n_a");
                        }
						else
						{
							val = value;
						}

							     persInfo = new ProfileField(
                                 attrib, nameLabel,"   "+val, (byte) 0);

						results.addElement(persInfo);
					}
					else
					{
                        // Any RuntimeException while building the field skips only that field, and
                        // parsing continues. A null nameLabel reaching equals below is one such
                        // case.
                        try
                        {			
							InputField elm = new InputField(attrib, nameLabel, value);

							// The zip field is recognised by its localized label and rebuilt with
							// createLimited, which takes its arguments in a different order from
							// the general constructor.
							if( nameLabel.equals(AppResources.getInstance().getText("zipcode")) )
							{
                                
								elm = InputField.createLimited(nameLabel,value, attrib);
							}	
							results.addElement(elm);
						}
						catch(RuntimeException pe)
						{
							
						}
					}
				}
					
                else
				{ 
					// Read-only mode drops fields that have no known label. Each kept field
					// inserts a header and then a value at index 0, so the value sits above its
					// header and the reply's last field comes first. Example: aboutme=Hi then
					// music=Jazz gives Jazz, music header, Hi, about_me header.
					if(nameLabel!=null)
					{
				     results.insertElementAt(new TextPanel(
                             nameLabel, true), 0); // header

					if(value!=null)
					{
                        // A missing value and the literal string null both show the n_a text.
                        if(value.equals("null"))
                        {
                            results.insertElementAt(
                                    new TextPanel( AppResources.getInstance().getText("n_a"), false),
                                    0);
                        }
                        else
                        {
							results.insertElementAt(new TextPanel(
                                    value, false), 0);
                        }
					}

					else
					{
                        results.insertElementAt(new TextPanel(
                                 AppResources.getInstance().getText("n_a"), false), 0);
					}

					}
				}

                // Closes the m element. Both the fields that were kept and the ones that were
                // dropped reach this point.
                expectMessageEnd();
                 continue;
            }

            // Any element other than st or m is rejected.
            throw new IOException(
                     AppResources.getInstance().getText("unexpected_error_retry") + ": " +
                    nameParam.getContent());

        }


    }

    public String profileName;
    public String category;
    /**
     * Fixed at construction. Decides whether parseReply adds the save button and builds editable
     * items.
     */
    private boolean editable;
}
