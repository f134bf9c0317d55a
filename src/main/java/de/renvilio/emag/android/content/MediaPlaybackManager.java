package de.renvilio.emag.android.content;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * On the injects list only; the content in use plays no media.
 */
@Singleton
public class MediaPlaybackManager {
    @Inject
    public MediaPlaybackManager() {
    }
}
