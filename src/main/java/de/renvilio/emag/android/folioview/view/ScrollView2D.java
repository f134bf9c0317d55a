package de.renvilio.emag.android.folioview.view;

import javax.inject.Inject;

/**
 * Named only in ApplicationModule's injects list; nothing in the app needs members of it yet.
 */
public class ScrollView2D {
    /**
     * The injectable no-argument constructor lets the injector build it without any bindings.
     */
    @Inject
    public ScrollView2D() {
    }
}
