package de.renvilio.emag.android.content.overlays;

import de.renvilio.emag.android.content.IContent;
import de.renvilio.emag.android.foliomodel.Overlay;

/**
 * Content that shows an overlay of a tile.
 */
public interface IOverlayView extends IContent {
    /**
     * Returns the overlay model entry that this view displays.
     */
    Overlay getData();
}
