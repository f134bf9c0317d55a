package de.renvilio.emag.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BitmapUtils {

	@Inject
	public BitmapUtils() {
	}

	/**
	 * Decode options that write into the given bitmap (when not null), so a pooled bitmap is
	 * reused instead of a new one being allocated.
	 */
	public BitmapFactory.Options createOptionsToRecycle(Bitmap bitmapToReuse, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inBitmap = bitmapToReuse;
		// Reusing a bitmap through inBitmap needs a mutable result, and the reused bitmap must be
		// large enough for the decoded image.
		options.inMutable = true;
		// E.g. 2 decodes a 2000x1000 image to 1000x500.
		options.inSampleSize = inSampleSize;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}
}
