package de.renvilio.emag.android.auth;

import de.renvilio.emag.android.signal.Signal;

/**
 * The app-wide sign-in state. The signal dispatches the new state on every sign-in and sign-out.
 */
public interface AuthenticationProvider {

	Signal<Boolean> getAuthenticationChangedSignal();

	boolean isAuthenticated();
}
