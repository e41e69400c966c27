/*
 * Supplies the objects the component hands out, each marked singleton so one instance lives per
 * component. Providers chain through their parameters. The Application feeds the default
 * SharedPreferences, which back ApplicationPreferences, and it also supplies the SQLite connection
 * that the RxCupboard wrapper builds on.
 */
package com.calderen;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calderen.data.ApplicationPreferences;
import com.calderen.data.CalderenSQLiteOpenHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import nl.nl2312.rxcupboard.RxCupboard;
import nl.nl2312.rxcupboard.RxDatabase;

import org.greenrobot.eventbus.EventBus;

@Module
public final class AppModule {

    /**
     * The application passed in by the caller; every provider that takes an Application derives
     * its object from this instance.
     */
    private final CalderenApplication app;

    public AppModule(CalderenApplication app) {
        this.app = app;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return app;
    }

    @Provides
    @Singleton
    EventBus provideEventBus() {
        // Turns off the bus's log line for events posted with no subscriber, so posting to a bus
        // nobody listens on stays silent.
        return EventBus.builder()
                .logNoSubscriberMessages(false)
                .build();
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences(Application app) {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Provides
    @Singleton
    ApplicationPreferences provideApplicationPreferences(SharedPreferences sharedPreferences) {
        return new ApplicationPreferences(sharedPreferences);
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new GsonBuilder().create();
    }

    @Provides
    @Singleton
    NotificationManager provideNotificationManager(Application app) {
        // getSystemService returns Object, hence the cast to NotificationManager.
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Provides
    @Singleton
    SQLiteDatabase provideDatabase(Application app) {
        return CalderenSQLiteOpenHelper.getConnection(app);
    }

    @Provides
    @Singleton
    RxDatabase provideRxDatabase(SQLiteDatabase database) {
        return RxCupboard.withDefault(database);
    }

}
