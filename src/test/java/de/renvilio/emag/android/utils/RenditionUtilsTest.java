package de.renvilio.emag.android.utils;

import static org.junit.Assert.assertEquals;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.foliomodel.SupportedOrientations;
import de.renvilio.emag.android.foliomodel.TargetDimension;
import de.renvilio.emag.android.model.vo.FolioDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenditionUtilsTest {
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/** One rendition per issue: the best for the display, whatever the catalog's order. */
	@Test
	public void picksTheBestRenditionPerIssueForTheDisplay() {
		FolioDescriptor small = rendition("f2", 768, 1024, new Date(2000));
		FolioDescriptor large = rendition("f2hd", 1536, 2048, new Date(2000));
		// f1 is alone in issue-1, so it is kept for every display.
		FolioDescriptor other = rendition("f1", 768, 1024, null);
		other.issueId = "issue-1";

		// Exact match of the display.
		RuntimeEnvironment.setQualifiers("w768dp-h1024dp-mdpi");
		// The display matches f2 exactly, so f2 beats f2hd. Both catalog orders give the same ids
		// because best() sorts them.
		assertEquals(Arrays.asList("f1", "f2"), best(small, large, other));
		assertEquals(Arrays.asList("f1", "f2"), best(large, other, small));
		// One rendition at least as large as the display wins over a smaller one.
		RuntimeEnvironment.setQualifiers("w1024dp-h1366dp-mdpi");
		assertEquals(Arrays.asList("f2hd"), best(small, large));
		assertEquals(Arrays.asList("f2hd"), best(large, small));
		// Both smaller than the display: more pixels win.
		RuntimeEnvironment.setQualifiers("w1024dp-h1366dp-xhdpi");
		assertEquals(Arrays.asList("f2hd"), best(small, large));
		// Equally good renditions (same letterbox on a small display): a dated one beats an
		// undated one, the earlier date beats the later one.
		RuntimeEnvironment.setQualifiers("w320dp-h470dp-mdpi");
		FolioDescriptor undated = rendition("f2u", 768, 1024, null);
		FolioDescriptor later = rendition("f2l", 1536, 2048, new Date(3000));
		// Here f2 is dated 2000, f2u is undated and f2l is dated 3000, so f2 wins in any order.
		assertEquals(Arrays.asList("f2"), best(undated, later, small));
		assertEquals(Arrays.asList("f2"), best(small, undated, later));
		// A rendition installed on the device is kept over a better one.
		RuntimeEnvironment.setQualifiers("w768dp-h1024dp-mdpi");
		// Giving f2hd a root folder on disk keeps it even though f2 matches this display exactly.
		large.root = _folder.getRoot();
		assertEquals(Arrays.asList("f2hd"), best(small, large));
	}

	private static FolioDescriptor rendition(String id, int narrow, int wide, Date date) {
		FolioDescriptor descriptor = new FolioDescriptor();
		descriptor.id = id;
		descriptor.issueId = "issue-2";
		descriptor.orientation = SupportedOrientations.PORTRAIT_ONLY;
		descriptor.targetDimensions = new TargetDimension(narrow, wide);
		descriptor.date = date;
		return descriptor;
	}

	private static List<String> best(FolioDescriptor... catalog) {
		RenditionUtils utils = MainApplication.getApplication().getApplicationGraph().get(RenditionUtils.class);
		List<String> ids = new ArrayList<String>();
		for (FolioDescriptor descriptor : utils.filterFolioByRenditions(Arrays.asList(catalog))) {
			ids.add(descriptor.id);
		}
		// Sorting makes the result independent of the order filterFolioByRenditions returns.
		ids.sort(null);
		return ids;
	}
}
