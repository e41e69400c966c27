/*
 * Opens one writable SQLite connection per Application instance, with Cupboard creating or
 * upgrading one table per registered model. The static block registers Bookmark, PhotoFile and
 * VideoFile when the class loads, which is before any helper can reach onCreate or onUpgrade.
 * getConnection is synchronized and caches the connection together with the context it came from.
 */
package com.calderen.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calderen.data.model.Bookmark;
import com.calderen.data.model.PhotoFile;
import com.calderen.data.model.VideoFile;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * Opens the app's database, with one table per model registered with Cupboard.
 */
public class CalderenSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "calderen.db";
    private static final int DATABASE_VERSION = 1;

    private static Context sContext;
    private static SQLiteDatabase sConnection;

    static {
        cupboard().register(Bookmark.class);
        cupboard().register(PhotoFile.class);
        cupboard().register(VideoFile.class);
    }

    private CalderenSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The one shared writable connection of the application; a new application instance (as in
     * tests) gets its own.
     */
    public static synchronized SQLiteDatabase getConnection(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context, as under tests, opens a new connection and replaces the
        // cached one.
        if (sConnection == null || sContext != appContext) {
            sConnection = new CalderenSQLiteOpenHelper(appContext).getWritableDatabase();
            sContext = appContext;
        }
        return sConnection;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when DATABASE_VERSION is raised above the version stored in the file; Cupboard
        // brings the tables in line with the registered models.
        cupboard().withDatabase(db).upgradeTables();
    }
}
