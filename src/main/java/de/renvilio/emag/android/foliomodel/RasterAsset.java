package de.renvilio.emag.android.foliomodel;

import java.net.URI;

/**
 * A bitmap image: tile content or a browse thumbnail.
 */
public class RasterAsset extends Asset {
    public RasterAsset() {
    }

    /**
     * Thumbnails read from manifests pass a null size.
     */
    public RasterAsset(URI uri, Dimension size) {
        super(uri, size);
    }
}
