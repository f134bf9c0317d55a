package de.renvilio.emag.android.image;

import android.graphics.Bitmap;

/**
 * The pool-tracked copy of a page bitmap delivered by the asynchronous PDF renderer (the
 * renderer keeps its own bitmap). Same retain/release contract as RefCountedBitmap.
 */
public class RefCountedPdfBitmap extends RefCountedBitmap {
    RefCountedPdfBitmap(BitmapPool pool, Bitmap bitmap) {
        // Only the type differs. It shares the base class's pool handling.
        super(pool, bitmap);
    }
}
