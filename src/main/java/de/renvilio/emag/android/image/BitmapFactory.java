package de.renvilio.emag.android.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.content.MemoryManager;
import de.renvilio.emag.android.content.delegates.IContentLifecycle;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.foliomodel.Asset;
import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.foliomodel.Overlay;
import de.renvilio.emag.android.folioview.model.FolioViewModel;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.utils.BitmapUtils;
import de.renvilio.emag.android.utils.DeviceUtils;
import de.renvilio.emag.android.utils.FileUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

// Decodes and scales bitmaps, reusing bitmaps from the BitmapPool where possible.

@Singleton
public class BitmapFactory {

    /**
     * Computed once when the class loads from the system display metrics, so it follows the screen
     * size at that moment and never changes afterwards.
     */
    public static final int MAX_BITMAP_SIZE = getMaxBitmapSize();
    @Inject static DeviceUtils _deviceUtils;

    @Inject FileUtils _fileUtils;
    @Inject SettingsService _settingService;
    @Inject BitmapUtils _bitmapUtils;
    @Inject BitmapPool _bitmapPool;
    @Inject FolioViewModel _model;
    @Inject MemoryManager _memoryManager;

    /**
     * Default constructor. Has to be available for dagger. Can not be removed.
     */
    @Inject
    public BitmapFactory () {
        // inject dependencies through the application graph
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    /**
     * Decodes the asset's bitmap; the result is stored in the returned options' inBitmap.
     * @param toc Toc
     * @param overlay Overlay
     * @param lifecycle ilifecycleState
     * @param asset Asset
     * @param options inputOptions
     * @return Options holding the decoded bitmap
     */
    public Options decodeAssetWithoutBitmapPool(Article toc, Overlay overlay, IContentLifecycle.LifecycleState lifecycle, Asset asset, Options options) {
        Bitmap result = null;

        if (options == null) {
            // create options without bitmap with auto sizing
            options = new Options();
            options.inMutable = true;
            options.inSampleSize = getMinimumInSampleSize(asset.size);
        }
        else if (options.inBitmap != null && (options.inSampleSize != 1 || asset.size.width != options.inBitmap.getWidth() || asset.size.height != options.inBitmap.getHeight())){
            // recycle the bitmap because it can not be reused for this asset
            options.inBitmap.recycle();
            options.inBitmap = null;
            options.inSampleSize = getMinimumInSampleSize(asset.size);
        }

        String bitmapFilePath = asset.uri.getPath();
        try {
            result = android.graphics.BitmapFactory.decodeFile(bitmapFilePath, options);
        } catch (OutOfMemoryError e) {
            // The error is handed to the memory manager and not rethrown, so callers must check
            // the returned options' inBitmap for null.
            _memoryManager.onOutOfMemory(overlay, lifecycle);
        }

        // On failure or OutOfMemoryError the result is null, so inBitmap is cleared rather than
        // left pointing at a stale bitmap.
        options.inBitmap = result;
        return options;
    }

    /**
     * Returns a decoded bitmap, downsampled if it exceeds MAX_BITMAP_SIZE.
     * @param filePath String
     * @return Decoded bitmap
     */
    public RefCountedBitmap decodeFile(String filePath) {

        /// normalize unicode chars in filePath
        filePath = _fileUtils.normalizeUnicodeInFilePath(filePath);
        RefCountedBitmap refCountBitmap;

        Dimension dimension = getDimensions(filePath);

        int inSampleSize = getMinimumInSampleSize(dimension);
        dimension = getScaledDimensions(dimension, inSampleSize);
        // Only full-size decodes try a pooled bitmap, because the pool lookup needs the exact
        // target dimension.
        if (inSampleSize == 1) {
            refCountBitmap = _bitmapPool.getBitmap(dimension, Bitmap.Config.ARGB_8888, false);

            // A null here means the pool had nothing to give, and the method returns null without
            // attempting a decode.
            if (refCountBitmap != null) {

                Options options = _bitmapUtils.createOptionsToRecycle(refCountBitmap.getBitmap(), inSampleSize);

                Bitmap result = android.graphics.BitmapFactory.decodeFile(filePath, options);

                // The decoder may return a new bitmap instead of filling the pooled one. In that
                // case the pooled reference is released and the method reports failure, so callers
                // get null rather than an untracked bitmap.
                if (result == null || result != refCountBitmap.getBitmap()) {
                    refCountBitmap.release();
                    refCountBitmap = null;
                } else {
                    refCountBitmap.setOptions(options);
                }
            }
        } else {
            // Downsampled decodes allocate a fresh bitmap and then register it with the pool.
            Options options = _bitmapUtils.createOptionsToRecycle(null, inSampleSize);

            Bitmap result = android.graphics.BitmapFactory.decodeFile(filePath, options);
            refCountBitmap = _bitmapPool.refCountBitmap(result, options);
        }
        if(refCountBitmap == null){
            DpsLog.e(DpsLogCategory.BITMAP_POOLING,"BitmapFactory.decodeFile failed.");
        }
        return refCountBitmap;
    }

    /**
     * Returns a decoded bitmap from a byte[], downsampled if it exceeds MAX_BITMAP_SIZE.
     * @param data byte[]
     * @param offset int
     * @param length int
     * @return Decoded bitmap
     */
    public RefCountedBitmap decodeByteArray(byte[] data, int offset, int length) {

        RefCountedBitmap refCountBitmap;

        Dimension dimension = getDimensions(data, offset, length);
        int inSampleSize = getMinimumInSampleSize(dimension);
        dimension = getScaledDimensions(dimension, inSampleSize);

        if (inSampleSize == 1) {

            refCountBitmap = _bitmapPool.getBitmap(dimension, Bitmap.Config.ARGB_8888, false);

            if (refCountBitmap != null) {

                Options options = _bitmapUtils.createOptionsToRecycle(refCountBitmap.getBitmap(), 1);

                Bitmap result = android.graphics.BitmapFactory.decodeByteArray(data, offset, length, options);

                // Same rule as decodeFile: only a decode into the pooled bitmap itself counts as
                // success.
                if (result == null || result != refCountBitmap.getBitmap()) {
                    DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.decodeByteArray failed.");
                    refCountBitmap.release();
                    refCountBitmap = null;

                } else {
                    refCountBitmap.setOptions(options);
                }
            }
        } else {
            Options options = _bitmapUtils.createOptionsToRecycle(null, inSampleSize);

            Bitmap result = android.graphics.BitmapFactory.decodeByteArray(data, offset, length, options);
            refCountBitmap = _bitmapPool.refCountBitmap(result, options);
        }
        if(refCountBitmap == null){
            // The message text names decodeFile even though this path decodes a byte array.
            DpsLog.e(DpsLogCategory.BITMAP_POOLING,"BitmapFactory.decodeFile failed.");
        }
        return refCountBitmap;
    }

    /**
     * Returns the smallest power-of-two sample size that fits the dimension into MAX_BITMAP_SIZE.
     * @param dimension Dimension
     * @return Minimum sample size
     */
    public int getMinimumInSampleSize(Dimension dimension) {
        if (dimension.width > MAX_BITMAP_SIZE || dimension.height > MAX_BITMAP_SIZE) {

            double scaleFactor = 1.0;

            // Only the longer side is tested, because if that side fits within the limit after
            // division, the shorter side fits too.
            if (dimension.width > dimension.height) {
                scaleFactor = Math.ceil((double) dimension.width / MAX_BITMAP_SIZE);
            } else {
                scaleFactor = Math.ceil((double) dimension.height / MAX_BITMAP_SIZE);
            }

            // Rounds the ratio up to the next power of two, since the sample size is used as a
            // power of two. Example: a 5000 px wide image with a 2048 limit gives ceil(2.44) = 3,
            // which becomes 4, so the decode is 1250 px wide.
            scaleFactor = Math.pow(2, Math.ceil(Math.log((int) scaleFactor) / Math.log(2)));

            return (int) scaleFactor;
        }

        return 1;
    }

    /**
     * Returns the scaled dimensions of a bitmap with its un-scaled dimensions and its Sample Size.
     * @param dimension Dimension
     * @param inSampleSize Scaling factor
     * @return Scaled dimension
     */
    public Dimension getScaledDimensions(Dimension dimension, int inSampleSize) {
        // A sample size of zero would divide by zero, and negative values give meaningless sizes.
        if (inSampleSize < 1){
            throw new IllegalArgumentException("inSample size must be greater than 0");
        }
        if (inSampleSize != 1) {
            // Integer division rounds down, so 1001 px at sample size 2 becomes 500 px.
            dimension = new Dimension(dimension.width / inSampleSize, dimension.height / inSampleSize);
        }
        return dimension;
    }

    /**
     * Creates a scaled bitmap
     * @param source Source bitmap
     * @param newWidth Width
     * @param newHeight Height
     * @return Scaled bitmap, or null when the pool cannot give one of the new size
     */
    public RefCountedBitmap createScaledBitmap(RefCountedBitmap source, int newWidth, int newHeight) {
        Bitmap sourceBitmap = source.getBitmap();

        int oldWidth = sourceBitmap.getWidth();
        int oldHeight = sourceBitmap.getHeight();

        if (newWidth != oldWidth || newHeight != oldHeight) {
            // The target comes from the pool at the exact requested size. Its bitmap is drawn over
            // with a filtered, scaled copy of the source.
            RefCountedBitmap scaledBitmap = _bitmapPool.getBitmap(new Dimension(newWidth, newHeight), Bitmap.Config.ARGB_8888, false);
            if (scaledBitmap == null) {
                return null;
            }

            Canvas canvas = new Canvas();
            Paint paint = new Paint();
            paint.setFilterBitmap(true);

            canvas.setBitmap(scaledBitmap.getBitmap());

            canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, newWidth, newHeight), paint);

            // The options describe the original decode and would not match the scaled bitmap.
            scaledBitmap.setOptions(null); // Set to null to be sure that we do not use old values in any processing!
            return scaledBitmap;

        } else {
            // no scaling -> just return source bitmap
            return source;
        }
    }

    /**
     * copy and create refcounted bitmap
     * @param source Source bitmap
     * @return Refcounted bitmap
     */
    public RefCountedPdfBitmap copyAndCreateRefCountedPdfBitmap(Bitmap source) {
        if (source != null) {

            // Draining the pool first frees memory so that the copy below can be allocated.
            if (!_bitmapPool.canCreateBitmap(source.getWidth(),source.getHeight(),source.getConfig())){
                // pool can not create a bitmap of this size --> drain it
                _bitmapPool.drain();
            }
            // The copy keeps the source's config and mutability, and the pool tracks the copy, not
            // the source.
            Bitmap copy = source.copy(source.getConfig(),source.isMutable());
            Options opt = _bitmapUtils.createOptionsToRecycle(copy,1);

            return _bitmapPool.refCountPdfBitmap(copy, opt);
        }
        return null;
    }

    /**
     * Ensure, that cached data will be wiped out!
     * @param shallRespectTargetSyncMode boolean
     */
    public void releaseResources(boolean shallRespectTargetSyncMode) {
        _bitmapPool.releaseResources(shallRespectTargetSyncMode);
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------

    private Dimension getDimensions(String filePath) {

        Options options = new Options();
        // Bounds-only decode: it fills outWidth and outHeight without allocating pixels. If the
        // data cannot be read, these are left at -1.
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(filePath, options);
        return new Dimension(options.outWidth, options.outHeight);
    }

    private Dimension getDimensions(byte[] data, int offset, int length) {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(data, offset, length, options);
        return new Dimension(options.outWidth, options.outHeight);
    }

    private static int getMaxBitmapSize() {

        int size = 2048;

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int maxScreenSize = Math.max(metrics.widthPixels, metrics.heightPixels);

        // Screens up to 4096 px get a 4096 limit. Larger screens also get 4096, and an error is
        // logged.
        if (maxScreenSize>2048){
            if (maxScreenSize > 2048 && maxScreenSize <= 4096) {
                size = 4096;
            } else {
                size = 4096;// rough guess and try
                DpsLog.e(DpsLogCategory.BITMAP_POOLING,"BitmapFactory.getMaxBitmapSize NOT SUPPORTED(%d)",maxScreenSize);
            }
        }
        DpsLog.v(DpsLogCategory.BITMAP_POOLING,"BitmapFactory.getMaxBitmapSize = %d", size);
        return size;
    }
}
