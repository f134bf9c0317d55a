package de.renvilio.emag.android.foliomodel;

import java.net.URI;

/**
 * One page of a PDF file; page is 1-based as in the manifest.
 */
public class PdfAsset extends Asset {
    /**
     * 1 is the first page of the file, not 0.
     */
    public int page = 1;

    public PdfAsset() {
    }

    public PdfAsset(URI uri, Dimension size, int page) {
        super(uri, size);
        this.page = page;
    }
}
