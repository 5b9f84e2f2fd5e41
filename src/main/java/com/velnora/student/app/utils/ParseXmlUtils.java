/*
 * Turns a flat XML string into a name-to-text map in one pass of Android's pull parser.
 */
package com.velnora.student.app.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class ParseXmlUtils {

	/** Maps each child element of the root (e.g. &lt;xml&gt;&lt;appId&gt;..&lt;/appId&gt;&lt;/xml&gt;) to its text. */
	public static Map<String, String> decodeXml(String content) throws Exception {
		Map<String, String> xml = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(content));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Depth 1 is the root, so only elements below it are stored; a repeated name keeps its
			// last text.
			if (event == XmlPullParser.START_TAG && parser.getDepth() > 1) {
				xml.put(parser.getName(), parser.nextText());
			}
		}
		return xml;
	}
}
