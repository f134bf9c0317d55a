/*
 * Parses both manifests with one pull parser per call: readFolioXml yields the folio with article
 * stubs (id, index, folder), and readArticleFolioXml fills one article with its metadata and
 * tiles. Each first demands its root element, reads the root attributes, then steps through the
 * root's direct children with nextTag, handling only the wanted element and passing every child to
 * skipTag. Parse, I/O and number-format failures are wrapped into FolioReaderException naming the
 * root folder.
 */
package de.renvilio.emag.android.foliomodel.parser;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.foliomodel.Asset;
import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.foliomodel.HtmlAsset;
import de.renvilio.emag.android.foliomodel.PdfAsset;
import de.renvilio.emag.android.foliomodel.RasterAsset;
import de.renvilio.emag.android.foliomodel.SupportedOrientations;
import de.renvilio.emag.android.foliomodel.TargetDimension;
import de.renvilio.emag.android.foliomodel.Tile;
import de.renvilio.emag.android.model.vo.ArticleDescriptor;
import de.renvilio.emag.android.model.vo.FolioDescriptor;
import de.renvilio.emag.android.utils.BaseXmlParser;
import de.renvilio.emag.android.utils.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the folio manifest (Folio.xml at the folio root) and the article manifests
 * ({articleId}/Folio.xml). Relative paths are resolved against the given root into absolute file
 * URIs. The stream is always closed.
 */
@Singleton
public class FolioXmlReader extends BaseXmlParser {

    @Inject
    public FolioXmlReader() {
    }

    /**
     * Article manifest: &lt;article id title kicker ...&gt; with one &lt;tile&gt; per page, in
     * reading order. Tiles are portrait tiles; landscapeTiles stays null. isRightBinding only
     * affects the order of articles, not the pages inside an article, so it is not applied here.
     */
    public ArticleDescriptor readArticleFolioXml(InputStream in, File articleRoot, boolean isRightBinding) throws FolioReaderException {
        try {
            XmlPullParser parser = createParser(in);
            // Fails unless the first element is <article>, so a folio manifest passed here is
            // rejected.
            moveToRoot(parser, "article");

            ArticleDescriptor descriptor = new ArticleDescriptor();
            descriptor.id = parser.getAttributeValue(null, "id");
            descriptor.formatVersion = readFormatVersion(parser);
            descriptor.title = parser.getAttributeValue(null, "title");
            descriptor.kicker = parser.getAttributeValue(null, "kicker");
            descriptor.description = parser.getAttributeValue(null, "description");
            descriptor.author = parser.getAttributeValue(null, "author");
            descriptor.isAdvertisement = readBoolean(parser, "isAdvertisement");
            descriptor.hideFromToc = readBoolean(parser, "hideFromToc");
            descriptor.isTrustedContent = readBoolean(parser, "isTrustedContent");
            String tocThumbnail = parser.getAttributeValue(null, "tocThumbnail");
            // Resolved under the article root: "thumb.png" in /f/a1 gives file:/f/a1/thumb.png;
            // without the attribute the field is not set.
            if (tocThumbnail != null) {
                descriptor.tocThumbnail = new File(articleRoot, tocThumbnail).toURI().toString();
            }
            descriptor.root = articleRoot;
            descriptor.portraitTiles = new ArrayList<Tile>();

            // nextTag returns END_TAG at </article>, which ends the loop; non-whitespace text
            // between children makes nextTag throw, which surfaces as FolioReaderException.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("tile".equals(parser.getName())) {
                    descriptor.portraitTiles.add(readTile(parser, articleRoot));
                }
                skipTag(parser);
            }
            // The page count is the tile count, so an article without <tile> children has zero
            // pages and an empty list.
            descriptor.portraitPages = descriptor.portraitTiles.size();

            return descriptor;
        } catch (XmlPullParserException | IOException | IllegalArgumentException e) {
            throw new FolioReaderException("Cannot read article manifest in " + articleRoot, e);
        } finally {
            close(in);
        }
    }

    /**
     * Folio manifest: &lt;folio id orientation rightBinding narrow wide&gt; with one
     * &lt;article id&gt; per article, in reading order. Each ArticleDescriptor gets id, its index
     * and its folder as root.
     */
    public FolioDescriptor readFolioXml(InputStream in, File folioRoot) throws FolioReaderException {
        try {
            XmlPullParser parser = createParser(in);
            moveToRoot(parser, "folio");

            FolioDescriptor descriptor = new FolioDescriptor();
            descriptor.id = parser.getAttributeValue(null, "id");
            descriptor.formatVersion = readFormatVersion(parser);
            descriptor.orientation = SupportedOrientations.fromString(parser.getAttributeValue(null, "orientation"));
            descriptor.isRightBinding = readBoolean(parser, "rightBinding");
            String narrow = parser.getAttributeValue(null, "narrow");
            String wide = parser.getAttributeValue(null, "wide");
            if (narrow != null && wide != null) {
                // narrow="768" wide="1024" gives TargetDimension(768, 1024); a lone side leaves
                // the field unset, and a non-numeric side aborts the whole read.
                descriptor.targetDimensions = new TargetDimension(Integer.parseInt(narrow), Integer.parseInt(wide));
            }
            descriptor.root = folioRoot;

            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("article".equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, "id");
                    // A missing or empty id aborts the read instead of adding an article without a
                    // folder of its own.
                    if (id == null || id.isEmpty()) {
                        throw new FolioReaderException("Article without id in folio manifest " + folioRoot);
                    }
                    ArticleDescriptor article = new ArticleDescriptor();
                    article.id = id;
                    // 0-based position among <article> elements only: the third <article> gets
                    // index 2, whatever other elements lie between.
                    article.index = descriptor.articleDescriptors.size();
                    // The folder is the subfolder named by the id: root /f with id a1 gives /f/a1.
                    article.root = new File(folioRoot, id);
                    descriptor.articleDescriptors.add(article);
                }
                skipTag(parser);
            }

            return descriptor;
        } catch (XmlPullParserException | IOException | IllegalArgumentException e) {
            throw new FolioReaderException("Cannot read folio manifest in " + folioRoot, e);
        } finally {
            close(in);
        }
    }

    private static void moveToRoot(XmlPullParser parser, String name) throws XmlPullParserException, IOException, FolioReaderException {
        // nextTag skips leading whitespace; a different root name throws FolioReaderException
        // naming the element found.
        if (parser.nextTag() != XmlPullParser.START_TAG || !name.equals(parser.getName())) {
            throw new FolioReaderException("Expected <" + name + "> but found <" + parser.getName() + ">");
        }
    }

    /**
     * Null when absent; a version below MainApplication.MINIMUM_PARSEABLE_FORMAT_VERSION is
     * rejected.
     */
    private static Version readFormatVersion(XmlPullParser parser) throws FolioReaderException {
        String value = parser.getAttributeValue(null, "formatVersion");
        if (value == null) {
            return null;
        }
        // A value that Version.fromString turns into null is rejected like a version below the
        // minimum, so the whole read fails.
        Version version = Version.fromString(value);
        if (version == null || version.compareTo(MainApplication.MINIMUM_PARSEABLE_FORMAT_VERSION) < 0) {
            throw new FolioReaderException("Unsupported format version " + value);
        }
        return version;
    }

    /**
     * A Boolean, so an absent attribute stays null and is distinguishable from false.
     */
    private static Boolean readBoolean(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? convertToBoolean(value) : null;
    }

    private static Tile readTile(XmlPullParser parser, File articleRoot) throws FolioReaderException {
        String type = parser.getAttributeValue(null, "type");
        String src = parser.getAttributeValue(null, "src");
        // Checked before the type, so a tile without src fails with this message whatever its
        // type.
        if (src == null || src.isEmpty()) {
            throw new FolioReaderException("Tile without src in " + articleRoot);
        }

        Dimension size = null;
        String width = parser.getAttributeValue(null, "width");
        String height = parser.getAttributeValue(null, "height");
        // Width and height count only as a pair; one without the other leaves size null.
        if (width != null && height != null) {
            size = new Dimension(Integer.parseInt(width), Integer.parseInt(height));
        }

        Asset content;
        // Exact, case-sensitive matching: a missing or unlisted type, "Raster" included, aborts
        // the read. For pdf, a missing page falls back to 1 through convertToInt.
        if ("raster".equals(type)) {
            content = new RasterAsset(new File(articleRoot, src).toURI(), size);
        } else if ("pdf".equals(type)) {
            content = new PdfAsset(new File(articleRoot, src).toURI(), size, convertToInt(parser.getAttributeValue(null, "page"), 1));
        } else if ("html".equals(type)) {
            content = new HtmlAsset(new File(articleRoot, src).toURI(), size);
        } else {
            throw new FolioReaderException("Unknown tile type " + type + " in " + articleRoot);
        }

        RasterAsset thumbnail = null;
        String thumbnailSrc = parser.getAttributeValue(null, "thumbnail");
        if (thumbnailSrc != null && !thumbnailSrc.isEmpty()) {
            // Thumbnails get no size, and an empty thumbnail attribute counts as absent.
            thumbnail = new RasterAsset(new File(articleRoot, thumbnailSrc).toURI(), null);
        }

        return new Tile(content, thumbnail);
    }

    private static void close(InputStream in) {
        // Accepts null, so both public methods can close in finally without checks.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // Nothing left to do with a stream that fails to close.
            }
        }
    }
}
