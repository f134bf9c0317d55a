/*
 * Sign-in as a state-changing operation that sets no owner, so it holds no owner key. On success
 * it applies the freshly fetched entitlements to the library.
 */
package de.renvilio.emag.android.library.operation;

import de.renvilio.emag.android.entitlement.EntitlementService;
import de.renvilio.emag.android.library.model.LibraryModel;

import javax.inject.Inject;

/**
 * Signs the user in with the entitlement server. Fails with a SignInException when the server
 * rejects the credentials.
 */
public class SignIn extends Operation<Void> {

    @Inject EntitlementService _entitlementService;
    @Inject LibraryModel _libraryModel;

    private final String _username;
    private final String _password;

    public static class SignInException extends Exception {
        private static final long serialVersionUID = 1L;

        public SignInException(String message) {
            super(message);
        }
    }

    public SignIn(String username, String password) {
        super(true);
        _username = username;
        _password = password;
    }

    public String getUsername() {
        return _username;
    }

    @Override
    public void doWork() throws Throwable {
        // A false result becomes a SignInException, which execute records as the failure with
        // state FAILED; the library's entitlements then stay as they were.
        if (!_entitlementService.signIn(_username, _password)) {
            throw new SignInException("The credentials of " + _username + " were rejected");
        }
        // Entitlements are fetched only after the server has accepted the credentials.
        _libraryModel.applyEntitlements(_entitlementService.getEntitlements());
    }
}
