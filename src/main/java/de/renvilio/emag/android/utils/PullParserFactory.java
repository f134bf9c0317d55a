/*
 * One shared instance without state; buildParser creates a fresh XmlPullParserFactory on each call
 * and lets its XmlPullParserException reach the caller.
 */
package de.renvilio.emag.android.utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Hands out a new XmlPullParser per call.
 */
public class PullParserFactory {

	private static final PullParserFactory INSTANCE = new PullParserFactory();

	public static PullParserFactory getInstance() {
		return INSTANCE;
	}

	public XmlPullParser buildParser() throws XmlPullParserException {
		return XmlPullParserFactory.newInstance().newPullParser();
	}
}
