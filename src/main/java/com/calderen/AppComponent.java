/*
 * Declares the single app-wide object graph built from AppModule. The four getters hand out shared
 * instances, and each inject overload sets the injectable fields of one kind of activity,
 * fragment, view or service. Because the component is singleton-scoped, every caller of one
 * component instance receives the same Application, preferences and event bus.
 */
package com.calderen;

import android.app.Application;
import android.content.SharedPreferences;

import com.calderen.data.ApplicationPreferences;
import com.calderen.download.DownloadService;
import com.calderen.ui.activities.CalderenActivity;
import com.calderen.ui.activities.PlayerActivity;
import com.calderen.ui.activities.base.BaseActivity;
import com.calderen.ui.fragments.BookmarksFragment;
import com.calderen.ui.fragments.BrowserFragment;
import com.calderen.ui.fragments.PhotosFragment;
import com.calderen.ui.fragments.VideosFragment;
import com.calderen.ui.views.DownloadView;
import com.calderen.ui.views.PrivateWebView;

import dagger.Component;

import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    Application getApplication();
    SharedPreferences getSharedPreferences();
    ApplicationPreferences getApplicationPreferences();
    EventBus getEventBus();

    /**
     * Each inject overload is matched to an exact class, so an object passed through a superclass
     * overload only receives that superclass's fields.
     */
    void inject(Application application);
    void inject(CalderenActivity calderenActivity);
    void inject(DownloadView downloadView);
    void inject(BaseActivity baseActivity);
    void inject(DownloadService downloadService);
    void inject(PhotosFragment photosFragment);
    void inject(VideosFragment videosFragment);
    void inject(BookmarksFragment bookmarksFragment);
    void inject(BrowserFragment browserFragment);
    void inject(PlayerActivity playerActivity);
    void inject(PrivateWebView privateWebView);

}
