/*
 * Static helpers for pull-parsing XML. They create a namespace-unaware parser over a stream, read
 * the text of the element the parser is on, skip whole subtrees, and convert text to numbers,
 * booleans and dates. The read helpers advance the parser, so each expects it to sit on the start
 * tag of the element being read. Missing text maps to a default, while malformed text that is
 * present throws the standard parse exceptions.
 */
package de.renvilio.emag.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseXmlParser {

  /**
   * One SimpleDateFormat shared by every caller; the class is not thread-safe, so parseDateString
   * must not run on several threads at once.
   */
  private static final DateFormat _dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US) {
    @Override
    public Date parse(String source, ParsePosition position) {
      if (source.endsWith("Z")) {
        // Zulu timestamps without a millisecond part have the following format but are unparseable:
        // yyyy-MM-dd'T'HH:mm:ss'Z'
        // The correct format would be
        // yyyy-MM-dd'T'HH:mm:ss'GMT'
        return super.parse(source.substring(0, source.length()-1) + "GMT", position);
      } else {
        // ISO8601 timezones contain a colon, for instance +01:00. This is not supported
        // by SimpleDateFormat, so we convert it back to a format that is supported:
        // +0100.

        return super.parse(source.replaceFirst(":(?=[0-9]{2}$)",""), position);
      }
    }
  };

  protected static XmlPullParser createParser(InputStream stream) throws XmlPullParserException {
    PullParserFactory factory = PullParserFactory.getInstance();
    XmlPullParser pullParser = factory.buildParser();
    pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
    // A null encoding lets the parser detect the encoding from the document.
    pullParser.setInput(stream, null);

    return pullParser;
  }

  protected static String readXmlText(XmlPullParser parser) throws XmlPullParserException, IOException {

    String text = null;
    // An empty element returns null with the parser already on its end tag; with text, nextTag
    // moves onto the end tag. If the element has a child element instead, null is returned with
    // the parser on that child's start tag.
    if (parser.next() == XmlPullParser.TEXT) {
      text = parser.getText();
      parser.nextTag();
    }

    return text;
  }

  protected static String readXmlTextNoFail(XmlPullParser parser) throws XmlPullParserException, IOException {

    String text = readXmlText(parser);

    // Same as readXmlText, except that an empty element yields the empty string instead of null.
    return text != null ? text : "";
  }

  protected static int readTextAsInt(XmlPullParser parser) throws XmlPullParserException, IOException {

    String text = readXmlText(parser);
    // An empty element gives 0; non-numeric text throws NumberFormatException.
    return convertToInt(text);
  }

  protected static boolean readTextAsBoolean(XmlPullParser parser) throws XmlPullParserException, IOException {
    String text = readXmlText(parser);
    // Only the exact lowercase text true yields true; any other text, such as TRUE, and an empty
    // element both give false.
    return convertToBoolean(text);
  }

  protected static boolean readTextAsBoolean(XmlPullParser parser, boolean defaultValue) throws XmlPullParserException, IOException {
    String text = readXmlText(parser);
    // The default applies only to an empty element; text other than true still yields false.
    return convertToBoolean(text, defaultValue);
  }


  // Skips the current tag including all of its nested tags.
  protected static void skipTag(final XmlPullParser parser) throws XmlPullParserException, IOException {
    // count starts at 1 for the start tag the parser is on; for <a><b/></a> it goes 1, 2, 1, 0 and
    // stops on a's end tag.
    int count = 1;
    while (count != 0) {
      switch (parser.next()) {
        case XmlPullParser.START_TAG:
          count++;
          break;
        case XmlPullParser.END_TAG:
          count--;
          break;
        default:
          break;
      }
    }
  }

  public static long convertToLong(final String str, long defaultValue) {
    // A null string gives the default; any other string must parse as a long or
    // NumberFormatException is thrown.
    return str != null ? Long.parseLong(str) : defaultValue;
  }

  public static int convertToInt(final String str, int defaultValue) {
    return str != null ? Integer.parseInt(str) : defaultValue;
  }

  public static int convertToInt(final String str) {
    return convertToInt(str, 0);
  }

  public static boolean convertToBoolean(final String str) {
    return convertToBoolean(str, false);
  }

  public static boolean convertToBoolean(final String str, final boolean defaultValue) {
    return str != null ? str.equals("true") : defaultValue;
  }

  public static Date parseDateString(String dateString) throws ParseException {

    Date d = null;

    // Null or empty input returns null instead of throwing; other text that cannot be parsed
    // throws ParseException.
    if (dateString != null && !dateString.isEmpty()) {
      d = _dateParser.parse(dateString);
    }

    return d;
  }
}
