package de.renvilio.emag.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.renvilio.emag.android.Host;
import de.renvilio.emag.android.LibraryActivity;
import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.model.Folio;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives decoded and shown bitmaps real pixels, which the pixel comparison
 * below reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h1000dp")
public class CoverPreviewTest {

	/** Each cover shows its folio's preview from the stand-in; the folios without one stay blank. */
	@Test
	public void coversShowTheirOwnPreviews() throws Exception {
		Host.startStandIn();
		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.library_grid);
		Host.await(() -> previews(grid).size() == 4 && previews(grid).values().stream().filter(p -> p != null).count() == 2);

		LibraryModel library = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
		for (Map.Entry<String, Bitmap> cover : previews(grid).entrySet()) {
			Folio folio = null;
			for (Folio each : library.getFolios().values()) {
				// The first folio whose title equals the cover's title is the one taken.
				if (each.getTitle().equals(cover.getKey()) && folio == null) {
					folio = each;
				}
			}
			if (folio.getId().equals("f3") || folio.getId().equals("f4")) {
				assertNull(cover.getValue());
			} else {
				Bitmap served = BitmapFactory.decodeFile("stubs/server/content/folios/" + folio.getId() + "/preview_portrait.png");
				Bitmap shown = cover.getValue();
				// Only the centre pixels are compared, so the check still holds when the shown
				// bitmap is scaled to a size other than the file's; the folio id labels a failure.
				assertEquals(folio.getId(), served.getPixel(served.getWidth() / 2, served.getHeight() / 2),
						shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
			}
		}
	}

	/** The shown covers by title, with the bitmap each shows (null when blank). */
	private static Map<String, Bitmap> previews(ViewGroup grid) {
		Map<String, Bitmap> previews = new HashMap<String, Bitmap>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i) instanceof CoverGroup) {
				CoverGroup group = (CoverGroup) grid.getChildAt(i);
				for (int c = 0; c < group.getNumColumns(); c++) {
					CoverView cover = group.getCoverView(c);
					ImageView preview = (ImageView) cover.findViewById(R.id.cover_preview);
					String title = ((TextView) cover.findViewById(R.id.cover_title)).getText().toString();
					// Slots with an empty title are left out, and covers that share a title keep
					// only the last one seen, since the map is keyed by title.
					if (!title.isEmpty()) {
						previews.put(title, preview.getDrawable() instanceof BitmapDrawable
								? ((BitmapDrawable) preview.getDrawable()).getBitmap() : null);
					}
				}
			}
		}
		return previews;
	}
}
