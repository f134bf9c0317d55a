/*
 * Drives a ContentReadyHandler with content items whose lifecycle delegates have their ready state
 * set directly, and records every show and hide call it makes to a listener as a string. Each test
 * builds the handler through the handler helper, which passes the key, the items, the recording
 * listener, the required state and the ThreadUtils from the application graph. It then changes
 * item states and compares the record. The record is an instance field, and JUnit creates a new
 * instance for each test method, so each test starts with an empty record.
 */
package de.renvilio.emag.android.content;

import static de.renvilio.emag.android.content.delegates.IContentLifecycle.ReadyState.NOT_READY;
import static de.renvilio.emag.android.content.delegates.IContentLifecycle.ReadyState.PREVIEW_READY;
import static de.renvilio.emag.android.content.delegates.IContentLifecycle.ReadyState.READY;
import static org.junit.Assert.assertEquals;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.content.delegates.ContentLifecycleDelegate;
import de.renvilio.emag.android.content.delegates.IContentLifecycle;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContentReadyHandlerTest {
	/**
	 * Listener calls are appended here in call order as "show <key>" or "hide <key>", so one
	 * equals check covers both the order and the absence of repeated calls.
	 */
	private final List<String> _events = new ArrayList<String>();
	private final ContentReadyHandler.ContentReadyListener _listener = new ContentReadyHandler.ContentReadyListener() {
		@Override
		public void onShowContent(Object key) {
			_events.add("show " + key);
		}

		@Override
		public void onHideContent(Object key) {
			_events.add("hide " + key);
		}
	};

	/**
	 * Minimal IContent whose only behaviour is its lifecycle delegate. The constructor sets the
	 * start state before any handler is built on the item, so the handler sees that state from the
	 * outset.
	 */
	private static class Content implements IContent {
		final ContentLifecycleDelegate _delegate =
				new ContentLifecycleDelegate(this, MainApplication.getApplication().getApplicationGraph().get(SignalFactory.class));

		Content(IContentLifecycle.ReadyState state) {
			_delegate.setReadyState(state);
		}

		@Override
		public IContentLifecycle getLifecycleDelegate() {
			return _delegate;
		}
	}

	/**
	 * Shown once every item has reached the required state, hidden once when one falls back,
	 * shown again when all are back; show and hide alternate without repeats.
	 */
	@Test
	public void showsWhenAllContentIsReadyAndHidesWhenOneFallsBack() {
		Content a = new Content(NOT_READY);
		Content b = new Content(PREVIEW_READY);
		handler("page", READY, a, b);
		// b is still PREVIEW_READY, below the required READY, so a alone reaching READY shows
		// nothing.
		a._delegate.setReadyState(READY);
		assertEquals(Collections.emptyList(), _events);
		b._delegate.setReadyState(READY);
		assertEquals(Arrays.asList("show page"), _events);
		// Both items fall back in a row but only one hide is recorded: the handler reports a
		// change of the overall state, not of each item.
		a._delegate.setReadyState(PREVIEW_READY);
		b._delegate.setReadyState(NOT_READY);
		assertEquals(Arrays.asList("show page", "hide page"), _events);
		// The first return to READY still leaves b not ready, so only the second return produces
		// the show.
		a._delegate.setReadyState(READY);
		b._delegate.setReadyState(READY);
		assertEquals(Arrays.asList("show page", "hide page", "show page"), _events);
	}

	/** Nothing pending shows at once; a more ready state than required counts as ready. */
	@Test
	public void showsAtOnceWhenNothingIsPending() {
		// With no content at all, the show happens inside the constructor, before any state
		// change.
		handler("none", READY);
		// PREVIEW_READY is required here, and a READY item counts as well, so both items are ready
		// from the start.
		handler("preview", PREVIEW_READY, new Content(READY), new Content(PREVIEW_READY));
		assertEquals(Arrays.asList("show none", "show preview"), _events);
	}

	/** A disabled handler tells nothing; enabled again it tells the change it missed, only that. */
	@Test
	public void aDisabledHandlerIsSilentAndCatchesUpWhenEnabled() {
		Content a = new Content(READY);
		ContentReadyHandler handler = handler("page", READY, a);
		handler.setEnabled(false);
		a._delegate.setReadyState(NOT_READY);
		assertEquals(Arrays.asList("show page"), _events);
		handler.setEnabled(true);
		assertEquals(Arrays.asList("show page", "hide page"), _events);
		// Two changes while disabled end where they began (NOT_READY to READY to NOT_READY), so
		// enabling reports nothing new.
		handler.setEnabled(false);
		a._delegate.setReadyState(READY);
		a._delegate.setReadyState(NOT_READY);
		handler.setEnabled(true);
		assertEquals(Arrays.asList("show page", "hide page"), _events);
		a._delegate.setReadyState(READY);
		assertEquals(Arrays.asList("show page", "hide page", "show page"), _events);
	}

	/** A change signalled on a loader thread is taken on the main thread. */
	@Test
	public void readinessFromAnotherThreadIsHandledOnTheMainThread() throws InterruptedException {
		Content a = new Content(NOT_READY);
		handler("page", READY, a);
		// The state is set on a plain thread. After join the change has been made but the record
		// is still empty, so the handler must pass it to the main looper instead of calling the
		// listener directly.
		Thread loader = new Thread(() -> a._delegate.setReadyState(READY));
		loader.start();
		loader.join();
		assertEquals(Collections.emptyList(), _events);
		// Robolectric runs work posted to the main looper only when it is idled, so this is where
		// the show happens.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("show page"), _events);
	}

	/**
	 * Tests keep the returned handler only when they need setEnabled; the varargs become the
	 * content list, which may be empty.
	 */
	private ContentReadyHandler handler(String key, IContentLifecycle.ReadyState state, IContent... content) {
		return new ContentReadyHandler(key, Arrays.asList(content), _listener, state,
				MainApplication.getApplication().getApplicationGraph().get(ThreadUtils.class));
	}
}
