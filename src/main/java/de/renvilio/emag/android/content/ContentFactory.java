/*
 * Builds the displayable content for one tile of an article, choosing the kind of view from the
 * runtime type of the tile's content asset. contentForTile dispatches to a raster, PDF or HTML
 * path and passes an optional raster thumbnail along. The raster and PDF paths stack AssetViews
 * inside a CrossfadeView: the thumbnail as background, the asset as foreground and, for PDF only,
 * a viewport layer. The HTML path returns an HtmlAssetView. The injected fields are set after
 * construction, so these methods need a fully injected instance.
 */
package de.renvilio.emag.android.content;

import android.content.Context;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.foliomodel.HtmlAsset;
import de.renvilio.emag.android.foliomodel.PdfAsset;
import de.renvilio.emag.android.foliomodel.RasterAsset;
import de.renvilio.emag.android.foliomodel.Tile;
import de.renvilio.emag.android.folioview.controller.FolioViewUtils;
import de.renvilio.emag.android.folioview.model.FolioViewModel;
import de.renvilio.emag.android.image.BitmapFactory;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.pdf.PdfManager;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.ActivityLifecycleService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A factory which returns appropriate views for a given Tile depending on the asset types.
 */
@Singleton
public class ContentFactory {
    /**
     * Package-private rather than private so the injection adapter in the same package can assign
     * these fields directly.
     */
    @Inject RendererFactory _rendererFactory;
    @Inject FolioViewUtils _folioViewUtils;
    @Inject BitmapFactory _bitmapFactory;
    @Inject PdfManager _pdfManager;
    @Inject FolioViewModel _folioViewModel;
    @Inject SignalFactory _signalFactory;
    @Inject ActivityLifecycleService _activityLifecycleService;

    @Inject
    public ContentFactory() {
    }

    /**
     * Returns null when the tile is null or when its content is none of the three handled asset
     * types, so callers must check for null.
     */
    public IContent contentForTile(Article article, Tile tile, Context context) {
        IContent content = null;

        if (tile != null) {
            RasterAsset thumbnail = null;
            // instanceof is false for null, so a missing thumbnail and a non-raster thumbnail both
            // leave thumbnail null, which means no background layer.
            if (tile.browseThumbnail instanceof RasterAsset) {
                thumbnail = (RasterAsset) tile.browseThumbnail;
            }

            if (tile.content instanceof RasterAsset) {
                content = contentForRasterAsset(article, (RasterAsset) tile.content, thumbnail, context);
            } else if (tile.content instanceof PdfAsset) {
                content = contentForPdfAsset(article, (PdfAsset) tile.content, thumbnail, context);
            } else if (tile.content instanceof HtmlAsset) {
                content = contentForHtmlAsset(article, (HtmlAsset) tile.content, thumbnail, context);
            }
        }

        return content;
    }

    /**
     * With no thumbnail the background is null, and the CrossfadeView then has only the foreground
     * layer plus a null third layer.
     */
    private CrossfadeView contentForRasterAsset(Article article, RasterAsset rasterAsset, RasterAsset thumbnailAsset, Context context) {
        AssetView backgroundView = null;
        if (thumbnailAsset != null) {
            backgroundView = new AssetView(context, thumbnailAsset, _rendererFactory.rendererForAsset(article, thumbnailAsset), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
        }

        // The foreground gets TILE_FOREGROUND priority, while the CrossfadeView itself is built
        // with TILE_BACKGROUND, the same value the PDF path passes.
        final AssetView foregroundView = new AssetView(context, rasterAsset, _rendererFactory.rendererForAsset(article, rasterAsset), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);
        return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND, backgroundView, foregroundView, null, _signalFactory, -1);
    }

    private CrossfadeView contentForPdfAsset(Article article, PdfAsset pdfAsset, RasterAsset thumbnailAsset, Context context) {
        // As on the raster path, the thumbnail is optional and without it there is no background.
        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "%s -- %s", pdfAsset.uri.toString(), thumbnailAsset == null ? null : thumbnailAsset.uri);

        // contentType is reassigned before each layer: TILE_BACKGROUND for the thumbnail,
        // TILE_FOREGROUND for the page and TILE_VIEWPORT for the viewport. It is then set back to
        // TILE_BACKGROUND for the CrossfadeView.
        LoadPriority.ContentType contentType = LoadPriority.ContentType.TILE_BACKGROUND;

        AssetView backgroundView = null;
        if (thumbnailAsset != null) {
            backgroundView = new AssetView(context, thumbnailAsset, _rendererFactory.rendererForAsset(article, thumbnailAsset), contentType, _signalFactory);
        }

        contentType = LoadPriority.ContentType.TILE_FOREGROUND;

        // Both PDF layers use the same asset, and their renderers differ only in the last argument
        // to rendererForPdfAsset: false here and true for the viewport layer.
        AssetView foregroundView = new AssetView(context, pdfAsset,
                _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, false),
                contentType, _signalFactory);

        contentType = LoadPriority.ContentType.TILE_VIEWPORT;

        AssetView viewportView = new AssetView(context, pdfAsset,
                _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, true),
                contentType, _signalFactory);

        contentType = LoadPriority.ContentType.TILE_BACKGROUND;

        return new CrossfadeView(context, contentType, backgroundView, foregroundView, viewportView, _signalFactory, -1);
    }

    private IContent contentForHtmlAsset(Article article, HtmlAsset htmlAsset, RasterAsset thumbnailAsset, Context context) {
        DpsLog.v(DpsLogCategory.HTML, "contentForHtmlAsset");

        LoadPriority.ContentType contentType = LoadPriority.ContentType.TILE_FOREGROUND;

        // The named anchor is fetched from the article when the view is built and handed to
        // HtmlAssetView, together with the article's trusted-content flag and TILE_FOREGROUND
        // priority.
        String namedAnchor = article.getAndResetNamedAnchor();

        return new HtmlAssetView(context, htmlAsset, contentType, namedAnchor, article.isTrustedContent(), _signalFactory, _activityLifecycleService);
    }
}
