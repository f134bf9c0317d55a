package de.renvilio.emag.android.library.preview;

import android.content.Context;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.distribution.DistributionService;
import de.renvilio.emag.android.image.BitmapFactory;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.Orientation;
import de.renvilio.emag.android.persistence.ApplicationOpenHelper;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.FileUtils;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;
import de.renvilio.emag.android.utils.factories.StreamFactory;

import java.io.File;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A helper singleton that creates the dependencies of the {@link FolioPreviewProvider}.
 */
@Singleton
public class FolioPreviewProviderDependencyFactory {
	/**
	 * Field-injected after construction, so it is null inside the constructor and must not be used
	 * there.
	 */
	@Inject ApplicationOpenHelper _helper;
	private final SignalFactory _signalFactory;
	private final BackgroundExecutor _executor;
	private final FileUtils _fileUtils;
	private final BitmapFactory _bitmapFactory;
	private final StreamFactory _streamFactory;
	private final DistributionService _distributionService;

	@Inject
	public FolioPreviewProviderDependencyFactory(SignalFactory signalFactory, BackgroundExecutor executor, FileUtils fileUtils, BitmapFactory bitmapFactory, StreamFactory streamFactory, DistributionService distributionService) {
		_signalFactory = signalFactory;
		_executor = executor;
		_fileUtils = fileUtils;
		_bitmapFactory = bitmapFactory;
		_streamFactory = streamFactory;
		_distributionService = distributionService;
	}

	private static File getCacheDirectory() {
		// A private app directory; every disk cache created here shares the same location.
		return MainApplication.getAppContext().getDir("FolioPreviewProviderCache", Context.MODE_PRIVATE);
	}

	/**
	 * Creates the disk {@link PreviewCache}
	 *
	 * @return a disk cache
	 */
	public PreviewCache createDiskCache() {
		// Reads _helper, so this must only be called after member injection has run.
		return new DiskPreviewCache(getCacheDirectory(),
				new DiskPreviewCache.RecordManager(_helper), _fileUtils, _streamFactory, _bitmapFactory, _executor);
	}

	/**
	 * Creates the memory {@link PreviewCache}
	 *
	 * @return a memory cache
	 */
	public PreviewCache createMemoryCache() {
		// A fresh instance per call; the provider's single instance holds the one memory cache.
		return new MemoryPreviewCache();
	}

	/**
	 * Creates a new remote {@link PreviewProvider}
	 * @return a remote preview provider
	 */
	public PreviewProvider createRemotePreviewProvider() {
		return new RemotePreviewProvider(_distributionService, _bitmapFactory);
	}

	/**
	 * Creates a new preview prefetcher with the given domain-specific objects
	 *
	 * @param cache the cache to prefetch to
	 * @param provider the provider to request from
	 * @param generator a generator for load priorities
	 * @param portraitWidth the width to prefetch in portrait
	 * @param landscapeWidth the width to prefetch in landscape
	 * @param foliosToCache the folios to prefetch
	 * @param highPriorityOrientation the high priority orientation to fetch
	 * @return a preview prefetcher for the given folios at the given width preferring one orientation
	 */
	public PreviewPrefetcher createPreviewPrefetcher(PreviewCache cache, FolioPreviewProvider provider, PreviewLoadPriority.PreviewLoadPriorityGenerator generator, int portraitWidth, int landscapeWidth, List<Folio> foliosToCache, Orientation highPriorityOrientation) {
		// Each call builds a new prefetcher; the caller must cancel the old one.
		return new PreviewPrefetcher(cache, provider,
				generator, portraitWidth, landscapeWidth, foliosToCache, highPriorityOrientation, _signalFactory, _executor);
	}
}
