/*
 * Exercises the reference-counting rules of the two PdfLibrary implementations on one sample PDF
 * and a copy of it under another path. MuPdfLibrary renders synchronously, and TetraPdfLibrary
 * answers through an IPdfDocumentAdviseSink. A third test checks that a render request blocked on
 * the library's monitor does not deadlock a release running under that monitor. A fourth checks
 * that the graph's PdfManager scheduler runs its tasks. Helpers build a fixed page request, wait
 * for an asynchronous render answer, and copy the PDF so the library sees a second file.
 */
package de.renvilio.emag.android.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.adobe.reader.IPdfDocumentAdviseSink;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.image.RefCountedBitmap;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfLibraryTest {
	/**
	 * Resolved against the working directory the tests run in. The same string is passed wherever
	 * the shared document is expected back.
	 */
	private static final String PDF = new File("stubs/server/content/folios/f1/a2/article.pdf").getAbsolutePath();

	/**
	 * One document per file, one reference per newPdfDocument; the rendered document holds its own
	 * reference until another one is rendered; the last release closes it; releaseResources closes
	 * what is left.
	 */
	@Test
	public void muPdfDocumentsLiveAsLongAsTheirReferences() throws Exception {
		MuPdfLibrary library = new MuPdfLibrary(MainApplication.getAppContext());
		PdfDocument first = library.newPdfDocument(PDF);
		assertSame(first, library.newPdfDocument(PDF));
		// Two calls hold two references to one object, so one release leaves it open.
		library.releasePdfDocument(first);
		assertTrue(first.isOpened());

		// Rendering makes first the current document, which then holds its own reference. That is
		// why it stays open after the release at 240.
		RefCountedBitmap page = first.getPageBitmapSync(request(1));
		// Pixel (100, 100) lies inside the 192 by 256 bitmap the request asks for.
		assertEquals(Color.WHITE, page.getBitmap().getPixel(100, 100));
		page.release();
		library.releasePdfDocument(first);
		assertTrue(first.isOpened());
		assertSame(first, library.getCurrentPdf());
		assertSame(first, library.newPdfDocument(PDF));
		library.releasePdfDocument(first);

		// The copy's path gives a new document. Rendering it replaces the current one, which drops
		// first's last reference and closes it.
		PdfDocument second = library.newPdfDocument(copy());
		second.getPageBitmapSync(request(0)).release();
		assertFalse(first.isOpened());
		PdfDocument reopened = library.newPdfDocument(PDF);
		assertNotSame(first, reopened);
		// Release called directly on the document, rather than through the library, must throw
		// UnsupportedOperationException.
		try {
			first.Release();
			fail();
		} catch (UnsupportedOperationException expected) {
		}

		library.releasePdfDocument(second);
		// second stays open only because it is the current, rendered document.
		assertTrue(second.isOpened());
		library.releaseResources();
		assertFalse(second.isOpened());
		assertFalse(reopened.isOpened());
		assertNull(library.getCurrentPdf());
		// The library still opens documents after releaseResources. The final call closes the one
		// opened here.
		assertNotSame(reopened, library.newPdfDocument(PDF));
		library.releaseResources();
	}

	/** The same rules for the asynchronous library, whose answer comes on its worker thread. */
	@Test
	public void tetraPdfDocumentsLiveAsLongAsTheirReferences() throws Exception {
		TetraPdfLibrary library = new TetraPdfLibrary(MainApplication.getAppContext());
		PdfDocument first = library.newPdfDocument(PDF);
		assertSame(first, library.newPdfDocument(PDF));
		library.releasePdfDocument(first);

		// render blocks until the sink answers, so the checks after it see the state left by an
		// asynchronous render.
		assertEquals(IPdfDocumentAdviseSink.STATUS_OK, render(first, 1));
		assertTrue(first.isOpened());
		library.releasePdfDocument(first);
		assertTrue(first.isOpened());
		assertSame(first, library.getCurrentPdf());

		PdfDocument second = library.newPdfDocument(copy());
		assertEquals(IPdfDocumentAdviseSink.STATUS_OK, render(second, 0));
		assertFalse(first.isOpened());
		assertNotSame(first, library.newPdfDocument(PDF));

		library.releasePdfDocument(second);
		library.releaseResources();
		assertFalse(second.isOpened());
		assertNull(library.getCurrentPdf());
	}

	/**
	 * A render request waiting for the library, which another thread holds while it releases
	 * the same document, lets that release finish.
	 */
	@Test
	public void aRenderRequestDuringAReleaseOfItsDocumentLocksNothingUp() throws Exception {
		// The releaser takes the library's monitor, starts the renderer, and spins until the
		// renderer is BLOCKED, as a thread is while waiting for a monitor. It then releases the
		// document while still holding the monitor. Both threads are daemons so that a deadlock
		// ends in a failed assert after the 10-second joins instead of a hung test run.
		TetraPdfLibrary library = new TetraPdfLibrary(MainApplication.getAppContext());
		PdfDocument document = library.newPdfDocument(PDF);
		PdfPageBitmapRequest request = request(0);
		Thread renderer = new Thread(() -> document.getPageBitmapAsync(request));
		Thread releaser = new Thread(() -> {
			synchronized (library) {
				renderer.start();
				while (renderer.getState() != Thread.State.BLOCKED) {
					Thread.yield();
				}
				library.releasePdfDocument(document);
			}
		});
		releaser.setDaemon(true);
		renderer.setDaemon(true);
		releaser.start();
		releaser.join(10000);
		assertFalse(releaser.isAlive());
		renderer.join(10000);
		assertFalse(renderer.isAlive());
		library.releaseResources();
	}

	/** The PDF task scheduler that the graph builds runs what it is given. */
	@Test
	public void thePdfManagersSchedulerRunsItsTasks() throws Exception {
		PdfManager manager = MainApplication.getApplication().getApplicationGraph().get(PdfManager.class);
		CountDownLatch ran = new CountDownLatch(1);
		// The task only counts the latch down, so its run is observed within 10 seconds.
		manager._taskScheduler.submit(ran::countDown, 1);
		assertTrue(ran.await(10, TimeUnit.SECONDS));
	}

	/**
	 * Attaches a sink, requests the page asynchronously, waits up to 10 seconds for
	 * onPageBitmapReady, detaches the sink, and returns the result code. The one-element array
	 * lets the anonymous sink store the result.
	 */
	private static int render(PdfDocument document, int page) throws InterruptedException {
		int[] status = {-1};
		CountDownLatch answered = new CountDownLatch(1);
		IPdfDocumentAdviseSink sink = new IPdfDocumentAdviseSink() {
			@Override
			public void onPageBitmapReady(int pageNum, int result, Bitmap bitmap, Rect cropped) {
				status[0] = result;
				answered.countDown();
			}
		};
		document.attachSink(sink);
		document.getPageBitmapAsync(request(page));
		assertTrue(answered.await(10, TimeUnit.SECONDS));
		document.detachSink(sink);
		return status[0];
	}

	private static PdfPageBitmapRequest request(int page) {
		PdfPageBitmapRequest request = new PdfPageBitmapRequest();
		request.pageNum = page;
		// The source rect 192 by 256 is the declared 768 by 1024 size scaled by the 0.25 zoom.
		request.declaredSize = new Dimension(768, 1024);
		request.zoomLevel = 0.25;
		request.srcRect = new Rect(0, 0, 192, 256);
		return request;
	}

	private static String copy() throws Exception {
		File copy = new File(MainApplication.getAppContext().getCacheDir(), "copy.pdf");
		// REPLACE_EXISTING lets the tests reuse the same cache file.
		Files.copy(new File(PDF).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return copy.getAbsolutePath();
	}
}
