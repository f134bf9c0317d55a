/*
 * Shows the bundled banner page in a WebView with JavaScript on and gives it its own
 * LibraryApiMediator under the same bridge name HtmlLibraryView uses, so the banner's script calls
 * reach the app the same way. All setup happens once, in the constructor.
 */
package de.renvilio.emag.android.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.jsapi.LibraryApiMediator;
import de.renvilio.emag.android.web.WebViewUtils;

import javax.inject.Inject;

/**
 * The banner above the cover grid: shows assets/banner/index.html, whose sign-in button reaches
 * the "authenticationService" through the same bridge as the HTML library.
 */
public class EntitlementBannerView extends WebView {

	public static final String BANNER_URL = "file:///android_asset/banner/index.html";

	@Inject
	WebViewUtils _webViewUtils;

	private final LibraryApiMediator _mediator;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public EntitlementBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Injection must come first, because the next line already uses _webViewUtils.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_webViewUtils.applyViewerConfig(this);
		getSettings().setJavaScriptEnabled(true);
		_mediator = new LibraryApiMediator(this);
		// The interface is added before loadUrl so the object exists when the page's script first
		// runs.
		addJavascriptInterface(_mediator, HtmlLibraryView.BRIDGE_NAME);
		loadUrl(BANNER_URL);
	}
}
