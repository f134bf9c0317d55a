package de.renvilio.emag.android.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WebViewUtils {

	@Inject
	public WebViewUtils() {
	}

	/**
	 * Settings every viewer web view needs: JavaScript and DOM storage for content and web pages,
	 * file and content access for pages unpacked on the device, and media that may start without
	 * a tap (video and audio overlays).
	 */
	public void applyViewerConfig(WebView webView) {
		// Changes only this view. Call it before the first load so that the first page sees these
		// settings.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);
		settings.setMediaPlaybackRequiresUserGesture(false);
		// Script may open windows only in response to user action.
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
	}
}
