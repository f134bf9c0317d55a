package de.renvilio.emag.android.content.overlays.binding;

import javax.inject.Inject;

/**
 * Holder of the overlay action tasks, which are on the injects list only; the manifest format in
 * use has no overlays.
 */
public class OverlayActionTasks {

    /**
     * Static nested, so the injector can build it without an OverlayActionTasks instance.
     */
    public static class OpenLinkActionTask {
        @Inject
        public OpenLinkActionTask() {
        }
    }

    public static class ParallelActionTask {
        @Inject
        public ParallelActionTask() {
        }
    }
}
