/*
 * Implements AppComponent by wiring provider chains once at construction and reusing them for
 * every getter and inject call. Callers go through builder(), set an AppModule, then call build().
 * initialize wraps each module factory in a ScopedProvider, so the first get creates the object
 * and later gets return that same instance. Members injectors receive those providers and set
 * fields on the object passed to inject. Application feeds SharedPreferences,
 * ApplicationPreferences and the SQLite connection, and that connection feeds the RxDatabase.
 */
package com.calderen;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.calderen.data.ApplicationPreferences;
import com.calderen.download.DownloadService;
import com.calderen.download.DownloadService_MembersInjector;
import com.calderen.ui.activities.CalderenActivity;
import com.calderen.ui.activities.CalderenActivity_MembersInjector;
import com.calderen.ui.activities.PlayerActivity;
import com.calderen.ui.activities.PlayerActivity_MembersInjector;
import com.calderen.ui.activities.base.BaseActivity;
import com.calderen.ui.fragments.BookmarksFragment;
import com.calderen.ui.fragments.BookmarksFragment_MembersInjector;
import com.calderen.ui.fragments.BrowserFragment;
import com.calderen.ui.fragments.BrowserFragment_MembersInjector;
import com.calderen.ui.fragments.PhotosFragment;
import com.calderen.ui.fragments.PhotosFragment_MembersInjector;
import com.calderen.ui.fragments.VideosFragment;
import com.calderen.ui.fragments.VideosFragment_MembersInjector;
import com.calderen.ui.views.DownloadView;
import com.calderen.ui.views.DownloadView_MembersInjector;
import com.calderen.ui.views.PrivateWebView;
import com.calderen.ui.views.PrivateWebView_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import nl.nl2312.rxcupboard.RxDatabase;

import org.greenrobot.eventbus.EventBus;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each Provider field holds a scoped provider and each MembersInjector field holds a
   * field-setter; all are assigned once in initialize and never reassigned.
   */
  private Provider<Application> provideApplicationProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<ApplicationPreferences> provideApplicationPreferencesProvider;

  private MembersInjector<CalderenActivity> calderenActivityMembersInjector;

  private Provider<EventBus> provideEventBusProvider;

  private MembersInjector<DownloadView> downloadViewMembersInjector;

  private MembersInjector<DownloadService> downloadServiceMembersInjector;

  private Provider<SQLiteDatabase> provideDatabaseProvider;

  private Provider<RxDatabase> provideRxDatabaseProvider;

  private MembersInjector<PhotosFragment> photosFragmentMembersInjector;

  private MembersInjector<VideosFragment> videosFragmentMembersInjector;

  private MembersInjector<BookmarksFragment> bookmarksFragmentMembersInjector;

  private MembersInjector<BrowserFragment> browserFragmentMembersInjector;

  private MembersInjector<PlayerActivity> playerActivityMembersInjector;

  private MembersInjector<PrivateWebView> privateWebViewMembersInjector;

  /**
   * Construction only happens through Builder.build, which has already checked that an AppModule
   * was set.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each provider is created after the providers it takes as arguments. A
   * field read before its assignment would still be null and would be passed on as null.
   */
  private void initialize(final Builder builder) {

    // The ScopedProvider wrapper is what makes each module object one per component instance; a
    // bare factory would call the module method again on every get.
    this.provideApplicationProvider = ScopedProvider.create(AppModule_ProvideApplicationFactory
        .create(builder.appModule));

    this.provideSharedPreferencesProvider = ScopedProvider
        .create(AppModule_ProvideSharedPreferencesFactory.create(
            builder.appModule, provideApplicationProvider));

    this.provideApplicationPreferencesProvider = ScopedProvider
        .create(AppModule_ProvideApplicationPreferencesFactory.create(
            builder.appModule, provideSharedPreferencesProvider));

    // The noOp first argument stands in for the BaseActivity supertype injector, so no inherited
    // fields are set. Only CalderenActivity's own fields are filled, from the
    // ApplicationPreferences provider.
    this.calderenActivityMembersInjector =
        CalderenActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity>noOp(),
            provideApplicationPreferencesProvider);

    this.provideEventBusProvider = ScopedProvider
        .create(AppModule_ProvideEventBusFactory.create(builder.appModule));

    // DownloadView and DownloadService are given the same scoped EventBus provider, so both
    // receive the same EventBus instance.
    this.downloadViewMembersInjector = DownloadView_MembersInjector
        .create(MembersInjectors.noOp(), provideEventBusProvider);

    this.downloadServiceMembersInjector = DownloadService_MembersInjector
        .create(
            MembersInjectors.noOp(),
            provideEventBusProvider,
            provideApplicationPreferencesProvider);

    // The database is obtained lazily, on the first RxDatabase request, not when the component is
    // built.
    this.provideDatabaseProvider = ScopedProvider
        .create(AppModule_ProvideDatabaseFactory.create(builder.appModule,
                provideApplicationProvider));

    this.provideRxDatabaseProvider = ScopedProvider
        .create(AppModule_ProvideRxDatabaseFactory.create(builder.appModule,
                provideDatabaseProvider));

    // The four fragments and PlayerActivity all draw from this one RxDatabase provider, so they
    // share a single RxDatabase wrapping a single SQLite connection.
    this.photosFragmentMembersInjector =
        PhotosFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            provideRxDatabaseProvider);

    this.videosFragmentMembersInjector =
        VideosFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            provideRxDatabaseProvider);

    this.bookmarksFragmentMembersInjector =
        BookmarksFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            provideRxDatabaseProvider);

    this.browserFragmentMembersInjector =
        BrowserFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            provideRxDatabaseProvider);

    this.playerActivityMembersInjector =
        PlayerActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity>noOp(),
            provideRxDatabaseProvider);

    this.privateWebViewMembersInjector =
        PrivateWebView_MembersInjector.create(
            MembersInjectors.noOp(),
            provideApplicationPreferencesProvider);
  }

  @Override
  public void inject(Application application) {
    // The Application gets no fields set, so this call leaves the object unchanged.
    MembersInjectors.<Application>noOp().injectMembers(application);
  }

  @Override
  public void inject(CalderenActivity calderenActivity) {
    calderenActivityMembersInjector.injectMembers(calderenActivity);
  }

  /**
   * BaseActivity has no injected members of its own; subclasses such as CalderenActivity must
   * use their own inject overload to get fields set.
   */
  @Override
  public void inject(BaseActivity baseActivity) {
    MembersInjectors.<BaseActivity>noOp().injectMembers(baseActivity);
  }

  @Override
  public void inject(DownloadView downloadView) {
    downloadViewMembersInjector.injectMembers(downloadView);
  }

  @Override
  public void inject(DownloadService downloadService) {
    downloadServiceMembersInjector.injectMembers(downloadService);
  }

  @Override
  public void inject(PhotosFragment photosFragment) {
    photosFragmentMembersInjector.injectMembers(photosFragment);
  }

  @Override
  public void inject(VideosFragment videosFragment) {
    videosFragmentMembersInjector.injectMembers(videosFragment);
  }

  @Override
  public void inject(BookmarksFragment bookmarksFragment) {
    bookmarksFragmentMembersInjector.injectMembers(bookmarksFragment);
  }

  @Override
  public void inject(BrowserFragment browserFragment) {
    browserFragmentMembersInjector.injectMembers(browserFragment);
  }

  @Override
  public void inject(PlayerActivity playerActivity) {
    playerActivityMembersInjector.injectMembers(playerActivity);
  }

  @Override
  public Application getApplication() {
    // The getters return the same cached instances that inject places into fields, since both go
    // through the scoped providers.
    return provideApplicationProvider.get();
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return provideSharedPreferencesProvider.get();
  }

  @Override
  public ApplicationPreferences getApplicationPreferences() {
    return provideApplicationPreferencesProvider.get();
  }

  @Override
  public EventBus getEventBus() {
    return provideEventBusProvider.get();
  }

  @Override
  public void inject(PrivateWebView privateWebView) {
    privateWebViewMembersInjector.injectMembers(privateWebView);
  }

  /**
   * Holds the only required module. build fails with IllegalStateException if appModule was never
   * called, and appModule itself rejects null with NullPointerException.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * Each build call makes a new component with its own singletons, so two builds from one
     * Builder do not share instances.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
