package de.renvilio.emag.android.folioview.model;

import javax.inject.Inject;

/**
 * Named only in ApplicationModule's injects list; nothing in the app needs members of it yet.
 */
public class VideoOverlayViewModel {
    /**
     * The injectable no-argument constructor lets the injector build it without any bindings.
     */
    @Inject
    public VideoOverlayViewModel() {
    }
}
