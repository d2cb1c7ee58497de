/*
 * Process-wide holder for a SQLiteOpenHelper and its SQLiteDatabase, created on first use by
 * getInstance.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHolder {
    public SQLiteOpenHelper helper;
    public SQLiteDatabase database;

    public static volatile DatabaseHolder instance;

    public static DatabaseHolder getInstance() {
        // The volatile field plus a second null check inside the lock stop concurrent first
        // callers from creating two holders.
        if (instance == null) {
            synchronized (DatabaseHolder.class) {
                if (instance == null) {
                    instance = new DatabaseHolder();
                }
            }
        }
        return instance;
    }
}
