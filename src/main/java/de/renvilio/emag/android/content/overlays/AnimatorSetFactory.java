package de.renvilio.emag.android.content.overlays;

/**
 * Provided as an application singleton by ApplicationModule; the content in use has no animated
 * overlays.
 */
public class AnimatorSetFactory {
    /**
     * Plain no-argument constructor, so the module's provider method can simply call new.
     */
    public AnimatorSetFactory() {
    }
}
