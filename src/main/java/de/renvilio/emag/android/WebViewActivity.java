/*
 * Displays one web page full-screen. The constructor injects WebViewUtils, and onCreate creates a
 * WebView, applies the viewer configuration to it before showing it, and loads the URL from the
 * intent's "url" extra; the view stays blank when that extra is absent.
 */
package de.renvilio.emag.android;

import android.os.Bundle;
import android.webkit.WebView;

import de.renvilio.emag.android.utils.DpsFragmentActivity;
import de.renvilio.emag.android.web.WebViewUtils;

import javax.inject.Inject;

/**
 * Shows the page given by the intent extra "url" in a full-screen web view.
 */
public class WebViewActivity extends DpsFragmentActivity {

	@Inject
	WebViewUtils _webViewUtils;

	private WebView _webView;

	public WebViewActivity() {
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_webView = new WebView(this);
		_webViewUtils.applyViewerConfig(_webView);
		setContentView(_webView);
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			_webView.loadUrl(url);
		}
	}
}
