/*
 * Parses the server's XML reply into a Box. Leaf elements outside ncmlist go into the result under
 * their tag names. Leaves inside ncmlist fill a row Box, and each closing row adds it to a list
 * that is stored under "list". A parse or read error returns ozresult 101 or 102 with the
 * exception message and no list. An empty ozresult becomes 900.
 */
package korea.mokpo.livesmart.client.android.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPull {
	public static Box getXmlResult(String xml) {
		return getXmlListResult(xml);
	}

	public static Box getXmlListResult(String xml) {
		Box result = new Box();

		List<Box> list = new ArrayList();

		Box row = new Box();

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xml = xml.trim();
			xpp.setInput(new StringReader(xml));

			// True between the ncmlist start and end tags, which sends leaf values to row instead
			// of result.
			boolean inNcmListFlag = false;

			int eventType = xpp.getEventType();


			while (eventType != xpp.END_DOCUMENT) {
				String startTag = null;
				if (eventType == xpp.START_TAG) {
					startTag = xpp.getName();
					if (startTag.equals("ncmlist")) {
						inNcmListFlag = true;
					}
					// container tags carry no value of their own
					if (startTag.equals("ncmserver") || startTag.equals("ncmlist") || startTag.equals("row")) {
					} else {
						if (inNcmListFlag == true) {
							// nextText moves the parser to the leaf's end tag, so the END_TAG
							// branch below sees only container tags.
							row.put(startTag, xpp.nextText());
						} else {
							result.put(startTag, xpp.nextText());
						}
					}

				} else if (eventType == xpp.END_TAG) {
					String endtag = xpp.getName();

					if (endtag.compareTo("row") == 0) {
						list.add(row);
						
						// A fresh Box for the next row keeps the entries already added in list
						// separate.
						row = new Box();
					}
					
					if(endtag.equals("ncmlist")) {
						inNcmListFlag = false;
					}
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();

			result.put("ozresult", "101");
			result.put("ozmsg", e.getLocalizedMessage());
			return result;

		} catch (IOException e) {
			e.printStackTrace();

			result.put("ozresult", "102");
			result.put("ozmsg", e.getLocalizedMessage());
			return result;

		}

		// Set to 900 when the ozresult read so far has no text.
		if (result.getString("ozresult").length() <= 0) {

			result.put("ozresult", "900");
		}

		result.put("list", list);

		return result;
	}

}
