package de.renvilio.emag.android.content;

import de.renvilio.emag.android.content.delegates.IContentLifecycle;
import de.renvilio.emag.android.content.overlays.IOverlayView;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.utils.concurrent.ThreadUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks the ready state of a list of IContent items and notifies the
 * ContentReadyListener appropriately when all of the content is ready for
 * display.
 */
public class ContentReadyHandler implements Signal.Handler<IContent> {

    // pending content not ready yet for display
    private final Set<IContent> _pendingContent;

    // ready content
    private final Set<IContent> _readyContent;

    // downstream client to be notified of content changes
    private final ContentReadyListener _listener;

    // whether ready state tracking is currently enabled
    private boolean _enabled;

    // flag used to remember whether we have notified the content ready listener
    // about displaying the full set of content
    private boolean _contentShown;

    // key used to target content ready changes to the target listener
    private final Object _key;

    // reference to the list of content passed in by the client
    private final List<IContent> _contentList;

    // ready state of content as specified by client
    private final IContentLifecycle.ReadyState _readyState;

    // pre-computed ordinal value for the expected ready state
    private final int _readyStateOrdinal;

    /**
     * Used to move signal handling onto the UI thread so the two sets are only touched there.
     */
    private final ThreadUtils _threadUtils;

    /**
     * Construct a new handler to track ready content.
     * 
     * @param key
     *            key used to target content ready changes to the target
     *            listener.
     * @param contentList
     *            request list of content to be tracked
     * @param listener
     *            downstream client to be notified of content changes
     * @param readyState
     *            ready state of content to be tracked
     * @param threadUtils
     *            ThreadUtil instance
     */
    public ContentReadyHandler(final Object key, final List<IContent> contentList,
                               ContentReadyListener listener, IContentLifecycle.ReadyState readyState, final ThreadUtils threadUtils) {
        // save constructor args first
        _pendingContent = new HashSet<IContent>();
        _readyContent = new HashSet<IContent>();
        _enabled = true;
        _contentShown = false;
        _threadUtils = threadUtils;
        _key = key;
        _listener = listener;
        _contentList = contentList;
        _readyState = readyState;
        _readyStateOrdinal = readyState.ordinal();

        // iterate over all content
        for (IContent content : contentList) {
            IContentLifecycle delegate = content.getLifecycleDelegate();

            // put content in either our pending or ready lists depending on
            // whether it's already ready to be displayed
            if (delegate.getReadyState().ordinal() >= _readyStateOrdinal) {
                _readyContent.add(content);
            } else {
                _pendingContent.add(content);
            }
            // finally, register ourselves to listen to content change signals
            content.getLifecycleDelegate().addReadyToDisplayHandler(this);
        }

        // With an empty list or all items already ready, the listener is told to show content
        // immediately from inside the constructor.
        updateContentShown();
    }

    /**
     * Enable/disable ready state tracking.
     * 
     * <p>
     * When enabled, client will be updated if all content is ready or not.
     * Otherwise, client will not be sent updates on the ready state of the
     * content.
     * 
     * @param enabled
     *            true for enabled, false otherwise
     */
    public void setEnabled(boolean enabled) {
        // only do something if the state has actually changed
        if (_enabled != enabled) {
            // save new state
            _enabled = enabled;

            // iterate over all content
            for (IContent content : _contentList) {

                // Re-enabling reclassifies every item from its current state, since changes while
                // disabled were not tracked.
                if (_enabled) {
                    // enable new content

                    IContentLifecycle delegate = content.getLifecycleDelegate();
                    // put this content into ready or pending depending on its state
                    if (delegate.getReadyState().ordinal() >= _readyStateOrdinal) {
                        _readyContent.add(content);
                        _pendingContent.remove(content);
                    } else {
                        _pendingContent.add(content);
                        _readyContent.remove(content);
                    }

                    // finally, listen to content state changes
                    content.getLifecycleDelegate().addReadyToDisplayHandler(this);

                } else {
                    // disable existing content

                    // remove handlers and clear; the listener is not notified
                    // while disabled.
                    content.getLifecycleDelegate().removeReadyToDisplayHandler(this);
                    // Clearing inside the loop repeats harmlessly; the sets end empty and the
                    // listener gets no hide call, so _contentShown keeps its old value.
                    _pendingContent.clear();
                    _readyContent.clear();
                }
            }
            if (_enabled) {
                // Can notify at once if the state differs from before disabling.
                updateContentShown();
            }
        }
    }

    /**
     * Content ready-state change signal has been dispatched by {@link IContent}.
     * 
     * <p>
     * This could be on any thread; the call is forwarded to the UI thread
     * before the internal state is updated.
     * 
     * @param data
     *            content item whose ready state changed
     */
    @Override
    public void onDispatch(final IContent data) {
        // Signals from background threads are re-posted and handled later on the UI thread, so the
        // state read then may be newer than when the signal fired.
        if (!_threadUtils.isMainThread()) {
            _threadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    onDispatch(data);
                }
            });

            return;
        }

        // only do something if processing is enabled
        if (_enabled) {

            // determine if this content is ready-to-display or not, then update
            // internal state and inform listener to update idle state
            final IContentLifecycle.ReadyState state = data.getLifecycleDelegate().getReadyState();

            // Moves the item between sets so each item sits in exactly one of them.
            if (state.ordinal() >= _readyStateOrdinal) {
                _readyContent.add(data);
                _pendingContent.remove(data);
            } else {
                _pendingContent.add(data);
                _readyContent.remove(data);
            }

            DpsLog.v(DpsLogCategory.FOLIO_VIEW,
                    "ContentReadyHandler.onDispatch(key=%s) readyState=%s/%s, pendingCount=%d, readyCount=%d, %s %s",
                    _key, state, _readyState, _pendingContent.size(),
                    _readyContent.size(), data.getClass().getSimpleName(),
                    (data instanceof IOverlayView) ? ((IOverlayView) data).getData().id : null);

            // update content shown state and notify
            updateContentShown();
        }
    }

    /**
     * Decide if it's time to show all of the tracked content or not.
     */
    private void updateContentShown() {
        // do we have any pending items left?
        if (_pendingContent.isEmpty()) {
            // no pending left

            // notify listener only if we've been waiting for the go ahead
            if (!_contentShown) {
                // The flag is set before the callback so a reentrant update does not notify twice.
                _contentShown = true;
                _listener.onShowContent(_key);
            }
        } else {
            // have pending items

            // only inform listener if we've been showing content before
            if (_contentShown) {
                // Show and hide therefore always alternate; repeated readiness changes that leave
                // the overall state unchanged send nothing.
                _contentShown = false;
                _listener.onHideContent(_key);
            }
        }
    }

    /**
     * An interface to be implemented by clients interested in ready state
     * changes for a list of content objects.
     */
    public interface ContentReadyListener {
        void onShowContent(Object key);

        void onHideContent(Object key);
    }
}
