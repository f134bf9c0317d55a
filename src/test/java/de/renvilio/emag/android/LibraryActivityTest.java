/*
 * Starts the local server and opens LibraryActivity on a 600 by 1000 dp screen. It waits until the
 * grid shows four covers, then checks their order against the view model's comparator and against
 * a fixed list of titles, and checks the column count. Last, it types a search and clears it,
 * waiting each time for the grid to follow.
 */
package de.renvilio.emag.android;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.renvilio.emag.android.library.CoverGroup;
import de.renvilio.emag.android.library.CoverView;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.library.model.LibraryViewModel;
import de.renvilio.emag.android.model.Folio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * This gives a portrait screen 600 dp wide, which the test expects to lay out in three columns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h1000dp")
public class LibraryActivityTest {

	/** The stand-in's catalog reaches the grid: one cover per issue, sorted, narrowed by a search. */
	@Test
	public void showsOneSortedCoverPerIssueAndSearchNarrowsThem() throws Exception {
		Host.startStandIn();
		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.library_grid);
		// Four shown covers mean the catalog has arrived; the wait gives up after 20 seconds.
		Host.await(() -> shownTitles(grid).size() == 4);

		// f2 and f2hd are two renditions of one issue; 600 dp in portrait give three columns.
		LibraryModel library = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
		LibraryViewModel viewModel = MainApplication.getApplication().getApplicationGraph().get(LibraryViewModel.class);
		List<Folio> sorted = new ArrayList<Folio>(library.getFolios().values());
		// Sorting the model's folios with the view model's own comparator ties the grid's order to
		// it. The next assertion pins the actual titles.
		sorted.sort(viewModel._folioComparator);
		List<String> expected = new ArrayList<String>();
		for (Folio folio : sorted) {
			expected.add(folio.getTitle());
		}
		assertEquals(expected, shownTitles(grid));
		assertEquals(Arrays.asList("Broken issue", "Herbstausgabe", "Oktoberausgabe", "Sommerausgabe"), expected);
		assertEquals(3, firstGroup(grid).getNumColumns());

		EditText search = (EditText) activity.findViewById(R.id.library_search);
		// "Nr. 2" is not part of the title "Oktoberausgabe", so the search matches more than the
		// shown title.
		search.setText("Nr. 2");
		Host.await(() -> shownTitles(grid).equals(Arrays.asList("Oktoberausgabe")));
		search.setText("");
		Host.await(() -> shownTitles(grid).equals(expected));
	}

	/**
	 * The grid's children are searched for the first cover row, so other children are skipped.
	 */
	private static CoverGroup firstGroup(ViewGroup grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i) instanceof CoverGroup) {
				return (CoverGroup) grid.getChildAt(i);
			}
		}
		return null;
	}

	/** The titles of the covers the grid shows, row by row. */
	private static List<String> shownTitles(ViewGroup grid) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i) instanceof CoverGroup) {
				CoverGroup group = (CoverGroup) grid.getChildAt(i);
				// Each row holds getNumColumns cover views; the hidden ones add no title.
				for (int c = 0; c < group.getNumColumns(); c++) {
					CoverView cover = group.getCoverView(c);
					if (cover.getVisibility() == View.VISIBLE) {
						titles.add(((TextView) cover.findViewById(R.id.cover_title)).getText().toString());
					}
				}
			}
		}
		return titles;
	}
}
