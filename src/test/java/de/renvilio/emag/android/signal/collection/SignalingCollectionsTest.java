package de.renvilio.emag.android.signal.collection;

import static org.junit.Assert.assertEquals;

import de.renvilio.emag.android.MainApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignalingCollectionsTest {
	/**
	 * Each signal call appends the list of elements it reported.
	 */
	private final List<List<String>> _removed = new ArrayList<List<String>>();

	@Before
	public void setUp() {
		// The graph injects the collections' signal factory.
		MainApplication.getApplication().getApplicationGraph();
	}

	/** removeAll reports the elements that left the list, not the whole argument. */
	@Test
	public void aListReportsOnlyTheElementsItRemoved() {
		SignalingArrayList<String> list = new SignalingArrayList<String>();
		list.addAll(Arrays.asList("a", "b", "c"));
		list.getRemoveSignal().add(_removed::add);
		// "x" is not in the list, so only "b" leaves and is reported.
		list.removeAll(Arrays.asList("b", "x"));
		assertEquals(Arrays.asList(Arrays.asList("b")), _removed);
	}

	/** A value replaced under its key is reported as removed; one put again in its place is not. */
	@Test
	public void aMapReportsTheValueThatAPutReplaces() {
		SignalingHashMap<String, String> map = new SignalingHashMap<String, String>();
		map.put("k", "old");
		map.getRemoveSignal().add(_removed::add);
		map.put("k", "new");
		// putAll replaces "new", so it is reported like a put.
		map.putAll(Collections.singletonMap("k", "newer"));
		// The same value again replaces nothing, so nothing is reported.
		map.put("k", "newer");
		assertEquals(Arrays.asList(Arrays.asList("old"), Arrays.asList("new")), _removed);
	}
}
