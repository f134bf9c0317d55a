package de.renvilio.emag.android.content.overlays;

import javax.inject.Inject;

/**
 * On the injects list only; the manifest format in use has no overlays.
 */
public class ImagePanOverlayView {
    @Inject
    public ImagePanOverlayView() {
    }
}
