/*
 * Main library activity. It picks an HTML or native library fragment, opens the authentication
 * dialog, and routes sign-in requests. The library fragment is registered under
 * "libraryFragmentTag"; signIn looks it up by that tag to decide who handles the request. Services
 * are injected in the constructor from the application graph.
 */
package de.renvilio.emag.android;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import de.renvilio.emag.android.auth.AuthProgressDialogFactory;
import de.renvilio.emag.android.auth.AuthenticationFragment;
import de.renvilio.emag.android.auth.AuthenticationHandlerFactory;
import de.renvilio.emag.android.auth.ISignInHandler;
import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.library.operation.SignIn;
import de.renvilio.emag.android.purchasing.PurchasingActivity;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.utils.AssetUtils;
import de.renvilio.emag.android.utils.DeviceUtils;
import de.renvilio.emag.android.utils.ExternalIntentHandler;
import de.renvilio.emag.android.utils.NetworkUtils;

import javax.inject.Inject;

public class LibraryActivity extends PurchasingActivity implements ISignInHandler {
	@Inject DeviceUtils _deviceUtils;
	@Inject LibraryModel _libraryModel;
	@Inject ExternalIntentHandler _externalIntentHandler;
	@Inject AuthenticationHandlerFactory _authenticationHandlerFactory;
	@Inject AuthProgressDialogFactory _authProgressDialogFactory;
	@Inject NetworkUtils _networkUtils;
	@Inject SettingsService _settingsService;
	@Inject AssetUtils _assetUtils;
	
	/**
	 * Requires MainApplication.onCreate to have run, since getApplication() and the graph are set
	 * there.
	 */
	public LibraryActivity() {
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finish when started in a new task while not being the task root.
        if(!isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK) {
        	DpsLog.w(DpsLogCategory.ACTIVITY, "FolioActivity should only launch as the root activity. Finishing.");
        	finish();
            return;
        }
        
        // Orientation is applied before the layout is inflated.
        _deviceUtils.setOrientationFromManifestLock(this);
        super.setContentView(R.layout.activity_library_new);
        
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        final String libraryFragmentTag = "libraryFragmentTag";
        // After recreation the fragment manager already holds the fragment, so it is reused and
        // the HTML/native choice is not made again.
        Fragment newFragment = getFragmentManager().findFragmentByTag(libraryFragmentTag);
        
        if (newFragment == null){
        	// The choice depends only on whether the HTML library assets exist.
        	if (isHTMLLibraryEnabled()) {
        		newFragment = new HtmlLibraryFragment();
        	}
        	else {
        		newFragment = new NativeLibraryFragment();
        	}
        }
        // replace, not add, so the container holds exactly one library fragment under the tag that
        // signIn searches for.
        fragmentTransaction.replace(R.id.library_container,newFragment,libraryFragmentTag);
        fragmentTransaction.commit();
    }

	/**
	 * True exactly when the HTML library is in use, since both read the same asset check.
	 */
	public boolean shouldDisableNativeAlert() {
		return isHTMLLibraryEnabled();
	}
	
	private boolean isHTMLLibraryEnabled() {
		return _assetUtils.isHtmlLibraryAvailable();
	}

	public void showAuthentication() {
		String tag = "authDialog";
		FragmentManager fragmentManager = getFragmentManager();
		Fragment authenticationFragment = fragmentManager.findFragmentByTag(tag);
		// only show the dialog if it is not already shown
		if (authenticationFragment==null){
			AuthenticationFragment authFragment = new AuthenticationFragment();
			authFragment.show(getFragmentManager(),tag);
			// Running the show transaction at once registers the tag right away, so a second call
			// made straight after finds the dialog and does not open a duplicate.
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public SignIn signIn(final String username, final String password) {
		ISignInHandler signInHandler = null;
		FragmentManager fragmentManager = getFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag("libraryFragmentTag");		
		SignIn signInOperation = null;
		if (fragment instanceof ISignInHandler) {
			signInHandler = (ISignInHandler)fragment; 
			signInOperation = signInHandler.signIn(username, password);
		} else {
			signInOperation = _libraryModel.signIn(username, password);
		}
		
		// On null, a one-shot handler retries the same credentials once the current state-changing
		// operation is removed. The retry's result is not returned to this caller, and if the
		// retry also gets null it registers another one-shot handler.
		if (signInOperation == null) {
			_libraryModel.getCurrentStateChangingOperation().getRemovedSignal().addOnce(new Signal.Handler() {
				@Override
				public void onDispatch(Object model) {
					signIn(username, password);
				};
			});
		}
		
		return signInOperation;	
	}

}
