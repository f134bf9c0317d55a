package de.renvilio.emag.android.library.preview;

import de.renvilio.emag.android.image.RefCountedBitmap;

/**
 * A blocking source of preview bitmaps.
 */
public interface PreviewProvider {
    /**
     * Loads the preview for the descriptor. The caller owns the one reference of the returned
     * bitmap and must release it.
     *
     * @return the preview, or null if this source has none
     */
    RefCountedBitmap getPreview(PreviewDescriptor descriptor);
}
