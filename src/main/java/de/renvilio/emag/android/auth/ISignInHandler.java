package de.renvilio.emag.android.auth;

import de.renvilio.emag.android.library.operation.SignIn;

/**
 * Starts a sign-in. Returns the started operation, or null while another state-changing operation
 * runs.
 */
public interface ISignInHandler {

	/**
	 * A null result is not a failure; the sign-in may still start later.
	 */
	SignIn signIn(String username, String password);
}
