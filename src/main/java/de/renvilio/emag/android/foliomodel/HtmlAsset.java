package de.renvilio.emag.android.foliomodel;

import java.net.URI;

/**
 * An HTML page shown by HtmlAssetView.
 */
public class HtmlAsset extends Asset {
    public HtmlAsset() {
    }

    /**
     * size comes from the tile's width and height, or is null.
     */
    public HtmlAsset(URI uri, Dimension size) {
        super(uri, size);
    }
}
