/*
 * Tests how FolioPreviewProvider handles requests, with FakeRemote answering loads: equal
 * descriptors share one load, a cancelled queued request is dropped, a request made during
 * delivery loads anew, and the disk cache is read across providers. provider() builds each
 * provider through an anonymous FolioPreviewProviderDependencyFactory that hands out the given
 * remote. All other dependencies come from the one application graph, so providers made in a test
 * share its disk cache. future() gives each request the next in-view priority, so the order in
 * which futures are created sets their urgency.
 */
package de.renvilio.emag.android.library.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import dagger.ObjectGraph;
import de.renvilio.emag.android.Host;
import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.distribution.DistributionService;
import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.image.BitmapFactory;
import de.renvilio.emag.android.image.BitmapPool;
import de.renvilio.emag.android.image.RefCountedBitmap;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.FolioFactory;
import de.renvilio.emag.android.model.Orientation;
import de.renvilio.emag.android.model.vo.FolioDescriptor;
import de.renvilio.emag.android.persistence.ApplicationOpenHelper;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.FileUtils;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;
import de.renvilio.emag.android.utils.factories.StreamFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolioPreviewProviderTest {
	/**
	 * Every fake load fills its bitmap with this colour, so reading a pixel shows the bitmap came
	 * from a FakeRemote load, directly or through the disk cache.
	 */
	private static final int COLOUR = Color.rgb(40, 90, 200);

	private ObjectGraph _graph;
	private final PreviewLoadPriority.PreviewLoadPriorityGenerator _inView =
			new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.IN_VIEW);

	@Before
	public void setUp() {
		Host.prepare();
		_graph = MainApplication.getApplication().getApplicationGraph();
	}

	/**
	 * Requests for equal descriptors share one load; a request cancelled while its load waits is
	 * dropped: nothing is loaded for it, and a later request for it loads anew.
	 */
	@Test
	public void requestsOfOneDescriptorShareOneLoadAndACancelledOneIsDropped() throws Exception {
		// A gate with a count of one holds every load inside getPreview until countDown opens it.
		FakeRemote remote = new FakeRemote(new CountDownLatch(1));
		FolioPreviewProvider provider = provider(remote);
		Folio folio = folio(1);
		// The oldest in-view requests are the least urgent: these two queue behind the others.
		FolioPreviewProvider.RequestFuture last = future(provider, folio, 400);
		FolioPreviewProvider.RequestFuture cancelled = future(provider, folio, 300);
		FolioPreviewProvider.RequestFuture first = future(provider, folio, 100);
		FolioPreviewProvider.RequestFuture second = future(provider, folio, 100);
		FolioPreviewProvider.RequestFuture other = future(provider, folio, 200);
		provider.submit(first);
		provider.submit(second);
		provider.submit(other);
		// Two loads wait at the gate, width 100 (shared by first and second) and width 200; only
		// then are the two least urgent requests submitted.
		Host.await(() -> remote.widths.size() == 2);
		provider.submit(cancelled);
		provider.submit(last);
		// Cancelled while it waits behind the held loads, so its width 300 is expected never to
		// reach the remote.
		cancelled.cancel(false);
		remote.gate.countDown();

		RefCountedBitmap bitmap = first.get(5, TimeUnit.SECONDS);
		assertSame(bitmap, second.get(5, TimeUnit.SECONDS));
		other.get(5, TimeUnit.SECONDS).release();
		last.get(5, TimeUnit.SECONDS).release();
		// Loads run on background threads, so the recorded widths are sorted before comparing; 300
		// is absent.
		assertEquals(Arrays.asList(100, 200, 400), sorted(remote.widths));
		bitmap.release();
		// Released twice, once for first and once for second, which hold the same bitmap.
		bitmap.release();
		Host.await(() -> isReleased(bitmap));

		FolioPreviewProvider.RequestFuture again = future(provider, folio, 300);
		provider.submit(again);
		again.get(5, TimeUnit.SECONDS).release();
		// The dropped descriptor is loaded once it is requested again.
		assertEquals(Arrays.asList(100, 200, 300, 400), sorted(remote.widths));
	}

	/** A request made while another one for the same preview is being answered is loaded anew. */
	@Test
	public void aRequestMadeWhileTheSamePreviewIsDeliveredIsLoaded() throws Exception {
		FakeRemote remote = new FakeRemote(new CountDownLatch(0));
		FolioPreviewProvider provider = provider(remote);
		Folio folio = folio(1);
		FolioPreviewProvider.RequestFuture first = future(provider, folio, 100);
		FolioPreviewProvider.RequestFuture again = future(provider, folio, 100);
		// Submitted from first's done signal, again arrives while first is being answered and is
		// not merged with it, so two loads of width 100 are recorded.
		first.getDoneSignal().add(done -> provider.submit(again));
		provider.submit(first);

		first.get(5, TimeUnit.SECONDS).release();
		again.get(5, TimeUnit.SECONDS).release();
		assertEquals(Arrays.asList(100, 100), remote.widths);
	}

	/**
	 * A preview cached on disk is read from there by a new provider (as after a restart) without
	 * the server; a newer preview version on the server makes it a miss.
	 */
	@Test
	public void aNewProviderReadsTheDiskCacheUntilThePreviewVersionChanges() throws Exception {
		Folio folio = folio(1);
		FakeRemote remote = new FakeRemote(new CountDownLatch(0));
		FolioPreviewProvider provider = provider(remote);
		// Width 100 and this folio are what the provider writes to its disk cache.
		provider.setPortraitWidthToCache(100);
		provider.setFoliosToCacheOnDisk(Arrays.asList(folio));
		request(provider, folio, 100).get(5, TimeUnit.SECONDS).release();
		PreviewCache disk = factory(remote).createDiskCache();
		PreviewDescriptor descriptor = new PreviewDescriptor(folio, Orientation.PORTRAIT, new Dimension(100, 0));
		// The disk entry may land after the request completes, so the test waits for it.
		Host.await(() -> disk.containsPreview(descriptor));

		FakeRemote offline = new FakeRemote(new CountDownLatch(0));
		RefCountedBitmap cached = request(provider(offline), folio, 100).get(5, TimeUnit.SECONDS);
		// No remote load took place: the bitmap came from the disk cache with its width and colour
		// intact.
		assertEquals(0, offline.widths.size());
		assertEquals(100, cached.getBitmap().getWidth());
		assertEquals(COLOUR, cached.getBitmap().getPixel(50, 50));
		cached.release();

		// Raising the portrait preview version to 2 turns the cached entry into a miss, so the
		// offline remote records one load.
		folio.updateWith(descriptor(2));
		request(provider(offline), folio, 100).get(5, TimeUnit.SECONDS).release();
		assertEquals(1, offline.widths.size());
	}

	private FolioPreviewProvider.RequestFuture future(FolioPreviewProvider provider, Folio folio, int width) {
		return provider.getPreviewFuture(new PreviewDescriptor(folio, Orientation.PORTRAIT, new Dimension(width, 0)), _inView.next());
	}

	private FolioPreviewProvider.RequestFuture request(FolioPreviewProvider provider, Folio folio, int width) {
		FolioPreviewProvider.RequestFuture future = future(provider, folio, width);
		provider.submit(future);
		return future;
	}

	private static List<Integer> sorted(List<Integer> values) {
		List<Integer> sorted = new ArrayList<Integer>(values);
		Collections.sort(sorted);
		return sorted;
	}

	/** True once no one holds a reference (the bitmap went back to the pool). */
	private static boolean isReleased(RefCountedBitmap bitmap) {
		// A fully released bitmap rejects retain with IllegalStateException; otherwise the extra
		// retain is undone at once.
		try {
			bitmap.retain();
		} catch (IllegalStateException released) {
			return true;
		}
		bitmap.release();
		return false;
	}

	private static FolioDescriptor descriptor(int previewVersion) {
		FolioDescriptor descriptor = new FolioDescriptor();
		// Every test folio has the id p1, and only the preview version differs.
		descriptor.id = "p1";
		descriptor.portraitPreviewVersion = previewVersion;
		return descriptor;
	}

	private static Folio folio(int previewVersion) {
		return new FolioFactory().createFolio(descriptor(previewVersion));
	}

	private FolioPreviewProviderDependencyFactory factory(final PreviewProvider remote) {
		FolioPreviewProviderDependencyFactory factory = new FolioPreviewProviderDependencyFactory(
				_graph.get(SignalFactory.class), _graph.get(BackgroundExecutor.class), _graph.get(FileUtils.class),
				_graph.get(BitmapFactory.class), _graph.get(StreamFactory.class), _graph.get(DistributionService.class)) {
			// Only the remote provider is replaced; everything else the factory builds stays as it
			// is.
			@Override
			public PreviewProvider createRemotePreviewProvider() {
				return remote;
			}
		};
		factory._helper = _graph.get(ApplicationOpenHelper.class);
		return factory;
	}

	private FolioPreviewProvider provider(PreviewProvider remote) {
		return new FolioPreviewProvider(factory(remote), _graph.get(SignalFactory.class), _graph.get(BackgroundExecutor.class));
	}

	/** The server: records the width of each load, waits for the gate, answers a bitmap of one colour. */
	private class FakeRemote implements PreviewProvider {
		/**
		 * Loads add widths from background threads while the test reads them, hence the
		 * copy-on-write list; gate is volatile because those threads read it.
		 */
		final List<Integer> widths = new CopyOnWriteArrayList<Integer>();
		volatile CountDownLatch gate;

		FakeRemote(CountDownLatch gate) {
			this.gate = gate;
		}

		@Override
		public RefCountedBitmap getPreview(PreviewDescriptor descriptor) {
			widths.add(descriptor.dimensions.width);
			try {
				gate.await();
			} catch (InterruptedException e) {
				// Preempted: the scheduler runs the load again.
				Thread.currentThread().interrupt();
				return null;
			}
			int width = descriptor.dimensions.width;
			// Height is four thirds of the width in integer arithmetic, so 100 gives 133, and the
			// pooled bitmap is then filled with COLOUR.
			RefCountedBitmap bitmap = _graph.get(BitmapPool.class).getBitmap(new Dimension(width, width * 4 / 3),
					Bitmap.Config.ARGB_8888, true);
			bitmap.getBitmap().eraseColor(COLOUR);
			return bitmap;
		}
	}
}
