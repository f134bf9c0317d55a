/*
 * Collects credentials and runs one sign-in at a time. A tap on the button validates the fields,
 * shows a progress dialog, creates and starts a fresh AuthenticationHandler, asks the host
 * activity to sign in and passes the returned operation to the handler. The handler calls back on
 * the UI thread: on success the progress is hidden and the dialog dismissed, and on failure the
 * progress is hidden and a message shown. Destroying the view stops the handler and removes the
 * progress dialog.
 */
package de.renvilio.emag.android.auth;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.library.operation.SignIn;

import javax.inject.Inject;

/**
 * The sign-in dialog: e-mail address, password, a message line and a sign-in button. The host
 * activity (an ISignInHandler) starts the sign-in; the dialog closes when it succeeds.
 */
public class AuthenticationFragment extends DialogFragment implements AuthenticationHandler.Listener {

	@Inject
	AuthenticationHandlerFactory _authenticationHandlerFactory;
	@Inject
	AuthProgressDialogFactory _authProgressDialogFactory;

	private EditText _emailField;
	private EditText _passwordField;
	private TextView _messageView;
	private ProgressDialog _progressDialog = null;
	private AuthenticationHandler _authenticationHandler = null;

	public AuthenticationFragment() {
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null) {
			getDialog().setTitle(R.string.auth_title);
		}
		View view = inflater.inflate(R.layout.fragment_authentication, container, false);
		_emailField = (EditText) view.findViewById(R.id.auth_email);
		_passwordField = (EditText) view.findViewById(R.id.auth_password);
		_messageView = (TextView) view.findViewById(R.id.auth_message);
		view.findViewById(R.id.auth_sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		stopHandler();
		hideProgress();
		super.onDestroyView();
	}

	private void signIn() {
		String email = _emailField.getText().toString().trim();
		String password = _passwordField.getText().toString();
		// The e-mail address is trimmed but the password is not, so a password made only of spaces
		// passes this check.
		if (email.isEmpty() || password.isEmpty()) {
			_messageView.setText(R.string.auth_empty_fields);
			return;
		}
		// A host that cannot sign in gets no progress and no message; the tap does nothing.
		if (!(getActivity() instanceof ISignInHandler)) {
			return;
		}
		_messageView.setText(null);
		_progressDialog = _authProgressDialogFactory.createProgressDialog(getActivity());
		_progressDialog.show();

		// Drops the handler of any earlier sign-in before a new one is created.
		stopHandler();
		_authenticationHandler = _authenticationHandlerFactory.createAuthenticationHandler(this);
		// Started first, so neither a quick nor a deferred sign-in is missed.
		_authenticationHandler.start();
		SignIn signIn = ((ISignInHandler) getActivity()).signIn(email, password);
		// The field can already be null here if a callback cleared it while the activity's signIn
		// ran.
		if (_authenticationHandler != null) {
			_authenticationHandler.watch(signIn);
		}
	}

	@Override
	public void onSignInSucceeded() {
		_authenticationHandler = null;
		hideProgress();
		if (isAdded()) {
			// Allows state loss because the result may arrive after the activity has saved its
			// state.
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onSignInFailed() {
		_authenticationHandler = null;
		hideProgress();
		if (_messageView != null) {
			_messageView.setText(R.string.auth_failed);
		}
	}

	private void stopHandler() {
		if (_authenticationHandler != null) {
			_authenticationHandler.stop();
			_authenticationHandler = null;
		}
	}

	private void hideProgress() {
		if (_progressDialog != null) {
			_progressDialog.dismiss();
			_progressDialog = null;
		}
	}
}
