/*
 * Supplies application-wide objects to a Dagger 1 object graph from a single MainApplication
 * instance. The app, context and resources providers return the stored app or values read from it.
 * The @Singleton providers build shared services once: an ORMLite database helper, a download
 * manager, an animator factory, the connectivity service, an authentication provider, an image
 * loader and a scheduled thread pool. Several providers reach back into the app's graph, to inject
 * the database helper or to fetch the authentication implementation, so that graph must already be
 * available from the app when they run.
 */
package de.renvilio.emag.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.dps.sdk.ViewerSdkService;
import com.adobe.reader.ARApp;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

import de.renvilio.emag.android.analytics.AnalyticsAppStartCloseMonitor;
import de.renvilio.emag.android.analytics.AnalyticsFolioController;
import de.renvilio.emag.android.analytics.AnalyticsOverlayTrackingMonitor;
import de.renvilio.emag.android.analytics.OmnitureTracker;
import de.renvilio.emag.android.analytics.TrackerService;
import de.renvilio.emag.android.analytics.TrackerServiceUtils;
import de.renvilio.emag.android.analytics.overlays.OverlayStartTracker;
import de.renvilio.emag.android.analytics.overlays.OverlayTracker;
import de.renvilio.emag.android.analytics.overlays.VideoOverlayTracker;
import de.renvilio.emag.android.auth.AuthProgressDialogFactory;
import de.renvilio.emag.android.auth.AuthenticationFragment;
import de.renvilio.emag.android.auth.AuthenticationHandler;
import de.renvilio.emag.android.auth.AuthenticationHandlerFactory;
import de.renvilio.emag.android.auth.AuthenticationProvider;
import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.content.AssetView;
import de.renvilio.emag.android.content.ContentFactory;
import de.renvilio.emag.android.content.CrossfadeView;
import de.renvilio.emag.android.content.HtmlAssetView;
import de.renvilio.emag.android.content.MediaPlaybackManager;
import de.renvilio.emag.android.content.MemoryManager;
import de.renvilio.emag.android.content.RendererFactory;
import de.renvilio.emag.android.content.delegates.ContentLifecycleDelegateFactory;
import de.renvilio.emag.android.content.overlays.AnimatorSetFactory;
import de.renvilio.emag.android.content.overlays.BackgroundAudioService;
import de.renvilio.emag.android.content.overlays.ButtonOverlayView;
import de.renvilio.emag.android.content.overlays.CrossfadeOverlayView;
import de.renvilio.emag.android.content.overlays.CustomVideoControls;
import de.renvilio.emag.android.content.overlays.CustomVideoView;
import de.renvilio.emag.android.content.overlays.FullscreenCustomVideoControls;
import de.renvilio.emag.android.content.overlays.FullscreenVideoActivity;
import de.renvilio.emag.android.content.overlays.ImageOverlayView;
import de.renvilio.emag.android.content.overlays.ImagePanOverlayView;
import de.renvilio.emag.android.content.overlays.ImageSequenceOverlayView;
import de.renvilio.emag.android.content.overlays.MultiStateOverlayView;
import de.renvilio.emag.android.content.overlays.ScrollableFrameOverlayView;
import de.renvilio.emag.android.content.overlays.SlideshowAnimator;
import de.renvilio.emag.android.content.overlays.VideoOverlayView;
import de.renvilio.emag.android.content.overlays.binding.OverlayActionTasks;
import de.renvilio.emag.android.content.overlays.binding.OverlayBindingActionService;
import de.renvilio.emag.android.content.overlays.web.WebOverlayView;
import de.renvilio.emag.android.distribution.DistributionService;
import de.renvilio.emag.android.entitlement.DirectEntitlementParser;
import de.renvilio.emag.android.entitlement.DirectEntitlementService;
import de.renvilio.emag.android.entitlement.EntitlementService;
import de.renvilio.emag.android.entitlement.EntitlementXmlParser;
import de.renvilio.emag.android.foliomodel.parser.FolioXmlReader;
import de.renvilio.emag.android.folioview.FolioActivity;
import de.renvilio.emag.android.folioview.controller.ArticleContentViewController;
import de.renvilio.emag.android.folioview.controller.ArticleViewController;
import de.renvilio.emag.android.folioview.controller.FolioViewController;
import de.renvilio.emag.android.folioview.controller.FolioViewUtils;
import de.renvilio.emag.android.folioview.controller.NavigationController;
import de.renvilio.emag.android.folioview.controller.ViewControllerFactory;
import de.renvilio.emag.android.folioview.model.ContentViewModel;
import de.renvilio.emag.android.folioview.model.FolioViewModel;
import de.renvilio.emag.android.folioview.model.VideoOverlayViewModel;
import de.renvilio.emag.android.folioview.toc.TocListAdapter;
import de.renvilio.emag.android.folioview.toc.TocListItemView;
import de.renvilio.emag.android.folioview.toc.TocListView;
import de.renvilio.emag.android.folioview.view.ArticleInfoView;
import de.renvilio.emag.android.folioview.view.ScrollView2D;
import de.renvilio.emag.android.image.BitmapFactory;
import de.renvilio.emag.android.image.BitmapPool;
import de.renvilio.emag.android.jsapi.AnalyticsApi;
import de.renvilio.emag.android.jsapi.ConfigurationApi;
import de.renvilio.emag.android.jsapi.DeviceApi;
import de.renvilio.emag.android.jsapi.DialogApi;
import de.renvilio.emag.android.jsapi.FolioDataApi;
import de.renvilio.emag.android.jsapi.JsApiMediator;
import de.renvilio.emag.android.jsapi.LibraryApi;
import de.renvilio.emag.android.jsapi.LibraryApiMediator;
import de.renvilio.emag.android.jsapi.ReadingApi;
import de.renvilio.emag.android.jsapi.ReadingApiMediator;
import de.renvilio.emag.android.jsapi.SettingsApi;
import de.renvilio.emag.android.jsapi.TransactionApi;
import de.renvilio.emag.android.library.CoverGridView;
import de.renvilio.emag.android.library.CoverView;
import de.renvilio.emag.android.library.EntitlementBannerView;
import de.renvilio.emag.android.library.FolioOpenController;
import de.renvilio.emag.android.library.HtmlLibraryView;
import de.renvilio.emag.android.library.PreviewCachingStrategyFactory;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.library.model.LibraryViewModel;
import de.renvilio.emag.android.library.operation.ArticleParse;
import de.renvilio.emag.android.library.operation.BaseFolioDownload;
import de.renvilio.emag.android.library.operation.BaseSectionDownload;
import de.renvilio.emag.android.library.operation.DownloadManager;
import de.renvilio.emag.android.library.operation.FolioArchive;
import de.renvilio.emag.android.library.operation.FolioDownload;
import de.renvilio.emag.android.library.operation.FolioParse;
import de.renvilio.emag.android.library.operation.FolioPurchase;
import de.renvilio.emag.android.library.operation.FolioUpdate;
import de.renvilio.emag.android.library.operation.GetFolioInfo;
import de.renvilio.emag.android.library.operation.LibraryUpdate;
import de.renvilio.emag.android.library.operation.LoadPreview;
import de.renvilio.emag.android.library.operation.OperationFactory;
import de.renvilio.emag.android.library.operation.OperationManager;
import de.renvilio.emag.android.library.operation.PartDownload;
import de.renvilio.emag.android.library.operation.PersistenceUtils;
import de.renvilio.emag.android.library.operation.RegisterReceipt;
import de.renvilio.emag.android.library.operation.SectionDownload;
import de.renvilio.emag.android.library.operation.SectionUpdate;
import de.renvilio.emag.android.library.operation.SignIn;
import de.renvilio.emag.android.library.operation.SignOut;
import de.renvilio.emag.android.library.operation.StackDownloadManager;
import de.renvilio.emag.android.library.operation.Subscribe;
import de.renvilio.emag.android.library.operation.ViewFolio;
import de.renvilio.emag.android.library.preview.FolioPreviewProvider;
import de.renvilio.emag.android.library.preview.FolioPreviewProviderDependencyFactory;
import de.renvilio.emag.android.library.settings.SettingsActivity;
import de.renvilio.emag.android.library.settings.SettingsFragment;
import de.renvilio.emag.android.library.settings.StorageSelectorFragment;
import de.renvilio.emag.android.logging.LoggingService;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.FolioFactory;
import de.renvilio.emag.android.model.OtherFolioPart;
import de.renvilio.emag.android.model.Section;
import de.renvilio.emag.android.model.Subscription;
import de.renvilio.emag.android.net.HttpUrlConnectionFactory;
import de.renvilio.emag.android.pdf.MuPdfLibrary;
import de.renvilio.emag.android.pdf.PdfManager;
import de.renvilio.emag.android.persistence.ApplicationOpenHelper;
import de.renvilio.emag.android.persistence.ModelObjectCache;
import de.renvilio.emag.android.persistence.PersistenceManager;
import de.renvilio.emag.android.persistence.UpgradeHelper;
import de.renvilio.emag.android.placeholder.SdcardBrowserActivity;
import de.renvilio.emag.android.purchasing.PurchasingServiceFactory;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.signal.collection.SignalingArrayList;
import de.renvilio.emag.android.signal.collection.SignalingHashMap;
import de.renvilio.emag.android.utils.ActivityLifecycleService;
import de.renvilio.emag.android.utils.AlertUtils;
import de.renvilio.emag.android.utils.BitmapUtils;
import de.renvilio.emag.android.utils.DeviceUtils;
import de.renvilio.emag.android.utils.ExternalIntentHandler;
import de.renvilio.emag.android.utils.FileUtils;
import de.renvilio.emag.android.utils.FolioDescriptorUtils;
import de.renvilio.emag.android.utils.HttpUtils;
import de.renvilio.emag.android.utils.JsonUtils;
import de.renvilio.emag.android.utils.MediaUtils;
import de.renvilio.emag.android.utils.NetworkUtils;
import de.renvilio.emag.android.utils.NotificationHelper;
import de.renvilio.emag.android.utils.PreferencesService;
import de.renvilio.emag.android.utils.RenditionUtils;
import de.renvilio.emag.android.utils.SharedPreferencesFactory;
import de.renvilio.emag.android.utils.StorageLocation;
import de.renvilio.emag.android.utils.StorageLocationFactory;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;
import de.renvilio.emag.android.utils.concurrent.ThreadUtils;
import de.renvilio.emag.android.utils.factories.ScrollerFactory;
import de.renvilio.emag.android.utils.factories.StreamFactory;
import de.renvilio.emag.android.utils.factories.ViewFactory;
import de.renvilio.emag.android.web.WebViewUtils;
import de.renvilio.emag.android.webview.DpsAbstractWebView;
import de.renvilio.emag.android.webview.DpsWebViewClient;
import de.renvilio.emag.android.webview.DpsWebViewGestureListener;
import de.renvilio.emag.android.webview.DpsWebViewJavascriptInterface;
import de.renvilio.emag.android.webview.InAppBrowserFragment;
import de.renvilio.emag.android.webview.JavascriptEventToViewerGesture;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Singleton;

@Module(library = true,
		injects = {
				NavigationController.class,
				Section.class, Article.class, OtherFolioPart.class,
				ArticleParse.class, SectionDownload.class,
				LibraryActivity.class, FolioViewController.class, Folio.class,
				FolioDownload.class, LibraryApi.class, GetFolioInfo.class,
				SignIn.class, Subscription.class, LoadPreview.class,
				ContentViewModel.class, FolioArchive.class, ArticleContentViewController.class,
				OperationManager.class, ModelObjectCache.class, StackDownloadManager.class,
				PartDownload.class, FolioPurchase.class, LibraryApiMediator.class,
				ReadingApiMediator.class, FolioDataApi.class,
				FolioParse.class, PersistenceUtils.class, FolioXmlReader.class,
				DeviceApi.class, AnalyticsApi.class, BitmapFactory.class,
				PersistenceManager.class, Subscribe.class, PreviewCachingStrategyFactory.class,
				LibraryUpdate.class, FolioUpdate.class, ConfigurationApi.class,
				HtmlLibraryFragment.class, ReadingApi.class, JsApiMediator.class,
				SettingsFragment.class, TrackerService.class, TrackerServiceUtils.class, 
				NotificationHelper.class, MediaPlaybackManager.class, DeviceUtils.class,
				OperationFactory.class, PdfManager.class,
				ViewFolio.class, RendererFactory.class, VideoOverlayTracker.class,
				SectionUpdate.class, StorageLocation.class,
				DirectEntitlementParser.class, EntitlementService.class, NativeLibraryFragment.class,
				FullscreenVideoActivity.class, SettingsActivity.class, ContentFactory.class,
				TransactionApi.class, RegisterReceipt.class,
				SignOut.class, StorageSelectorFragment.class, HtmlLibraryView.class,
				AnalyticsFolioController.class, OmnitureTracker.class, LoggingService.class,
				MemoryManager.class, DialogApi.class, AlertUtils.class,
				SettingsApi.class, AnalyticsAppStartCloseMonitor.class,
				AnalyticsOverlayTrackingMonitor.class,
				PreferencesService.class, EntitlementXmlParser.class,
				SharedPreferencesFactory.class, NetworkUtils.class, BackgroundAudioService.class,
				OverlayTracker.class, OverlayStartTracker.class, HttpUtils.class,
				BackgroundExecutor.class, OverlayBindingActionService.class,
				FolioPreviewProvider.class, AuthenticationHandlerFactory.class, FolioOpenController.class, 
				AuthenticationFragment.class, StorageLocationFactory.class, FolioFactory.class,
				StreamFactory.class, ArticleViewController.class, PurchasingServiceFactory.class,
				CoverGridView.class, CoverView.class, EntitlementBannerView.class, FolioViewUtils.class,
				FolioViewModel.class, AuthProgressDialogFactory.class,
				WebViewActivity.class, InAppBrowserFragment.class, VideoOverlayViewModel.class,
				ScrollerFactory.class, ViewerSdkService.SdkBinder.class, DistributionService.class,
				DpsWebViewGestureListener.class, DpsAbstractWebView.class, SdcardBrowserActivity.class,
				HtmlAssetView.class, ExternalIntentHandler.class, SlideshowAnimator.class, BitmapPool.class,
				FullscreenCustomVideoControls.class, JsonUtils.class, CrossfadeView.class,
				MediaUtils.class, FileUtils.class, DpsWebViewClient.class,
				DpsWebViewJavascriptInterface.class, JavascriptEventToViewerGesture.class, AssetView.class,
				BitmapUtils.class, HttpUrlConnectionFactory.class, DirectEntitlementService.class,
				ThreadUtils.class, ActivityLifecycleService.class,
				AuthenticationHandler.class, FolioDescriptorUtils.class, UpgradeHelper.class,
				ApplicationOpenHelper.class, ViewControllerFactory.class, OverlayActionTasks.OpenLinkActionTask.class,
				OverlayActionTasks.ParallelActionTask.class,
				ScrollableFrameOverlayView.class, WebOverlayView.class, CrossfadeOverlayView.class,
				ImagePanOverlayView.class, ImageSequenceOverlayView.class, MultiStateOverlayView.class,
				ButtonOverlayView.class, SettingsService.class, ContentLifecycleDelegateFactory.class,
				WebViewUtils.class, RenditionUtils.class, CustomVideoControls.class, CustomVideoView.class,
				ScrollView2D.class, ArticleInfoView.class, ViewFactory.class, TocListItemView.class,
				TocListAdapter.class, TocListView.class, VideoOverlayView.class, ImageOverlayView.class,
				FolioActivity.class, FolioPreviewProviderDependencyFactory.class, LibraryModel.class,
				LibraryViewModel.class, SignalFactory.class, StorageUtils.class, ViewerSdkService.class
		},
		staticInjections = {BitmapFactory.class,
							Section.class, Article.class, OtherFolioPart.class, FolioArchive.class,
							BaseFolioDownload.class, BaseSectionDownload.class, Folio.class,
							Subscription.class, SignalingHashMap.class, SignalingArrayList.class,
							ARApp.class, MuPdfLibrary.class, FolioViewUtils.class})
public class ApplicationModule {
	// The application most providers draw on; set only by the one-argument constructor and never
	// reassigned.
	private MainApplication _app;
	
	// The constructor to use when building the graph from the app, since most @Provides methods
	// below read _app.
	public ApplicationModule(MainApplication app) {
		_app = app;
	}
	
	// Leaves _app null; the module adapter's newModule builds instances this way.
	public ApplicationModule() {
	}
	
	// Not scoped, but always returns the same app object; provideMainApplication and
	// provideContext hand out that same instance under the MainApplication and Context types.
	@Provides
	Application provideApplication() {
		return _app;
	}
	
	@Provides
	MainApplication provideMainApplication() {
	  return _app;
	}
	
	@Provides
	Context provideContext() {
		// Context requests receive the Application itself, not an Activity, so objects holding
		// this Context are tied to the app's lifetime rather than to a screen.
		return _app;
	}
	
	@Provides
	ObjectGraph provideGraph() {
		// Returns the graph held by the app, letting injected classes look up further objects by
		// class on demand.
		return _app.getApplicationGraph();
	}
	
	@Provides
	Resources provideResources() {
	  return _app.getResources();
	}
	
	@Provides @Singleton ApplicationOpenHelper providesApplicationOpenHelper(Context appContext) {
		// Records the helper class with ORMLite's OpenHelperManager, which keeps one shared helper
		// for the process and counts getHelper calls against releaseHelper.
		OpenHelperManager.setOpenHelperClass(ApplicationOpenHelper.class);
		// ORMLite, not Dagger, constructs the helper, so its @Inject fields are still empty at
		// this point; it is opened with the application context passed in.
		ApplicationOpenHelper helper = 
				OpenHelperManager.getHelper(appContext, ApplicationOpenHelper.class);
		// Fills the helper's @Inject fields through the app's graph, which the injects list
		// permits for ApplicationOpenHelper. Because the method is @Singleton, this lookup and
		// injection happen once per graph.
		_app.getApplicationGraph().inject(helper);
		return helper;
	}
	
	@Provides @Singleton DownloadManager provideDownloadManager() {
	  // The stack-based manager is exposed under the DownloadManager type, so callers depend only
	  // on that type; it receives the app at construction.
	  return new StackDownloadManager(_app);
	}
	
	@Provides @Singleton AnimatorSetFactory provideAnimatorSetFactory() {
		// @Singleton: one factory shared by every class that injects it.
		return new AnimatorSetFactory();
	}
	
	@Provides @Singleton ConnectivityManager provideConnectivityManager() {
		// Uses the app's static context accessor rather than _app. getSystemService returns
		// Object, so the cast is needed; @Singleton means the service is looked up only once.
		return (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	@Provides @Singleton AuthenticationProvider provideAuthenticationProvider(SettingsService settingsService) {
		// Chooses the implementation once: DistributionService when isAdobeContentViewer() is
		// true, EntitlementService otherwise. Both come from the graph, so their own dependencies
		// are injected. Because the result is @Singleton, a later change in that setting does not
		// swap the provider for this graph.
		return 	settingsService.isAdobeContentViewer() ? 
				_app.getApplicationGraph().get(DistributionService.class) : 
				_app.getApplicationGraph().get(EntitlementService.class);
	}
	
	@Provides @Singleton ImageLoader provideImageLoader() {
		// Takes the context from the static accessor; both the configuration builder and the cache
		// directory lookup use it.
		Context appContext = MainApplication.getAppContext();
        // By default images are cached on disc but not in memory, so repeated displays read from
        // the disc cache instead of keeping bitmaps in the loader's memory cache.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(false)
                .build();
        
        // Loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3, below normal-priority
        // threads. Tasks are processed LIFO, so the most recently queued image request is served
        // first. The disc cache has no size limit and lives in the app's own cache directory.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(appContext)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.defaultDisplayImageOptions(defaultOptions)
			.discCache(new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(appContext), new Md5FileNameGenerator() {
				// strips the query part off the URL before creating the md5 string
				@Override public String generate(String imageUri) {
					// Worked example: for "cover.jpg?v=2", indexOf gives 9, so only "cover.jpg" is
					// hashed and it shares a cache file with the bare URI. With no '?', indexOf
					// returns -1 and the whole URI is hashed.
					int queryIndex = imageUri.indexOf("?");
					return super.generate(queryIndex >= 0 ? imageUri.substring(0, queryIndex) : imageUri);
				}
			}))
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
        
        // Configures the library's process-wide instance; running inside a @Singleton provider
        // keeps this init to once per graph.
        ImageLoader.getInstance().init(configuration);
        
		// Returns that same global instance, so code calling ImageLoader.getInstance() directly
		// shares the configuration set here.
		return ImageLoader.getInstance();
	}
	@Provides @Singleton ScheduledExecutorService provideScheduledExecutor() {
		// A pool of 6 core threads built with ThreadUtils' named factory and the
		// "ScheduledExecutor" label. Being @Singleton, every injected user schedules work on this
		// same shared pool.
		return Executors.newScheduledThreadPool(6, ThreadUtils.getNamedThreadFactory("ScheduledExecutor"));
	}
}
