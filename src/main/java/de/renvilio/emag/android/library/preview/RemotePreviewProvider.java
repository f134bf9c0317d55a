/*
 * Downloads the preview bytes for the folio and orientation, decodes them and scales the bitmap to
 * the descriptor's size. A zero height is derived from the source's aspect ratio. A download
 * error, missing data or a failed decode each returns null, which callers treat as having no
 * preview.
 */
package de.renvilio.emag.android.library.preview;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.distribution.DistributionService;
import de.renvilio.emag.android.image.BitmapFactory;
import de.renvilio.emag.android.image.RefCountedBitmap;

import java.io.IOException;

/**
 * Downloads a folio's preview from the distribution service and scales it to the descriptor's
 * size. Blocks; runs on the provider's remote scheduler.
 */
public class RemotePreviewProvider implements PreviewProvider {
    private final DistributionService _distributionService;
    private final BitmapFactory _bitmapFactory;

    public RemotePreviewProvider(DistributionService distributionService, BitmapFactory bitmapFactory) {
        _distributionService = distributionService;
        _bitmapFactory = bitmapFactory;
    }

    @Override
    public RefCountedBitmap getPreview(PreviewDescriptor descriptor) {
        final byte[] data;
        try {
            data = _distributionService.getPreviewImage(descriptor.folio, descriptor.orientation);
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "[Remote Preview Provider] [%s] Download failed.", descriptor);
            return null;
        }
        if (data == null) {
            DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[Remote Preview Provider] [%s] The folio has no preview.", descriptor);
            return null;
        }
        final RefCountedBitmap decoded = _bitmapFactory.decodeByteArray(data, 0, data.length);
        if (decoded == null) {
            return null;
        }
        final int sourceWidth = decoded.getBitmap().getWidth();
        final int sourceHeight = decoded.getBitmap().getHeight();
        int width = descriptor.dimensions.width;
        int height = descriptor.dimensions.height;
        // A width of zero or less returns the image at its decoded size.
        if (width <= 0) {
            return decoded;
        }
        // Example: a 600x800 source at width 300 gets height round(800 * 300 / 600) = 400; the
        // product is computed in float, and Math.max keeps a very wide source from rounding down
        // to 0.
        if (height <= 0) {
            // Keep the aspect ratio at the requested width.
            height = Math.max(1, Math.round((float) sourceHeight * width / sourceWidth));
        }
        final RefCountedBitmap scaled = _bitmapFactory.createScaledBitmap(decoded, width, height);
        // When the factory hands back the decoded bitmap itself, it is not released, because its
        // reference is the one returned to the caller.
        if (scaled != decoded) {
            decoded.release();
        }
        return scaled;
    }
}
