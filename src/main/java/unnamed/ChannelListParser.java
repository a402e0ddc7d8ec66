/*
 * Sends a "p.channels" request made of an empty string, the page size and the start offset, then
 * turns the reply into a Vector of MenuItem entries in results. parseReply reads a "total" member
 * and discards its value, then walks the "channel_list" array one struct at a time.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ChannelListParser extends XmlRequest {
	public ChannelListParser(int max, int start, RequestListener requestListener) {
		super(requestListener);
		// pageIndex holds the offset, not a page number.
		this.pageIndex = start;
		this.beginCommand("p.channels");
		this.appendString("");
		this.appendInt(max);
		this.appendInt(start);
		this.closeCommand();
	}

	protected final void parseReply() throws IOException {
		// results is replaced before anything is read, so a parse that throws leaves it empty or
		// only partly filled.
		this.results = new Vector();
		this.checkReply();
		this.expectStartTag();
		ParseEvent element1 = this.readMessageTag();
		checkAttributeName(element1, "n", "total");
		this.readStringValue();
		this.expectMessageEnd();
		ParseEvent elem2 = this.readMessageTag();
		checkAttributeName(elem2, "n", "channel_list");
		this.expectArrayStart();

		// The loop stops at the first element whose content is not "st"; that element has already
		// been consumed.
		for (ParseEvent structBegin = this.xmlReader.nextElement(); StringUtil
				.equalsNonNullIgnoreCase("st", structBegin.getContent()); structBegin = this.xmlReader
				.nextElement()) {
			String profileName = null;
			String id = null;
			String avatar = null;

			// Each struct is read as exactly three members, in any order; an unknown name is read
			// and ignored, and a repeated name overwrites the earlier value.
			for (int i = 0; i < 3; ++i) {
				ParseEvent e = this.readMessageTag();
				String attr = getAttributeValue(e, "n");
				String val = this.readStringValue();
				this.expectMessageEnd();
				if (StringUtil.equalsNonNullIgnoreCase("profile_name", attr))
					profileName = val;
				else if (StringUtil.equalsNonNullIgnoreCase("id", attr))
					id = val;
				else if (StringUtil.equalsNonNullIgnoreCase("avatar", attr))
					avatar = val;
			}

			this.expectEndTag();
			// Only id is required; profileName and avatar may reach MenuItem as null.
			if (id == null) {
				throw new IOException(AppResources.getInstance().getText(
						"missing_reply_attribute"));
			}

			this.results.addElement(new MenuItem(profileName, id, avatar));
		}

	}
}
