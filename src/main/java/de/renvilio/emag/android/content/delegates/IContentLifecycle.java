package de.renvilio.emag.android.content.delegates;

import de.renvilio.emag.android.content.IContent;
import de.renvilio.emag.android.signal.Signal;

/**
 * Lifecycle and ready state of one piece of content. Ready-to-display handlers receive the owning
 * IContent on every ready-state change, on any thread.
 */
public interface IContentLifecycle {

    /**
     * Declared from least to most ready; ContentReadyHandler compares ordinals.
     */
    enum ReadyState {
        NOT_READY,
        PREVIEW_READY,
        READY
    }

    /**
     * UNLOADED: nothing held; LOADED: content is loaded or loading (the view is attached).
     */
    enum LifecycleState {
        /**
         * CrossfadeView sets these on attach and detach; HtmlAssetView sets LOADED in its
         * constructor.
         */
        UNLOADED,
        LOADED
    }

    /**
     * May be read from any thread; ContentLifecycleDelegate keeps the value in a volatile field.
     */
    ReadyState getReadyState();

    LifecycleState getLifecycleState();

    void addReadyToDisplayHandler(Signal.Handler<IContent> handler);

    void removeReadyToDisplayHandler(Signal.Handler<IContent> handler);
}
