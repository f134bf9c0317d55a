package com.adobe.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the MuPDF renderer, which can't be had. It opens the file, fails when it is not a
 * PDF, counts the page objects in the file and draws a plain page region (a white page with a thin
 * border) instead of the page's content. Pages are 0-based.
 */
public class MuPDFCore {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final int BACKGROUND_COLOR = 0xFFDDDDDD;
    private static final int BORDER_COLOR = 0xFF999999;

    private final int _pageCount;
    private volatile boolean _destroyed = false;

    /**
     * The context is not used by the stand-in.
     */
    public MuPDFCore(Context context, String filePath) throws Exception {
        String content = readFile(filePath);
        int header = content.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            throw new Exception("Not a PDF file: " + filePath);
        }

        int pages = 0;
        Matcher matcher = PAGE_OBJECT.matcher(content);
        while (matcher.find()) {
            pages++;
        }
        _pageCount = pages;
    }

    public int countPages() {
        return _pageCount;
    }

    /**
     * Draws the patch (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH into
     * bm at (0, 0). Outside the page the patch is grey. An overlay render has no page background,
     * so it leaves the patch transparent.
     */
    public void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH, boolean isOverlay) {
        if (_destroyed) {
            throw new IllegalStateException("MuPDFCore was destroyed");
        }
        if (page < 0 || page >= _pageCount) {
            throw new IllegalArgumentException("No page " + page + " in a document of " + _pageCount);
        }

        Canvas canvas = new Canvas(bm);
        canvas.clipRect(0, 0, patchW, patchH);
        if (isOverlay) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            return;
        }
        canvas.drawColor(BACKGROUND_COLOR, PorterDuff.Mode.SRC);
        canvas.translate(-patchX, -patchY);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, pageW, pageH, paint);

        float borderWidth = Math.max(1f, Math.min(pageW, pageH) / 400f);
        paint.setColor(BORDER_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        canvas.drawRect(borderWidth / 2, borderWidth / 2, pageW - borderWidth / 2, pageH - borderWidth / 2, paint);
    }

    public void onDestroy() {
        _destroyed = true;
    }

    private static String readFile(String filePath) throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // Latin-1 maps every byte to one char, so the PDF keywords can be matched as text.
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }
}
