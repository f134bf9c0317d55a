/*
 * Connects ApplicationModule's @Provides methods to Dagger 1's runtime graph. The adapter declares
 * which classes the graph may member-inject and which receive static injection, then getBindings
 * registers one Binding per provided type under its fully qualified class-name key. Each nested
 * adapter holds the module instance and forwards get() to the matching provide method. Two of
 * them, for the open helper and the authentication provider, first resolve a dependency binding in
 * attach and report it in getDependencies, so linking must finish before their get() runs.
 * Bindings built with the singleton flag set are cached by Dagger, so their provide method runs
 * once per graph.
 */
package de.renvilio.emag.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.reader.ARApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import de.renvilio.emag.android.auth.AuthenticationProvider;
import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.content.overlays.AnimatorSetFactory;
import de.renvilio.emag.android.folioview.controller.FolioViewUtils;
import de.renvilio.emag.android.image.BitmapFactory;
import de.renvilio.emag.android.library.operation.BaseFolioDownload;
import de.renvilio.emag.android.library.operation.BaseSectionDownload;
import de.renvilio.emag.android.library.operation.DownloadManager;
import de.renvilio.emag.android.library.operation.FolioArchive;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.OtherFolioPart;
import de.renvilio.emag.android.model.Section;
import de.renvilio.emag.android.model.Subscription;
import de.renvilio.emag.android.pdf.MuPdfLibrary;
import de.renvilio.emag.android.persistence.ApplicationOpenHelper;
import de.renvilio.emag.android.signal.collection.SignalingArrayList;
import de.renvilio.emag.android.signal.collection.SignalingHashMap;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  private static final String[] INJECTS = {
      "members/de.renvilio.emag.android.utils.ActivityLifecycleService",
      "members/de.renvilio.emag.android.utils.AlertUtils", "members/de.renvilio.emag.android.analytics.AnalyticsAppStartCloseMonitor",
      "members/de.renvilio.emag.android.jsapi.AnalyticsApi", "members/de.renvilio.emag.android.analytics.AnalyticsFolioController",
      "members/de.renvilio.emag.android.analytics.AnalyticsOverlayTrackingMonitor", "members/de.renvilio.emag.android.persistence.ApplicationOpenHelper",
      "members/de.renvilio.emag.android.model.Article", "members/de.renvilio.emag.android.folioview.controller.ArticleContentViewController",
      "members/de.renvilio.emag.android.folioview.view.ArticleInfoView", "members/de.renvilio.emag.android.library.operation.ArticleParse",
      "members/de.renvilio.emag.android.folioview.controller.ArticleViewController", "members/de.renvilio.emag.android.content.AssetView",
      "members/de.renvilio.emag.android.auth.AuthenticationFragment", "members/de.renvilio.emag.android.auth.AuthenticationHandler",
      "members/de.renvilio.emag.android.auth.AuthenticationHandlerFactory", "members/de.renvilio.emag.android.auth.AuthProgressDialogFactory",
      "members/de.renvilio.emag.android.content.overlays.BackgroundAudioService", "members/de.renvilio.emag.android.utils.concurrent.BackgroundExecutor",
      "members/de.renvilio.emag.android.image.BitmapFactory", "members/de.renvilio.emag.android.image.BitmapPool",
      "members/de.renvilio.emag.android.utils.BitmapUtils", "members/de.renvilio.emag.android.content.overlays.ButtonOverlayView",
      "members/de.renvilio.emag.android.configuration.SettingsService", "members/de.renvilio.emag.android.content.ContentFactory",
      "members/de.renvilio.emag.android.content.delegates.ContentLifecycleDelegateFactory", "members/de.renvilio.emag.android.folioview.model.ContentViewModel",
      "members/de.renvilio.emag.android.library.CoverGridView", "members/de.renvilio.emag.android.library.CoverView",
      "members/de.renvilio.emag.android.content.overlays.CrossfadeOverlayView", "members/de.renvilio.emag.android.content.CrossfadeView",
      "members/de.renvilio.emag.android.content.overlays.CustomVideoControls", "members/de.renvilio.emag.android.content.overlays.CustomVideoView",
      "members/de.renvilio.emag.android.jsapi.DeviceApi", "members/de.renvilio.emag.android.jsapi.ConfigurationApi",
      "members/de.renvilio.emag.android.utils.DeviceUtils", "members/de.renvilio.emag.android.jsapi.DialogApi",
      "members/de.renvilio.emag.android.entitlement.DirectEntitlementParser", "members/de.renvilio.emag.android.entitlement.DirectEntitlementService",
      "members/de.renvilio.emag.android.distribution.DistributionService", "members/de.renvilio.emag.android.webview.DpsAbstractWebView",
      "members/de.renvilio.emag.android.webview.DpsWebViewClient", "members/de.renvilio.emag.android.webview.DpsWebViewGestureListener",
      "members/de.renvilio.emag.android.webview.DpsWebViewJavascriptInterface", "members/de.renvilio.emag.android.library.EntitlementBannerView",
      "members/de.renvilio.emag.android.entitlement.EntitlementService", "members/de.renvilio.emag.android.entitlement.EntitlementXmlParser",
      "members/de.renvilio.emag.android.utils.ExternalIntentHandler", "members/de.renvilio.emag.android.utils.FileUtils",
      "members/de.renvilio.emag.android.model.Folio", "members/de.renvilio.emag.android.folioview.FolioActivity",
      "members/de.renvilio.emag.android.library.operation.FolioArchive", "members/de.renvilio.emag.android.utils.FolioDescriptorUtils",
      "members/de.renvilio.emag.android.model.FolioFactory", "members/de.renvilio.emag.android.jsapi.FolioDataApi",
      "members/de.renvilio.emag.android.library.operation.FolioDownload", "members/de.renvilio.emag.android.library.FolioOpenController",
      "members/de.renvilio.emag.android.library.operation.FolioParse", "members/de.renvilio.emag.android.library.preview.FolioPreviewProvider",
      "members/de.renvilio.emag.android.library.preview.FolioPreviewProviderDependencyFactory", "members/de.renvilio.emag.android.library.operation.FolioPurchase",
      "members/de.renvilio.emag.android.library.operation.FolioUpdate", "members/de.renvilio.emag.android.folioview.controller.FolioViewController",
      "members/de.renvilio.emag.android.folioview.model.FolioViewModel", "members/de.renvilio.emag.android.folioview.controller.FolioViewUtils",
      "members/de.renvilio.emag.android.foliomodel.parser.FolioXmlReader", "members/de.renvilio.emag.android.library.operation.GetFolioInfo",
      "members/de.renvilio.emag.android.content.overlays.FullscreenCustomVideoControls", "members/de.renvilio.emag.android.content.overlays.FullscreenVideoActivity",
      "members/de.renvilio.emag.android.HtmlLibraryFragment", "members/de.renvilio.emag.android.library.HtmlLibraryView",
      "members/de.renvilio.emag.android.content.HtmlAssetView", "members/de.renvilio.emag.android.net.HttpUrlConnectionFactory",
      "members/de.renvilio.emag.android.utils.HttpUtils", "members/de.renvilio.emag.android.content.overlays.ImageOverlayView",
      "members/de.renvilio.emag.android.content.overlays.ImagePanOverlayView", "members/de.renvilio.emag.android.content.overlays.ImageSequenceOverlayView",
      "members/de.renvilio.emag.android.webview.JavascriptEventToViewerGesture", "members/de.renvilio.emag.android.jsapi.JsApiMediator",
      "members/de.renvilio.emag.android.utils.JsonUtils", "members/de.renvilio.emag.android.LibraryActivity",
      "members/de.renvilio.emag.android.jsapi.LibraryApi", "members/de.renvilio.emag.android.jsapi.LibraryApiMediator",
      "members/de.renvilio.emag.android.library.model.LibraryModel", "members/de.renvilio.emag.android.library.operation.LibraryUpdate",
      "members/de.renvilio.emag.android.library.model.LibraryViewModel", "members/de.renvilio.emag.android.library.operation.LoadPreview",
      "members/de.renvilio.emag.android.logging.LoggingService", "members/de.renvilio.emag.android.content.MediaPlaybackManager",
      "members/de.renvilio.emag.android.utils.MediaUtils", "members/de.renvilio.emag.android.content.MemoryManager",
      "members/de.renvilio.emag.android.persistence.ModelObjectCache", "members/de.renvilio.emag.android.content.overlays.MultiStateOverlayView",
      "members/de.renvilio.emag.android.NativeLibraryFragment", "members/de.renvilio.emag.android.folioview.controller.NavigationController",
      "members/de.renvilio.emag.android.utils.NetworkUtils", "members/de.renvilio.emag.android.utils.NotificationHelper",
      "members/de.renvilio.emag.android.analytics.OmnitureTracker", "members/de.renvilio.emag.android.library.operation.OperationFactory",
      "members/de.renvilio.emag.android.library.operation.OperationManager", "members/de.renvilio.emag.android.model.OtherFolioPart",
      "members/de.renvilio.emag.android.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask",
      "members/de.renvilio.emag.android.content.overlays.binding.OverlayActionTasks$ParallelActionTask",
      "members/de.renvilio.emag.android.content.overlays.binding.OverlayBindingActionService", "members/de.renvilio.emag.android.analytics.overlays.OverlayStartTracker",
      "members/de.renvilio.emag.android.analytics.overlays.OverlayTracker", "members/de.renvilio.emag.android.library.operation.PartDownload",
      "members/de.renvilio.emag.android.pdf.PdfManager", "members/de.renvilio.emag.android.persistence.PersistenceManager",
      "members/de.renvilio.emag.android.library.operation.PersistenceUtils", "members/de.renvilio.emag.android.library.PreviewCachingStrategyFactory",
      "members/de.renvilio.emag.android.utils.PreferencesService", "members/de.renvilio.emag.android.purchasing.PurchasingServiceFactory",
      "members/de.renvilio.emag.android.jsapi.ReadingApi", "members/de.renvilio.emag.android.jsapi.ReadingApiMediator",
      "members/de.renvilio.emag.android.library.operation.RegisterReceipt", "members/de.renvilio.emag.android.content.RendererFactory",
      "members/de.renvilio.emag.android.utils.RenditionUtils", "members/de.renvilio.emag.android.content.overlays.ScrollableFrameOverlayView",
      "members/de.renvilio.emag.android.utils.factories.ScrollerFactory", "members/de.renvilio.emag.android.folioview.view.ScrollView2D",
      "members/de.renvilio.emag.android.placeholder.SdcardBrowserActivity", "members/com.adobe.dps.sdk.ViewerSdkService$SdkBinder",
      "members/de.renvilio.emag.android.model.Section", "members/de.renvilio.emag.android.library.operation.SectionDownload",
      "members/de.renvilio.emag.android.library.operation.SectionUpdate", "members/de.renvilio.emag.android.library.settings.SettingsActivity",
      "members/de.renvilio.emag.android.jsapi.SettingsApi", "members/de.renvilio.emag.android.library.settings.SettingsFragment",
      "members/de.renvilio.emag.android.utils.SharedPreferencesFactory", "members/de.renvilio.emag.android.signal.SignalFactory",
      "members/de.renvilio.emag.android.library.operation.SignIn", "members/de.renvilio.emag.android.library.operation.SignOut",
      "members/de.renvilio.emag.android.utils.StorageLocation", "members/de.renvilio.emag.android.utils.StorageLocationFactory",
      "members/de.renvilio.emag.android.library.settings.StorageSelectorFragment", "members/com.nostra13.universalimageloader.utils.StorageUtils",
      "members/de.renvilio.emag.android.webview.InAppBrowserFragment", "members/de.renvilio.emag.android.content.overlays.SlideshowAnimator",
      "members/de.renvilio.emag.android.library.operation.StackDownloadManager", "members/de.renvilio.emag.android.utils.factories.StreamFactory",
      "members/de.renvilio.emag.android.model.Subscription", "members/de.renvilio.emag.android.library.operation.Subscribe",
      "members/de.renvilio.emag.android.jsapi.TransactionApi", "members/de.renvilio.emag.android.utils.concurrent.ThreadUtils",
      "members/de.renvilio.emag.android.folioview.toc.TocListAdapter", "members/de.renvilio.emag.android.folioview.toc.TocListView",
      "members/de.renvilio.emag.android.folioview.toc.TocListItemView", "members/de.renvilio.emag.android.analytics.TrackerService",
      "members/de.renvilio.emag.android.analytics.TrackerServiceUtils", "members/android.support.v4.util.TimeUtils",
      "members/de.renvilio.emag.android.persistence.UpgradeHelper", "members/de.renvilio.emag.android.analytics.overlays.VideoOverlayTracker",
      "members/de.renvilio.emag.android.content.overlays.VideoOverlayView", "members/de.renvilio.emag.android.folioview.model.VideoOverlayViewModel",
      "members/de.renvilio.emag.android.folioview.controller.ViewControllerFactory", "members/com.adobe.dps.sdk.ViewerSdkService",
      "members/de.renvilio.emag.android.utils.factories.ViewFactory", "members/de.renvilio.emag.android.library.operation.ViewFolio",
      "members/de.renvilio.emag.android.content.overlays.web.WebOverlayView", "members/de.renvilio.emag.android.WebViewActivity",
      "members/de.renvilio.emag.android.web.WebViewUtils",
  };

  private static final Class<?>[] STATIC_INJECTIONS = {
      BitmapFactory.class,
      FolioViewUtils.class,
      BaseFolioDownload.class,
      BaseSectionDownload.class,
      FolioArchive.class,
      Article.class,
      Folio.class,
      MuPdfLibrary.class,
      OtherFolioPart.class,
      Section.class,
      SignalingHashMap.class,
      SignalingArrayList.class,
      Subscription.class,
      ARApp.class,
  };

  /**
   * Empty: this module pulls in no other modules, so the Context and SettingsService keys
   * requested in attach must be met by this module's own bindings or by others in the same graph.
   */
  private static final Class<?>[] INCLUDES = {
  };

  public ApplicationModule$$ModuleAdapter() {
    // Arguments in order: injectable types, static injections, overrides = false (these bindings
    // do not replace others with the same key), includes, complete = true and library = true. With
    // complete set, Dagger checks that every dependency can be resolved within the graph; library
    // turns off the error for bindings nobody uses.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Used when Dagger must build the module itself; the no-argument constructor leaves the module's
   * application field null, unlike the one-argument constructor that takes the app.
   */
  @Override protected ApplicationModule newModule() {
    return new ApplicationModule();
  }

  /**
   * Registers twelve bindings keyed by fully qualified type name. A request for a key anywhere in
   * the graph, such as the "android.content.Context" lookup in the open helper adapter's attach,
   * resolves to the adapter stored here. Each adapter receives the inherited module field, so all
   * of them call into the same ApplicationModule instance.
   */
  @Override public void getBindings(Map<String, Binding<?>> bindings) {
    bindings.put("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    bindings.put("de.renvilio.emag.android.MainApplication", new ProvideMainApplicationProvidesAdapter(module));
    // Application, MainApplication and Context are three separate keys, but all three adapters end
    // up returning the module's single app object.
    bindings.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    // Lets injected code ask for the graph itself; the value comes from the app through
    // provideGraph.
    bindings.put("dagger.ObjectGraph", new ProvideGraphProvidesAdapter(module));
    bindings.put("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    bindings.put("de.renvilio.emag.android.persistence.ApplicationOpenHelper", new ProvidesApplicationOpenHelperProvidesAdapter(module));
    bindings.put("de.renvilio.emag.android.library.operation.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    bindings.put("de.renvilio.emag.android.content.overlays.AnimatorSetFactory", new ProvideAnimatorSetFactoryProvidesAdapter(module));
    bindings.put("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    bindings.put("de.renvilio.emag.android.auth.AuthenticationProvider", new ProvideAuthenticationProviderProvidesAdapter(module));
    bindings.put("com.nostra13.universalimageloader.core.ImageLoader", new ProvideImageLoaderProvidesAdapter(module));
    bindings.put("java.util.concurrent.ScheduledExecutorService", new ProvideScheduledExecutorProvidesAdapter(module));
  }

  /**
   * A {@link dagger.internal.Binding} of type {@link de.renvilio.emag.android.MainApplication} to
   * provideMainApplication using ApplicationModule.
   */
  public static final class ProvideMainApplicationProvidesAdapter extends Binding<MainApplication> implements Provider<MainApplication> {
    /**
     * The module whose provide method get() forwards to; fixed at construction and shared with the
     * other adapters.
     */
    private final ApplicationModule module;

    public ProvideMainApplicationProvidesAdapter(ApplicationModule module) {
      // Constructor arguments: the provide key, a null members key (this binding only provides, it
      // does not inject fields), singleton = false, and a requiredBy label naming the method, used
      // when Dagger reports errors. With singleton false, Dagger calls get() on every request
      // rather than caching the result.
      super("de.renvilio.emag.android.MainApplication", null, false, "de.renvilio.emag.android.ApplicationModule.provideMainApplication()");
      this.module = module;
      // Marks the binding as belonging to a library module, so Dagger does not flag it if nothing
      // in the graph asks for it.
      setLibrary(true);
    }

    @Override public MainApplication get() {
      // Delegates directly; the method needs no arguments, so there is no attach or
      // getDependencies override.
      return module.provideMainApplication();
    }
  }

  /**
   * A {@link dagger.internal.Binding} of type {@link android.app.Application} to
   * provideApplication using ApplicationModule.
   */
  public static final class ProvideApplicationProvidesAdapter extends Binding<Application> implements Provider<Application> {
    private final ApplicationModule module;

    public ProvideApplicationProvidesAdapter(ApplicationModule module) {
      // Not a singleton binding: each request calls provideApplication again, which returns the
      // same stored app object.
      super("android.app.Application", null, false, "de.renvilio.emag.android.ApplicationModule.provideApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Application get() {
      return module.provideApplication();
    }
  }

  /**
   * A {@link dagger.internal.Binding} of type {@link android.content.Context} to
   * provideContext using ApplicationModule.
   */
  public static final class ProvideContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final ApplicationModule module;

    public ProvideContextProvidesAdapter(ApplicationModule module) {
      // Same uncached setup as the Application binding; this is the key the open helper adapter
      // resolves in attach.
      super("android.content.Context", null, false, "de.renvilio.emag.android.ApplicationModule.provideContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      return module.provideContext();
    }
  }

  /**
   * A {@link dagger.internal.Binding} of type {@link dagger.ObjectGraph} to
   * provideGraph using ApplicationModule.
   */
  public static final class ProvideGraphProvidesAdapter extends Binding<ObjectGraph> implements Provider<ObjectGraph> {
    private final ApplicationModule module;

    public ProvideGraphProvidesAdapter(ApplicationModule module) {
      // Not cached by Dagger; each request reads the graph from the app again, so it reflects
      // whatever graph the app holds at that moment.
      super("dagger.ObjectGraph", null, false, "de.renvilio.emag.android.ApplicationModule.provideGraph()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ObjectGraph get() {
      return module.provideGraph();
    }
  }

  /**
   * A {@link dagger.internal.Binding} of type {@link android.content.res.Resources} to
   * provideResources using ApplicationModule.
   */
  public static final class ProvideResourcesProvidesAdapter extends Binding<Resources> implements Provider<Resources> {
    private final ApplicationModule module;

    public ProvideResourcesProvidesAdapter(ApplicationModule module) {
      // Not cached; each get() asks the app for its Resources anew.
      super("android.content.res.Resources", null, false, "de.renvilio.emag.android.ApplicationModule.provideResources()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Resources get() {
      return module.provideResources();
    }
  }

  /**
   * A {@link dagger.internal.Binding} of type {@link de.renvilio.emag.android.persistence.ApplicationOpenHelper} to
   * providesApplicationOpenHelper using ApplicationModule.
   */
  public static final class ProvidesApplicationOpenHelperProvidesAdapter extends Binding<ApplicationOpenHelper> implements Provider<ApplicationOpenHelper> {
    private final ApplicationModule module;
    /**
     * Linked binding for the Context argument; it is null until attach runs, so get() depends on
     * linking having happened first.
     */
    private Binding<Context> appContext;

    public ProvidesApplicationOpenHelperProvidesAdapter(ApplicationModule module) {
      // singleton = true: Dagger calls get() once and reuses that helper, so the ORMLite setup in
      // providesApplicationOpenHelper runs once per graph.
      super("de.renvilio.emag.android.persistence.ApplicationOpenHelper", null, true, "de.renvilio.emag.android.ApplicationModule.providesApplicationOpenHelper()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Resolves the Context dependency by key during linking; the cast is unchecked because the
      // linker returns Binding<?>. ApplicationModule.class is passed as the requester, so a
      // missing binding is reported against this module.
      appContext = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      // Reports the Context binding as a provision dependency so graph validation and the complete
      // check see it; nothing is member-injected here, so injectMembers is left untouched.
      get.add(appContext);
    }

    @Override public ApplicationOpenHelper get() {
      // Pulls the Context from its binding and passes it into the module method; because the
      // Context binding returns the app, the helper is opened with the application context.
      return module.providesApplicationOpenHelper(appContext.get());
    }
  }

  /**
   * A {@link dagger.internal.Binding} of type {@link de.renvilio.emag.android.library.operation.DownloadManager} to
   * provideDownloadManager using ApplicationModule.
   */
  public static final class ProvideDownloadManagerProvidesAdapter extends Binding<DownloadManager> implements Provider<DownloadManager> {
    private final ApplicationModule module;

    public ProvideDownloadManagerProvidesAdapter(ApplicationModule module) {
      // Singleton: the first get() creates the download manager and later requests reuse that
      // instance.
      super("de.renvilio.emag.android.library.operation.DownloadManager", null, true, "de.renvilio.emag.android.ApplicationModule.provideDownloadManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public DownloadManager get() {
      return module.provideDownloadManager();
    }
  }

  /**
   * A {@link dagger.internal.Binding} of type {@link de.renvilio.emag.android.content.overlays.AnimatorSetFactory} to
   * provideAnimatorSetFactory using ApplicationModule.
   */
  public static final class ProvideAnimatorSetFactoryProvidesAdapter extends Binding<AnimatorSetFactory> implements Provider<AnimatorSetFactory> {
    private final ApplicationModule module;

    public ProvideAnimatorSetFactoryProvidesAdapter(ApplicationModule module) {
      // Cached as a singleton, so all injection sites share one factory instance.
      super("de.renvilio.emag.android.content.overlays.AnimatorSetFactory", null, true, "de.renvilio.emag.android.ApplicationModule.provideAnimatorSetFactory()");
      this.module = module;
      setLibrary(true);
    }

    @Override public AnimatorSetFactory get() {
      return module.provideAnimatorSetFactory();
    }
  }

  /**
   * A {@link dagger.internal.Binding} of type {@link android.net.ConnectivityManager} to
   * provideConnectivityManager using ApplicationModule.
   */
  public static final class ProvideConnectivityManagerProvidesAdapter extends Binding<ConnectivityManager> implements Provider<ConnectivityManager> {
    private final ApplicationModule module;

    public ProvideConnectivityManagerProvidesAdapter(ApplicationModule module) {
      // Singleton: the system service is looked up once, on the first request.
      super("android.net.ConnectivityManager", null, true, "de.renvilio.emag.android.ApplicationModule.provideConnectivityManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ConnectivityManager get() {
      return module.provideConnectivityManager();
    }
  }

  /**
   * A {@link dagger.internal.Binding} of type {@link de.renvilio.emag.android.auth.AuthenticationProvider} to
   * provideAuthenticationProvider using ApplicationModule.
   */
  public static final class ProvideAuthenticationProviderProvidesAdapter extends Binding<AuthenticationProvider> implements Provider<AuthenticationProvider> {
    private final ApplicationModule module;
    /**
     * Binding for the SettingsService argument; set in attach and read by get().
     */
    private Binding<SettingsService> settingsService;

    public ProvideAuthenticationProviderProvidesAdapter(ApplicationModule module) {
      // Singleton: provideAuthenticationProvider runs once, so the implementation chosen from the
      // settings at that moment stays in use for the graph's lifetime.
      super("de.renvilio.emag.android.auth.AuthenticationProvider", null, true, "de.renvilio.emag.android.ApplicationModule.provideAuthenticationProvider()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Looks up SettingsService by its fully qualified name; no binding registered in getBindings
      // supplies that key, so it must resolve elsewhere in the graph.
      settingsService = (Binding<SettingsService>) linker.requestBinding("de.renvilio.emag.android.configuration.SettingsService", ApplicationModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      // Declared as a provision dependency, the same way the open helper adapter declares its
      // Context.
      get.add(settingsService);
    }

    @Override public AuthenticationProvider get() {
      // Resolves the settings first, then lets the module pick the provider from them.
      return module.provideAuthenticationProvider(settingsService.get());
    }
  }

  /**
   * A {@link dagger.internal.Binding} of type {@link com.nostra13.universalimageloader.core.ImageLoader} to
   * provideImageLoader using ApplicationModule.
   */
  public static final class ProvideImageLoaderProvidesAdapter extends Binding<ImageLoader> implements Provider<ImageLoader> {
    private final ApplicationModule module;

    public ProvideImageLoaderProvidesAdapter(ApplicationModule module) {
      // Singleton: makes sure the image loader's global configuration in provideImageLoader is
      // applied only once per graph.
      super("com.nostra13.universalimageloader.core.ImageLoader", null, true, "de.renvilio.emag.android.ApplicationModule.provideImageLoader()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ImageLoader get() {
      return module.provideImageLoader();
    }
  }

  /**
   * A {@link dagger.internal.Binding} of type {@link java.util.concurrent.ScheduledExecutorService} to
   * provideScheduledExecutor using ApplicationModule.
   */
  public static final class ProvideScheduledExecutorProvidesAdapter extends Binding<ScheduledExecutorService> implements Provider<ScheduledExecutorService> {
    private final ApplicationModule module;

    public ProvideScheduledExecutorProvidesAdapter(ApplicationModule module) {
      // Singleton: every injection site shares one thread pool rather than each request creating a
      // new pool.
      super("java.util.concurrent.ScheduledExecutorService", null, true, "de.renvilio.emag.android.ApplicationModule.provideScheduledExecutor()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ScheduledExecutorService get() {
      // Forwards to the module, which builds the pool on this first, cached call.
      return module.provideScheduledExecutor();
    }
  }
}
