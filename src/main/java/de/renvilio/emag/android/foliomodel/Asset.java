package de.renvilio.emag.android.foliomodel;

import java.io.Serializable;
import java.net.URI;

/**
 * A file inside an article folder. uri is an absolute file URI; size is the authored pixel size,
 * null when the manifest gives none.
 */
public class Asset implements Serializable {
    public URI uri = null;
    public Dimension size = null;

    public Asset() {
    }

    public Asset(URI uri, Dimension size) {
        this.uri = uri;
        this.size = size;
    }

    @Override
    public String toString() {
        // Only the URI is shown; size is left out.
        return getClass().getSimpleName() + "(" + uri + ")";
    }
}
