/*
 * Holds one render result; status and pageNum stay -1 until set.
 */
package de.renvilio.emag.android.pdf;

import android.graphics.Rect;

import de.renvilio.emag.android.image.RefCountedPdfBitmap;

public class PdfPageBitmapResponse {
    public int status = -1;

    public int pageNum = -1;

    public RefCountedPdfBitmap refPdfBitmap = null;

    public Rect cropBox = null;
}
