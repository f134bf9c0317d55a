package de.renvilio.emag.android.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.jsapi.LibraryApiMediator;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.web.WebViewUtils;

import javax.inject.Inject;

/**
 * Shows the publisher's HTML library (assets/library/index.html). The page reaches the app through
 * the JavaScript object {@value #BRIDGE_NAME} ({@code out(json)}); the app answers by calling
 * {@code <bridgeLocation>.input(messages, command)}.
 */
public class HtmlLibraryView extends WebView {

	public static final String BRIDGE_NAME = "libraryBridge";
	public static final String LIBRARY_URL = "file:///android_asset/library/index.html";

	@Inject
	WebViewUtils _webViewUtils;
	@Inject
	LibraryModel _libraryModel;

	private final LibraryApiMediator _mediator;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public HtmlLibraryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_webViewUtils.applyViewerConfig(this);
		getSettings().setJavaScriptEnabled(true);
		_mediator = new LibraryApiMediator(this);
		// Added before loadUrl because WebView exposes the object only to pages loaded afterwards.
		addJavascriptInterface(_mediator, BRIDGE_NAME);
		loadUrl(LIBRARY_URL);
		// Starts the first library update, which LibraryModel's constructor leaves to the views. A
		// null result, when another state-changing operation runs, is ignored.
		_libraryModel.update();
	}
}
