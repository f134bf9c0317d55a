package de.renvilio.emag.android.content;

import de.renvilio.emag.android.content.delegates.IContentLifecycle;

/**
 * Anything shown in a tile or overlay. Instances are kept in hash sets, so they keep identity
 * equality.
 */
public interface IContent {
    /**
     * Returns the lifecycle that holds this content's ready and load states.
     */
    IContentLifecycle getLifecycleDelegate();
}
