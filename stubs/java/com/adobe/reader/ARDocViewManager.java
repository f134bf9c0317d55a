package com.adobe.reader;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the renderer's per-document view state (the library can't be had). It keeps the
 * render target of its PageView between renders; ARViewer.trimCache hands it back to the
 * ARBitmapPool. Used on the ARViewer worker thread only.
 */
public class ARDocViewManager {
    private static final Set<ARDocViewManager> _managers =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<ARDocViewManager, Boolean>()));

    private Bitmap _renderTarget = null;

    ARDocViewManager() {
        _managers.add(this);
    }

    Bitmap getRenderTarget(int width, int height) {
        if (_renderTarget != null && (_renderTarget.getWidth() != width || _renderTarget.getHeight() != height)) {
            trim();
        }
        if (_renderTarget == null) {
            _renderTarget = ARApp.getBitmapPool().obtain(width, height);
        }
        return _renderTarget;
    }

    void trim() {
        if (_renderTarget != null) {
            ARApp.getBitmapPool().recycle(_renderTarget);
            _renderTarget = null;
        }
    }

    static void trimAll() {
        List<ARDocViewManager> managers;
        synchronized (_managers) {
            managers = new ArrayList<ARDocViewManager>(_managers);
        }
        for (ARDocViewManager manager : managers) {
            manager.trim();
        }
    }
}
