package de.renvilio.emag.android.auth;

import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.library.operation.Operation;
import de.renvilio.emag.android.library.operation.SignIn;
import de.renvilio.emag.android.model.PropertyChange;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.utils.concurrent.ThreadUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * Reports the outcome of one sign-in to its listener, on the UI thread. Start it before the
 * sign-in is requested: when the request is deferred (another state-changing operation runs), the
 * handler follows the SignIn that the library model starts later.
 */
public class AuthenticationHandler {

	public interface Listener {
		void onSignInSucceeded();

		void onSignInFailed();
	}

	@Inject
	LibraryModel _libraryModel;
	@Inject
	ThreadUtils _threadUtils;

	private Listener _listener;
	private Operation<?> _signIn = null;
	/**
	 * Set by the first report; after that the handler attaches to nothing and reports nothing
	 * more.
	 */
	private boolean _finished = false;

	private final Signal.Handler<List<PropertyChange<LibraryModel>>> _libraryChangedHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
		@Override
		public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
			for (PropertyChange<LibraryModel> change : changes) {
				// A deferred sign-in becomes visible here, when the model makes it the current
				// state-changing operation.
				if (change.getPropertyName().equals("currentStateChangingOperation")) {
					Operation<?> operation = _libraryModel.getCurrentStateChangingOperation();
					if (operation instanceof SignIn) {
						watch((SignIn) operation);
					}
				}
			}
		}
	};

	AuthenticationHandler(Listener listener) {
		_listener = listener;
	}

	public void start() {
		_libraryModel.getChangedSignal().add(_libraryChangedHandler);
	}

	/**
	 * Follows the given sign-in; null (a deferred request) keeps waiting for the next one.
	 */
	public void watch(SignIn signIn) {
		if (signIn != null) {
			attach(signIn);
		}
	}

	/**
	 * Stops reporting.
	 */
	public synchronized void stop() {
		_libraryModel.getChangedSignal().remove(_libraryChangedHandler);
		_listener = null;
	}

	private <T> void attach(final Operation<T> operation) {
		synchronized (this) {
			// The same SignIn may arrive through both watch and the signal. It is attached only
			// once.
			if (_signIn == operation || _finished) {
				return;
			}
			_signIn = operation;
		}
		operation.getWorkDoneSignal().addOnce(new Signal.Handler<Operation<T>>() {
			@Override
			public void onDispatch(Operation<T> done) {
				finish(done);
			}
		});
		// It may have finished before the handler was added.
		if (operation.isDone()) {
			finish(operation);
		}
	}

	private void finish(Operation<?> operation) {
		final Listener listener;
		synchronized (this) {
			// Both the signal and the isDone check can call this. Only the first call for the
			// watched operation reports.
			if (_finished || operation != _signIn) {
				return;
			}
			_finished = true;
			// Read under the lock, because stop() clears it.
			listener = _listener;
		}
		// Once there is a result, no later operation is followed.
		stop();
		if (listener == null) {
			return;
		}
		// Success needs no throwable, no cancellation and a signed-in model. Any other outcome is
		// reported as failure.
		final boolean succeeded = operation.getThrowable() == null && !operation.isCancelled()
				&& _libraryModel.isSignedIn();
		// Delivered on the UI thread, because listeners update views.
		_threadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (succeeded) {
					listener.onSignInSucceeded();
				} else {
					listener.onSignInFailed();
				}
			}
		});
	}
}
