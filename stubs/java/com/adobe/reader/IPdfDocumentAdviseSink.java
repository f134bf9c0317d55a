package com.adobe.reader;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Stand-in for the renderer's callback interface (the PDF renderer library can't be had): the
 * answer to one asynchronous page request. The bitmap belongs to the renderer and is only valid
 * during the call, so a sink copies what it keeps.
 */
public interface IPdfDocumentAdviseSink {
    int STATUS_OK = 0;
    int STATUS_FAILED = 1;

    void onPageBitmapReady(int pageNum, int status, Bitmap bitmap, Rect croppedPortionRect);
}
