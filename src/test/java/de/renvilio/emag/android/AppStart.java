package de.renvilio.emag.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.renvilio.emag.android.jsapi.JsApiMediator;
import de.renvilio.emag.android.library.operation.OperationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The app's start under Robolectric, the host: runs MainApplication and LibraryActivity against the
 * stand-in server (started here when none runs), then the steps of -Dapp.steps (separated by ';'):
 * "click:TEXT" clicks the first shown view with that text or description (TEXT* : starting with
 * TEXT; a list's row is clicked through its list), "click:TEXT>BUTTON" the BUTTON inside the same
 * item as TEXT, "type:HINT=VALUE" types into the field with that hint, "back", "scroll" scrolls the
 * first list on the screen down by half the screen, "bridge:JSON" hands JSON to the shown web page's
 * bridge as the page's script would (the host runs no JavaScript), "link:URL" follows a link to URL
 * in the shown web page, "swipe:left" or "swipe:right" across the middle of the screen. After each step it prints what the screen shows and writes it to
 * target/screen.png. -Dapp.volumes=NAME[:ro],... mounts storage volumes (folders
 * target/app-volumes/NAME; ":ro" read-only) beside the internal storage.
 * The app's data (database, preferences, downloads, caches) is kept in target/app-data between
 * starts, as a device keeps it: the host gives each start a new folder, so the folders of earlier
 * starts, whose paths the database holds, become links to the new one.
 * Not part of the test run: start it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppStart.KeptDataApplication.class)
public class AppStart {
	private static final Path KEPT = Paths.get("target/app-data");
	/**
	 * Lists the root folder of every earlier start, one per line; each start appends its own root
	 * when it ends.
	 */
	private static final Path KEPT_ROOTS = Paths.get("target/app-data.roots");

	/** MainApplication started on the data kept from earlier starts. */
	public static class KeptDataApplication extends MainApplication {
		@Override
		public void onCreate() {
			try {
				Path root = dataRoot(this);
				// On the very first start nothing is kept, and MainApplication starts on empty
				// data.
				if (Files.isDirectory(KEPT)) {
					copy(KEPT, root);
					// KEPT_ROOTS is expected beside KEPT, since both are written at the end of a
					// start; without it this throws and the start fails.
					for (String earlier : Files.readAllLines(KEPT_ROOTS)) {
						Path link = Paths.get(earlier);
						// Linking the current root to itself would destroy it, so it is skipped if
						// it appears in the list.
						if (!link.equals(root)) {
							// createSymbolicLink fails on an existing path, so the old folder or
							// link goes first.
							delete(link);
							Files.createSymbolicLink(link, root);
						}
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// Runs after the copy so the application opens the kept database and preferences
			// instead of fresh ones.
			super.onCreate();
		}
	}

	private final Deque<Activity> _activities = new ArrayDeque<Activity>();

	@Test
	public void start() throws Exception {
		// Must come before anything decodes an image on a background thread.
		Host.prepare();
		mountVolumes();
		// The top of _activities is the shown activity: it is pushed when started and popped once
		// finishing, never below one entry.
		_activities.push(Robolectric.buildActivity(LibraryActivity.class).setup().get());
		settle();
		show("start");
		String steps = System.getProperty("app.steps", "");
		for (String step : steps.split(";")) {
			// An unset property gives one empty step, which this skips, as it does for ";;" or
			// trailing separators.
			if (!step.trim().isEmpty()) {
				perform(step.trim());
				settle();
				show(step.trim());
			}
		}
		Path root = dataRoot(RuntimeEnvironment.getApplication());
		// The whole old copy is removed first, so files the app deleted during this start do not
		// come back.
		delete(KEPT);
		copy(root, KEPT);
		// This root becomes one of the links the next start creates.
		Files.write(KEPT_ROOTS, (root + "\n").getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static void mountVolumes() {
		StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
		for (String volume : System.getProperty("app.volumes", "").split(",")) {
			if (!volume.trim().isEmpty()) {
				String[] nameMode = volume.trim().split(":");
				// Only a ":ro" suffix mounts read-only; any other suffix or none mounts
				// read-write.
				String state = nameMode.length > 1 && nameMode[1].equals("ro") ? Environment.MEDIA_MOUNTED_READ_ONLY : Environment.MEDIA_MOUNTED;
				// Relative to the working directory, made absolute because the volume holds this
				// path.
				File root = new File("target/app-volumes", nameMode[0]).getAbsoluteFile();
				root.mkdirs();
				shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(nameMode[0], root, nameMode[0], Process.myUserHandle(), state)
						.setIsPrimary(false).setIsRemovable(true).build());
				ShadowEnvironment.setExternalStorageState(root, state);
			}
		}
	}

	/** The host's folder of this start, which holds the app's data and external storage. */
	private static Path dataRoot(Context context) {
		// The data directory must lie under a folder whose name starts with "robolectric-".
		// Otherwise the walk runs past the filesystem root and fails on a null path.
		Path path = context.getDataDir().toPath().toAbsolutePath();
		while (!path.getFileName().toString().startsWith("robolectric-")) {
			path = path.getParent();
		}
		return path;
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			// Files.walk lists a directory before its entries, so each folder exists before its
			// files are copied into it.
			for (Path source : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(source).toString());
				if (Files.isDirectory(source)) {
					Files.createDirectories(target);
				} else {
					Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void delete(Path path) throws IOException {
		// A link is checked first because isDirectory follows links; a link to a directory is
		// removed as a link, and its target stays.
		if (Files.isSymbolicLink(path) || !Files.isDirectory(path)) {
			Files.deleteIfExists(path);
			return;
		}
		try (Stream<Path> paths = Files.walk(path)) {
			// Reverse order puts entries before their directory, so each directory is empty when
			// deleted.
			for (Path each : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(each);
			}
		}
	}

	private void perform(String step) {
		View root = screenRoot();
		if (step.equals("back")) {
			// Back closes a shown dialog before it reaches the activity.
			Dialog dialog = shownDialog();
			if (dialog != null) {
				dialog.dismiss();
			} else {
				_activities.peek().onBackPressed();
				// The last activity stays on the stack even when finishing, so peek() never
				// returns null.
				if (_activities.peek().isFinishing() && _activities.size() > 1) {
					_activities.pop();
				}
			}
		} else if (step.equals("scroll")) {
			((AbsListView) require(find(root, AbsListView.class), step)).scrollListBy(root.getHeight() / 2);
		} else if (step.startsWith("type:")) {
			// The limit of 2 lets VALUE itself contain '='.
			String[] hintValue = step.substring(5).split("=", 2);
			EditText field = (EditText) find(root, hintValue[0], true);
			require(field, step).setText(hintValue[1]);
		} else if (step.startsWith("bridge:")) {
			// The page's script would call the object registered as "libraryBridge"; the step
			// hands its JSON to the same method.
			WebView page = (WebView) find(root, WebView.class);
			((JsApiMediator) shadowOf(require(page, step)).getJavascriptInterface("libraryBridge")).out(step.substring(7));
		} else if (step.startsWith("click:")) {
			// Only the first '>' separates TEXT from BUTTON.
			String[] parts = step.substring(6).split(">", 2);
			View view = find(root, parts[0], false);
			if (parts.length == 2) {
				View item = view;
				View button = null;
				// Climbs from TEXT's view to the nearest ancestor that also holds BUTTON, so the
				// button is taken from the same item. If TEXT or BUTTON is not found, button stays
				// null and require fails.
				while (item != null && (button = find(item, parts[1], false)) == null) {
					item = item.getParent() instanceof View ? (View) item.getParent() : null;
				}
				view = button;
			}
			// performClick returns false when the view has no click listener, which is the case
			// for a list row.
			if (!require(view, step).performClick()) {
				clickListItem(view);
			}
		} else if (step.startsWith("link:")) {
			// Looked up in the activity, not in a shown dialog.
			followLink((WebView) require(find(_activities.peek().getWindow().getDecorView(), WebView.class), step), step.substring(5));
		} else if (step.startsWith("swipe:")) {
			// Any direction other than "left" swipes right.
			swipe(_activities.peek(), step.equals("swipe:left"));
		} else {
			throw new IllegalArgumentException("unknown step: " + step);
		}
	}

	/** A list's row handles no click itself: its list does, for enabled rows only, as a tap would. */
	private static void clickListItem(View view) {
		// A view outside any list is left unclicked, and so is a disabled row.
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AbsListView) {
				AbsListView list = (AbsListView) row.getParent();
				int position = list.getPositionForView(row);
				if (list.getAdapter().isEnabled(position)) {
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				}
				return;
			}
		}
	}

	/**
	 * The host's web views load nothing, so this plays the engine's part of a tap on a link: the
	 * page's client may take the URL; else the view loads it, enters it into its history and
	 * reports it loaded.
	 */
	private static void followLink(WebView page, String url) {
		ShadowWebView engine = shadowOf(page);
		// A client returning true has taken the URL elsewhere, so the view neither loads nor
		// records it.
		if (engine.getWebViewClient() != null && engine.getWebViewClient().shouldOverrideUrlLoading(page, url)) {
			return;
		}
		// A page shown without any history entry gets one first, so back can return to it.
		if (page.copyBackForwardList().getSize() == 0 && page.getUrl() != null) {
			engine.pushEntryToHistory(page.getUrl());
		}
		page.loadUrl(url);
		engine.pushEntryToHistory(url);
		if (engine.getWebChromeClient() != null) {
			// Progress 100 is the "page loaded" report the browser's chrome client waits for.
			engine.getWebChromeClient().onProgressChanged(page, 100);
		}
	}

	private static void swipe(Activity activity, boolean toTheLeft) {
		View root = activity.getWindow().getDecorView();
		float y = root.getHeight() / 2f;
		// Fractions of the width: on a 1000 px wide screen a left swipe goes 800, 500, 200.
		float[] xs = toTheLeft ? new float[] {0.8f, 0.5f, 0.2f} : new float[] {0.2f, 0.5f, 0.8f};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			// All events share the down time and are 20 ms apart, as one gesture.
			MotionEvent event = MotionEvent.obtain(time, time + 20 * i, actions[i], xs[i] * root.getWidth(), y, 0);
			activity.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	private static <T> T require(T view, String step) {
		if (view == null) {
			throw new IllegalStateException("nothing on the screen for: " + step);
		}
		return view;
	}

	/** The first shown view whose text, description (or hint) is the given text. */
	private static View find(View view, String text, boolean hint) {
		// Invisible and gone views end the search for their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView) {
			CharSequence value = hint ? ((TextView) view).getHint() : ((TextView) view).getText();
			if (value != null && matches(text, value)) {
				return view;
			}
		}
		// Content descriptions count only when searching texts, not hints.
		if (!hint && view.getContentDescription() != null && matches(text, view.getContentDescription())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first shown view of the given type. */
	private static View find(View view, Class<?> type) {
		// Descent stops at an invisible view or at the first match, and only a visible match is
		// returned.
		if (view.getVisibility() != View.VISIBLE || type.isInstance(view)) {
			return view.getVisibility() == View.VISIBLE ? view : null;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** TEXT is the whole text, or its start when TEXT ends with '*'. */
	private static boolean matches(String text, CharSequence value) {
		// "Sav*" matches "Save" and "Saved"; a lone "*" matches any text, and without '*' the text
		// must be equal.
		return text.endsWith("*") ? value.toString().startsWith(text.substring(0, text.length() - 1)) : text.contentEquals(value);
	}

	/** Runs the main looper until no operation runs and started activities are shown. */
	private void settle() throws Exception {
		OperationManager operations = MainApplication.getApplication().getApplicationGraph().get(OperationManager.class);
		// Counts consecutive rounds with no running operation and no started activity; ten in a
		// row end the wait.
		int quiet = 0;
		// At most 600 rounds of 50 ms looper time plus 50 ms real sleep, which gives background
		// threads time to finish.
		for (int i = 0; i < 600 && quiet < 10; i++) {
			// The clock moves on as on a device, so animations (a drawer, a crossfade) end.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			// The host draws no frames itself, and a drawer moves only while it is drawn.
			View root = _activities.peek().getWindow().getDecorView();
			if (root.getWidth() > 0) {
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// An intent naming a component is one of the app's activities and is started here. One
			// without a component would have gone to another app, so it is only printed.
			if (started != null && started.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
				_activities.push(Robolectric.buildActivity(type, started).setup().get());
				quiet = 0;
			} else if (started != null) {
				System.out.println("--- handed to another app: " + started.getAction() + " " + started.getData());
			}
			// Finished activities are removed, so the next round draws and reports the one below.
			while (_activities.size() > 1 && _activities.peek().isFinishing()) {
				_activities.pop();
			}
			quiet = operations.getCurrentOperations().size() == 0 && started == null ? quiet + 1 : 0;
			Thread.sleep(50);
		}
	}

	private View screenRoot() {
		Dialog dialog = shownDialog();
		if (dialog != null) {
			return dialog.getWindow().getDecorView();
		}
		return _activities.peek().getWindow().getDecorView();
	}

	/** The latest dialog still showing (a closed progress dialog uncovers the one below). */
	private static Dialog shownDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private void show(String step) throws Exception {
		System.out.println("=== " + step + ": " + _activities.peek().getClass().getSimpleName());
		View activityView = _activities.peek().getWindow().getDecorView();
		print(activityView, "");
		// Null when no dialog is showing, since screenRoot() then returns the activity's own decor
		// view.
		View dialogView = screenRoot() == activityView ? null : screenRoot();
		if (dialogView != null) {
			System.out.println("--- dialog");
			print(dialogView, "");
		}
		Bitmap screen = Bitmap.createBitmap(activityView.getWidth(), activityView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		canvas.drawColor(Color.WHITE);
		activityView.draw(canvas);
		if (dialogView != null) {
			// Half-transparent black dims the activity, then the dialog is drawn centred over it.
			canvas.drawColor(0x80000000);
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = null;
		// CompoundButton and EditText are TextViews, so they must be tested before the plain
		// TextView case.
		if (view instanceof CompoundButton) {
			line = "[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText();
		} else if (view instanceof EditText) {
			line = "<" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + ">";
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line = (view.isClickable() ? "(" + ((TextView) view).getText() + ")" : ((TextView) view).getText().toString());
		} else if (view instanceof ImageView && view.getContentDescription() != null) {
			line = "[image " + view.getContentDescription() + (view.isEnabled() ? "" : ", disabled") + "]";
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			line = "[image " + view.getWidth() + "x" + view.getHeight() + "]";
		} else if (view instanceof WebView) {
			line = "[web page " + ((WebView) view).getUrl() + "]";
		}
		if (line != null) {
			System.out.println(indent + line);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children are indented under a printed line; children of an unprinted container
				// keep its indent.
				print(((ViewGroup) view).getChildAt(i), line != null ? indent + "  " : indent);
			}
		}
	}
}
