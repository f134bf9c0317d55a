package de.renvilio.emag.android.entitlement;

import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;

import de.renvilio.emag.android.utils.BaseXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Singleton
public class DirectEntitlementParser extends BaseXmlParser{

	@Inject
	DirectEntitlementParser() {}

	/**
	 * create the payload xml document with email address and password.
	 */
	public String createCredentialsPayload(String emailAddress, String password) throws DirectEntitlementParserException {
		Escaper escaper = XmlEscapers.xmlContentEscaper();
		// Null credentials become empty elements. Both values are XML-escaped so markup characters
		// cannot break the document, e.g. "a<b&c" is written as "a&lt;b&amp;c". The null locale
		// only matters for locale-sensitive conversions, and here there are only %s placeholders.
		return String.format((Locale) null, "<credentials><emailAddress>%s</emailAddress><password>%s</password></credentials>",
				escaper.escape(emailAddress == null ? "" : emailAddress),
				escaper.escape(password == null ? "" : password));
	}

	/** parse the response from the direct entitlement sign in service.  */
	public DirectEntitlementResponse parseSignInResponse(InputStream xmlStream) throws DirectEntitlementParserException{
		// A null stream returns this default response unchanged, with httpResponseCode -1 and a
		// null token and error code.
		DirectEntitlementResponse response = new DirectEntitlementResponse();
		if (xmlStream != null) {
			try {
				XmlPullParser parser = createParser(xmlStream);

				int event = -1;
				// The loop ends at the first end tag that next() returns directly, or at the end of
				// a document without one (an empty body). Nested tags other than result and
				// authToken go to skipTag so their content is not read as siblings.
				while ((event = parser.next()) != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT) {
					if (event == XmlPullParser.START_TAG) {
						String tagName = parser.getName();
						if (tagName.equals("result")) {
							// A missing or non-numeric httpResponseCode attribute throws
							// NumberFormatException, which is wrapped below like the I/O and XML
							// errors.
							response.httpResponseCode = Integer.parseInt(parser.getAttributeValue(null, "httpResponseCode"));
							response.errorCode = parser.getAttributeValue(null, "errorCode");
						} else if (tagName.equals("authToken")) {
							response.token = readXmlTextNoFail(parser);
						} else {
							skipTag(parser);
						}
					}
				}
			} catch (IOException e) {
				throw new DirectEntitlementParserException(e);
			} catch (XmlPullParserException e) {
				throw new DirectEntitlementParserException(e);
			} catch (NumberFormatException e){
				throw new DirectEntitlementParserException(e);
			} finally {
				// The stream is always closed here, and a failing close is ignored so it cannot
				// replace the parsed result or the wrapped exception.
				if(xmlStream != null) {
					try {
						xmlStream.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return response;
	}
	
}
