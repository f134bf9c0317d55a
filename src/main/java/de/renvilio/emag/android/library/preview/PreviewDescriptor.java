package de.renvilio.emag.android.library.preview;

import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.Orientation;

/**
 * Identifies one preview image: a folio's cover in one orientation at one pixel size.
 * A height of 0 means the height follows from the image's aspect ratio at the given width; the
 * prefetchers and the covers only know the width, so both build descriptors that way.
 */
public class PreviewDescriptor {
    public final Folio folio;
    public final Orientation orientation;
    public final Dimension dimensions;

    public PreviewDescriptor(Folio folio, Orientation orientation, Dimension dimensions) {
        this.folio = folio;
        this.orientation = orientation;
        this.dimensions = dimensions;
    }

    /**
     * Value equality, since the descriptor keys the provider's fulfiller map and separately built
     * descriptors for the same preview must share one load.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PreviewDescriptor)) {
            return false;
        }
        final PreviewDescriptor other = (PreviewDescriptor) o;
        // Dimensions are compared by width and height, so separately built Dimension objects
        // match; a null dimensions throws.
        return (folio == null ? other.folio == null : folio.equals(other.folio))
                && orientation == other.orientation
                && dimensions.width == other.dimensions.width
                && dimensions.height == other.dimensions.height;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields equals compares, so equal descriptors always hash alike.
        int result = folio == null ? 0 : folio.hashCode();
        result = 31 * result + (orientation == null ? 0 : orientation.hashCode());
        result = 31 * result + dimensions.width;
        result = 31 * result + dimensions.height;
        return result;
    }

    @Override
    public String toString() {
        // Logs the folio id rather than the whole folio.
        return String.format("%s %s %dx%d", folio == null ? null : folio.getId(), orientation, dimensions.width, dimensions.height);
    }
}
