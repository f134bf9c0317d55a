/*
 * Turns an entitlements XML stream into Entitlement objects, one per <entitlement> start tag at
 * any depth and in document order, with four attributes that stay null when absent.
 */
package de.renvilio.emag.android.entitlement;

import de.renvilio.emag.android.utils.BaseXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the entitlement list of a user:
 * {@code <entitlements><entitlement productId=".." type=".." subscriberId=".." subscriberType=".."/>...}.
 */
@Singleton
public class EntitlementXmlParser extends BaseXmlParser {

	@Inject
	EntitlementXmlParser() {}

	public List<Entitlement> parseEntitlements(InputStream xmlStream) throws EntitlementParserException {
		List<Entitlement> entitlements = new ArrayList<Entitlement>();
		// A null stream gives an empty list without creating a parser.
		if (xmlStream == null) {
			return entitlements;
		}
		try {
			XmlPullParser parser = createParser(xmlStream);
			int event;
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("entitlement")) {
					Entitlement entitlement = new Entitlement();
					entitlement.productId = parser.getAttributeValue(null, "productId");
					entitlement.type = parser.getAttributeValue(null, "type");
					entitlement.subscriberId = parser.getAttributeValue(null, "subscriberId");
					entitlement.subscriberType = parser.getAttributeValue(null, "subscriberType");
					entitlements.add(entitlement);
				}
			}
		} catch (IOException e) {
			// I/O and XML errors are both wrapped, so EntitlementParserException is the only
			// checked exception callers see.
			throw new EntitlementParserException(e);
		} catch (XmlPullParserException e) {
			throw new EntitlementParserException(e);
		} finally {
			// Closed on every path once the stream is non-null; a failing close is ignored, so it
			// cannot replace the result or the parse error.
			try {
				xmlStream.close();
			} catch (IOException e) {
			}
		}
		return entitlements;
	}
}
