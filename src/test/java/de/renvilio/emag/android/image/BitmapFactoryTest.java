/*
 * Checks BitmapFactory's sample-size and scaled-size arithmetic against MAX_BITMAP_SIZE. It then
 * decodes solid blue PNG files written to the cache directory and checks their size and a pixel,
 * and checks that createScaledBitmap returns null or the source itself. Native graphics mode gives
 * the bitmaps real pixels, so the colour checks are meaningful.
 */
package de.renvilio.emag.android.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.foliomodel.Dimension;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapFactoryTest {
	private final BitmapFactory _factory = MainApplication.getApplication().getApplicationGraph().get(BitmapFactory.class);

	/** The smallest power of two that fits the longer side into MAX_BITMAP_SIZE; sizes round down. */
	@Test
	public void theSampleSizeIsThePowerOfTwoThatFitsTheLongerSide() {
		int max = BitmapFactory.MAX_BITMAP_SIZE;
		// The sample doubles until the longer side divided by it fits within max. max fits at 1,
		// max+1 and 2max need 2, 2max+1 needs 4, and 5max needs 8 because 5max/4 is still above
		// max. Negative sizes give 1.
		assertEquals(1, _factory.getMinimumInSampleSize(new Dimension(max, max)));
		assertEquals(1, _factory.getMinimumInSampleSize(new Dimension(-1, -1)));
		assertEquals(2, _factory.getMinimumInSampleSize(new Dimension(max + 1, 10)));
		assertEquals(2, _factory.getMinimumInSampleSize(new Dimension(10, 2 * max)));
		assertEquals(4, _factory.getMinimumInSampleSize(new Dimension(2 * max + 1, max)));
		assertEquals(8, _factory.getMinimumInSampleSize(new Dimension(4 * max, 5 * max)));

		// The division truncates: 1001/2 is 500 and 3/2 is 1. A sample of 1 keeps the size, and a
		// sample of 0 must throw.
		assertEquals(new Dimension(500, 1), _factory.getScaledDimensions(new Dimension(1001, 3), 2));
		assertEquals(new Dimension(1001, 3), _factory.getScaledDimensions(new Dimension(1001, 3), 1));
		try {
			_factory.getScaledDimensions(new Dimension(1001, 3), 0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	/** A small file decodes at its size into a pooled bitmap, an oversized one downsampled. */
	@Test
	public void decodesFilesAtTheirSampleSize() throws Exception {
		int max = BitmapFactory.MAX_BITMAP_SIZE;
		RefCountedBitmap small = _factory.decodeFile(png("small", 24, 32).getPath());
		assertEquals(24, small.getBitmap().getWidth());
		assertEquals(32, small.getBitmap().getHeight());
		assertEquals(Color.BLUE, small.getBitmap().getPixel(12, 16));

		// A width of 2max+4 needs sample 4, so the width becomes max/2+1 and the height 8/4 = 2.
		// The pixel check shows the content survived downsampling.
		RefCountedBitmap large = _factory.decodeFile(png("large", 2 * max + 4, 8).getPath());
		assertEquals((2 * max + 4) / 4, large.getBitmap().getWidth());
		assertEquals(2, large.getBitmap().getHeight());
		assertEquals(Color.BLUE, large.getBitmap().getPixel(10, 1));
	}

	/** A scale to a size that the pool cannot give yields no bitmap; the same size, the source. */
	@Test
	public void scalingGivesNullWhenThePoolHasNoBitmapOfTheNewSize() throws Exception {
		RefCountedBitmap source = _factory.decodeFile(png("source", 24, 32).getPath());
		// A 0×0 target yields null. The source's own size returns the very same object, not a
		// copy.
		assertNull(_factory.createScaledBitmap(source, 0, 0));
		assertSame(source, _factory.createScaledBitmap(source, 24, 32));
	}

	/**
	 * Writes a solid blue PNG under the given name, replacing any file of that name. The quality
	 * argument has no effect on PNG, which is lossless.
	 */
	private static File png(String name, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		File file = new File(MainApplication.getAppContext().getCacheDir(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
