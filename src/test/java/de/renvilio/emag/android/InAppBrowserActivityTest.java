/*
 * Follows one http link from an HTML article into InAppBrowserActivity, then checks the browser's
 * action bar against the page's state. The test builds an HtmlAssetView on a bare activity and
 * takes the intent its client starts. It launches the browser with that intent, then feeds load
 * progress and history by hand. It loads a second page, goes back and forward, opens the page in
 * another app and recreates the activity, checking the buttons after each step.
 */
package de.renvilio.emag.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import dagger.ObjectGraph;

import de.renvilio.emag.android.content.HtmlAssetView;
import de.renvilio.emag.android.content.LoadPriority;
import de.renvilio.emag.android.foliomodel.HtmlAsset;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.ActivityLifecycleService;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * An HTML article's link opens the in-app browser. The host's web views load nothing, so the test
 * plays the engine: it enters loaded pages into the view's history and reports their progress.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InAppBrowserActivityTest {
	/**
	 * Both pages name port 8765, but no server is reached, because the host's web views load
	 * nothing.
	 */
	private static final String PAGE1 = "http://localhost:8765/web/page1.html";
	private static final String PAGE2 = "http://localhost:8765/web/page2.html";

	@Test
	public void browsesBackAndForthOpensOutsideAndKeepsThePageAcrossRecreation() throws Exception {
		Host.prepare();
		// The graph supplies the SignalFactory and ActivityLifecycleService that the article
		// view's constructor takes.
		ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
		Activity reader = Robolectric.setupActivity(Activity.class);
		HtmlAssetView article = new HtmlAssetView(reader, new HtmlAsset(new URI("file:///folio/a3/index.html"), null),
				LoadPriority.ContentType.TILE_FOREGROUND, null, false, graph.get(SignalFactory.class),
				graph.get(ActivityLifecycleService.class));
		// True means the article's client took the http link and did not load it itself; the
		// activity it started is read back next.
		assertTrue(shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, PAGE1));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InAppBrowserActivity.class.getName(), intent.getComponent().getClassName());

		// The intent carries PAGE1, and the web view reports it as its URL right after setup.
		ActivityController<InAppBrowserActivity> controller = Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup();
		InAppBrowserActivity browser = controller.get();
		WebView web = (WebView) browser.findViewById(R.id.inappbrowser_webview);
		ShadowWebView engine = shadowOf(web);
		assertEquals(PAGE1, web.getUrl());
		View bar = browser.getActionBar().getCustomView();
		ImageButton back = (ImageButton) bar.findViewById(R.id.inappbrowser_backbutton);
		ImageButton forward = (ImageButton) bar.findViewById(R.id.inappbrowser_forwardbutton);
		ImageButton cancelRefresh = (ImageButton) bar.findViewById(R.id.inappbrowser_cancelrefreshbutton);
		View progressBar = browser.findViewById(R.id.inappbrowser_progressbar);

		// loadUrl in the host adds no history entry, so the first page is entered by hand; with
		// one entry, back stays disabled.
		engine.pushEntryToHistory(PAGE1);
		// At 30 percent the cancel/refresh button reads "Cancel" and the progress bar shows. At
		// 100 it turns to "Refresh" and the bar is gone.
		engine.getWebChromeClient().onProgressChanged(web, 30);
		assertEquals("Cancel", cancelRefresh.getContentDescription());
		assertEquals(View.VISIBLE, progressBar.getVisibility());
		engine.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals("Refresh", cancelRefresh.getContentDescription());
		assertEquals(View.GONE, progressBar.getVisibility());
		assertFalse(back.isEnabled());
		assertFalse(forward.isEnabled());
		// A disabled button is drawn faded, so the alpha of its centre pixel is below 255.
		assertTrue(alpha(back) < 255);

		// The link on page 1 stays in the browser.
		assertFalse(engine.getWebViewClient().shouldOverrideUrlLoading(web, PAGE2));
		// These are the three things an engine does for a followed link: load, add a history entry
		// and report 100 percent.
		web.loadUrl(PAGE2);
		engine.pushEntryToHistory(PAGE2);
		engine.getWebChromeClient().onProgressChanged(web, 100);
		assertTrue(back.isEnabled());
		assertEquals(255, alpha(back));

		// Back and forward move through the shadow's two entries. Each move switches which of the
		// two buttons is enabled.
		back.performClick();
		assertEquals(PAGE1, web.getUrl());
		assertFalse(back.isEnabled());
		assertTrue(forward.isEnabled());
		forward.performClick();
		assertEquals(PAGE2, web.getUrl());
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());

		// The external button hands the current page, PAGE2, to another app as an ACTION_VIEW
		// intent.
		bar.findViewById(R.id.inappbrowser_externalbutton).performClick();
		Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(Uri.parse(PAGE2), outside.getData());

		// After recreation the same fragment and the same web view come back. The new activity's
		// back button still works on the old history.
		Fragment fragment = browser.getSupportFragmentManager().findFragmentByTag("browser_fragment");
		controller.recreate();
		InAppBrowserActivity recreated = controller.get();
		assertNotSame(browser, recreated);
		assertSame(fragment, recreated.getSupportFragmentManager().findFragmentByTag("browser_fragment"));
		assertSame(web, recreated.findViewById(R.id.inappbrowser_webview));
		assertEquals(PAGE2, web.getUrl());
		ImageButton newBack = (ImageButton) recreated.getActionBar().getCustomView().findViewById(R.id.inappbrowser_backbutton);
		newBack.performClick();
		assertEquals(PAGE1, web.getUrl());
	}

	/** The alpha of the button's image at its centre, as drawn. */
	private static int alpha(ImageButton button) {
		// The bitmap starts fully transparent, and getCurrent picks the drawable for the button's
		// present state. The pixel at (24, 24) therefore shows the drawn alpha.
		Bitmap drawn = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		Drawable image = button.getDrawable().getCurrent();
		image.setBounds(0, 0, 48, 48);
		image.draw(new Canvas(drawn));
		return Color.alpha(drawn.getPixel(24, 24));
	}
}
