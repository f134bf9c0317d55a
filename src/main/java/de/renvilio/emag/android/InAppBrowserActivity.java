/*
 * Hosts an in-app browser fragment in the target container. The fragment is added on first
 * creation. On recreation its reference is restored from the saved state under "browser_fragment",
 * and onSaveInstanceState stores it under the same key for the next restore.
 */
package de.renvilio.emag.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import de.renvilio.emag.android.utils.DpsFragmentActivity;
import de.renvilio.emag.android.webview.InAppBrowserFragment;

public class InAppBrowserActivity extends DpsFragmentActivity {
	
	/**
	 * Kept so onSaveInstanceState can put this exact instance into the bundle.
	 */
	private Fragment _fragment = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inappbrowser);

		if (savedInstanceState == null) {
			addFragment();
		} else {
			_fragment = getSupportFragmentManager().getFragment(
					savedInstanceState, "browser_fragment");
			// If the saved state holds no fragment under the key, a new one is added instead of
			// leaving the container empty.
			if (_fragment == null) {
				addFragment();
			}

		}
	}
	
	/**
	 * add our {@link InAppBrowserFragment} to this {@link Activity}
	 */
	private void addFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		_fragment = new InAppBrowserFragment();
		_fragment.setRetainInstance(true);
		// The tag is the same string used as the bundle key in onCreate and onSaveInstanceState.
		fragmentTransaction.add(R.id.target_container,
				_fragment, "browser_fragment");
		fragmentTransaction.commit();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Guards putFragment, which needs a fragment instance; restoring then falls back to
		// addFragment.
		if (_fragment != null) {
			getSupportFragmentManager().putFragment(outState,
					"browser_fragment", _fragment);
		}
	}
}
