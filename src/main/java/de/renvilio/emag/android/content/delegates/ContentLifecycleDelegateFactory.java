package de.renvilio.emag.android.content.delegates;

import javax.inject.Inject;

/**
 * On the injects list only; content views build their ContentLifecycleDelegate directly.
 */
public class ContentLifecycleDelegateFactory {
    @Inject
    public ContentLifecycleDelegateFactory() {
    }
}
