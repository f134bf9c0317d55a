/*
 * Downloads folios with the FolioDownloadTest helpers and opens them through the same ViewFolio
 * operation the app uses, then builds the FolioActivity that Robolectric recorded as started. It
 * checks drawn pixels, the table-of-contents drawer, swipes, the JavaScript bridge and the views
 * of PDF tiles. Each test first calls Host.startStandIn. Robolectric draws nothing by itself, so
 * two helpers drive the drawing. frames draws the whole window 60 times and advances the main
 * looper 16 ms before each draw. awaitCentre advances, draws and samples one pixel until it has
 * the wanted colour. find, titles and content read views, and swipe sends a three-event horizontal
 * drag.
 */
package de.renvilio.emag.android.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import de.renvilio.emag.android.Host;
import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.content.ContentFactory;
import de.renvilio.emag.android.content.IContent;
import de.renvilio.emag.android.content.delegates.IContentLifecycle;
import de.renvilio.emag.android.folioview.controller.NavigationController;
import de.renvilio.emag.android.folioview.toc.TocListView;
import de.renvilio.emag.android.folioview.view.FolioDrawerLayout;
import de.renvilio.emag.android.foliomodel.Tile;
import de.renvilio.emag.android.jsapi.JsApiMediator;
import de.renvilio.emag.android.library.operation.FolioArchive;
import de.renvilio.emag.android.library.operation.FolioDownload;
import de.renvilio.emag.android.library.operation.FolioDownloadTest;
import de.renvilio.emag.android.library.operation.OperationManager;
import de.renvilio.emag.android.library.operation.ViewFolio;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolioActivityTest {

	/**
	 * Opened as the cover's "Read" opens it: the first article's page is drawn; the drawer lists
	 * the visible articles with the first checked; choosing "Report" shows its PDF page (drawn
	 * white by the stand-in renderer) and closes the drawer.
	 */
	@Test
	public void opensOnTheFirstArticleAndChoosesATocEntry() throws Exception {
		Host.startStandIn();
		Folio folio = viewable("f1");
		FolioActivity activity = open(folio);
		// The first article's page colour, sampled at the content's quarter point.
		awaitCentre(activity, Color.rgb(30, 136, 229));

		FolioDrawerLayout drawer = (FolioDrawerLayout) activity.findViewById(R.id.folio_drawer_layout);
		TocListView toc = (TocListView) activity.findViewById(R.id.folio_toc);
		// The drawer opens through the view whose text is "Table of contents", found by searching
		// the window's view tree.
		find(activity.getWindow().getDecorView(), "Table of contents").performClick();
		// The drawer moves only while it is drawn, so isDrawerOpen is true only after these
		// frames.
		frames(activity);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		assertEquals(Arrays.asList("Cover", "Report", "Links"), titles(toc));
		// The checked entry is the focused article, index 0.
		assertEquals(0, toc.getCheckedItemPosition());

		// Clicking entry 1 moves the folio's focus index to 1 and closes the drawer; the close
		// again needs frames to finish.
		toc.performItemClick(toc.getChildAt(1), 1, 1);
		frames(activity);
		awaitCentre(activity, Color.WHITE);
		assertEquals(1, folio.getScrollPosition().getFocusIndex());
		assertFalse(drawer.isDrawerVisible(Gravity.LEFT));
	}

	/**
	 * f4 reads from right to left: its ToC lists backwards with the focused article checked, a
	 * swipe to the right moves one article on, and its PDF that is no PDF leaves a logged error
	 * and a tile showing only its thumbnail.
	 */
	@Test
	public void aRightBoundFolioListsBackwardsAndTurnsOnToTheRight() throws Exception {
		Host.startStandIn();
		Folio folio = viewable("f4");
		FolioActivity activity = open(folio);
		TocListView toc = (TocListView) activity.findViewById(R.id.folio_toc);
		// The list runs backwards, so with two entries the focused first article (focus index 0)
		// is at position 1.
		assertEquals(Arrays.asList("Broken PDF", "Opening"), titles(toc));
		assertEquals(1, toc.getCheckedItemPosition());

		// This drags from left to right, which in this folio moves on to article index 1.
		swipe(activity, false);
		assertEquals(1, folio.getScrollPosition().getFocusIndex());
		// Waits for the new page's content to report READY, so the colour is not sampled from a
		// page that is still loading.
		Host.await(() -> ((IContent) content(activity)).getLifecycleDelegate().getReadyState() == IContentLifecycle.ReadyState.READY);
		awaitCentre(activity, Color.rgb(240, 240, 240));
		boolean logged = false;
		// Any entry at ERROR level or above under Dps.PDF that mentions the invalid file counts;
		// the or-assignment keeps the flag true once it is found.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Dps.PDF")) {
			logged |= item.type >= android.util.Log.ERROR && item.msg.contains("Invalid PDF file");
		}
		assertTrue(logged);

		// A further swipe to the right at the last article leaves the focus at 1.
		swipe(activity, false);
		assertEquals(1, folio.getScrollPosition().getFocusIndex());
		find(activity.getWindow().getDecorView(), "Table of contents").performClick();
		frames(activity);
		// Focus index 1 is now checked, and in the reversed list that is position 0.
		assertEquals(0, toc.getCheckedItemPosition());
		((FolioDrawerLayout) activity.findViewById(R.id.folio_drawer_layout)).closeDrawers();
		frames(activity);
		// A drag to the left goes back to article index 0.
		swipe(activity, true);
		assertEquals(0, folio.getScrollPosition().getFocusIndex());
	}

	/** The HTML article's page gets the current folio in answer to ReadingAPIReady. */
	@Test
	public void theHtmlArticlesBridgeAnswersWithTheCurrentFolio() throws Exception {
		Host.startStandIn();
		Folio folio = viewable("f1");
		FolioActivity activity = open(folio);
		// Jumps straight to the third article (index 2) with its position reset; idling the looper
		// lets the activity put that article's WebView in place.
		MainApplication.getApplication().getApplicationGraph().get(NavigationController.class)
				.setFolioPosition(folio.getArticles().get(2), NavigationController.SetFolioPositionOptions.RESET_ARTICLE_POSITION);
		ShadowLooper.idleMainLooper();
		WebView page = (WebView) content(activity);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/folios/f1/a3/index.html"));

		// Plays the page's side of the exchange through the object registered as "readingBridge":
		// BridgeInitialized names where the page's bridge lives (window.reading), then
		// ReadingAPIReady asks for the initial data.
		JsApiMediator bridge = (JsApiMediator) shadowOf(page).getJavascriptInterface("readingBridge");
		bridge.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"window.reading\"}}");
		bridge.out("{\"event\":{\"type\":\"ReadingAPIReady\",\"version\":\"1.0\",\"id\":\"page\"}}");
		ShadowLooper.idleMainLooper();
		String sent = shadowOf(page).getLastLoadedUrl();
		// The answer is loaded as a javascript: URL that calls input at that location with
		// '_initialize', and it must carry the readingService update with current folio f1.
		assertTrue(sent, sent.startsWith("javascript:window.reading.input([") && sent.endsWith("],'_initialize')"));
		assertTrue(sent, sent.contains("{\"path\":\"readingService\",\"update\":{\"currentFolio\":{\"id\":\"f1\","));
	}

	/** A PDF page without a browse thumbnail still gets its view, only with no background. */
	@Test
	public void aPdfPageWithoutAThumbnailGetsItsView() throws Exception {
		Host.startStandIn();
		// Second article ("Report") and its first portrait tile.
		Article report = viewable("f1").getArticles().get(1);
		Tile page = report.getPortraitTiles().get(0);
		IContent content = MainApplication.getApplication().getApplicationGraph().get(ContentFactory.class)
				.contentForTile(report, new Tile(page.content, null), RuntimeEnvironment.getApplication());
		assertEquals(2, ((ViewGroup) content).getChildCount());
	}

	/** The folio downloaded afresh (the database outlives a test method, the files do not). */
	private static Folio viewable(String id) throws Exception {
		// The database may still mark the folio as downloaded when its files are gone, so it is
		// archived first and the download then runs again.
		Folio folio = FolioDownloadTest.catalogFolio(id);
		if (folio.isDownloaded()) {
			FolioDownloadTest.run(new FolioArchive(folio));
		}
		FolioDownloadTest.run(new FolioDownload(folio));
		assertTrue(folio.isViewable());
		return folio;
	}

	/** Opens the folio as the cover's "Read" button does (the last method's activity is gone). */
	private static FolioActivity open(Folio folio) throws Exception {
		// ViewFolio starts the activity through the application context, where the shadow records
		// it. await polls until an intent is recorded, and the one-element array lets the lambda
		// hand that intent out.
		MainApplication.setCurrentActivity(null);
		MainApplication.getApplication().getApplicationGraph().get(OperationManager.class).start(new ViewFolio(folio));
		Intent[] started = new Intent[1];
		Host.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// setup takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(FolioActivity.class, started[0]).setup().get();
	}

	/**
	 * Runs a second of frames: the host draws nothing by itself, and a drawer moves only while it
	 * is drawn.
	 */
	private static void frames(FolioActivity activity) {
		View root = activity.getWindow().getDecorView();
		// One bitmap the size of the window is reused for every frame, so the window must already
		// be laid out.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			// 60 frames of 16 ms each advance the clock by about one second.
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			root.draw(canvas);
		}
	}

	private static View content(FolioActivity activity) {
		// The first child of folio_content is the view of the page currently shown.
		return ((ViewGroup) activity.findViewById(R.id.folio_content)).getChildAt(0);
	}

	/** Waits, with the clock running, until the content's upper left quarter shows the colour. */
	private static void awaitCentre(FolioActivity activity, int colour) throws InterruptedException {
		Host.await(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			View content = content(activity);
			// A fresh bitmap is made on each attempt, sized to the content. For example, 100×200
			// content is sampled at pixel (25, 50).
			Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
			content.draw(new Canvas(bitmap));
			return bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 4) == colour;
		});
	}

	private static View find(View view, String text) {
		// contentEquals compares the characters, so styled text matches too.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		// Searches depth first through the children in order and returns the first match; it
		// returns null if nothing matches. The instanceof check in the condition also keeps the
		// cast from running on a view that is not a group.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static List<String> titles(TocListView toc) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < toc.getAdapter().getCount(); i++) {
			// The adapter's items are Articles, listed in the adapter's order, which for f4 is
			// backwards.
			titles.add(((Article) toc.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	private static void swipe(FolioActivity activity, boolean toTheLeft) {
		View root = activity.getWindow().getDecorView();
		// x positions are fractions of the width, all at half height. A drag to the left runs from
		// 80% to 20%, and a drag to the right runs the other way.
		float[] xs = toTheLeft ? new float[] {0.8f, 0.5f, 0.2f} : new float[] {0.2f, 0.5f, 0.8f};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			// The down time stays fixed and each event is 20 ms later, so the drag lasts 40 ms.
			MotionEvent event = MotionEvent.obtain(time, time + 20 * i, actions[i], xs[i] * root.getWidth(), root.getHeight() / 2f, 0);
			activity.dispatchTouchEvent(event);
			// The event is returned to its pool once dispatched.
			event.recycle();
		}
		// Runs whatever the gesture posted to the main looper.
		ShadowLooper.idleMainLooper();
	}
}
