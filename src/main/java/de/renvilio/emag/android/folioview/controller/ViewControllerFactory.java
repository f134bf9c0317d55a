package de.renvilio.emag.android.folioview.controller;

import javax.inject.Inject;

/**
 * Named only in ApplicationModule's injects list; nothing in the app needs members of it yet.
 */
public class ViewControllerFactory {
    /**
     * The injectable no-argument constructor lets the injector build it without any bindings.
     */
    @Inject
    public ViewControllerFactory() {
    }
}
