/*
 * Creates the SDK's SQLite file with a user table and an order table, and shares one helper among
 * the DAOs.
 */
package com.galratro.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SDK's local database: saved accounts and pending orders. */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "zk_sdk.db";
    /**
     * Package-private, so UserDao and OrderDao name the tables through these constants.
     */
    static final String TABLE_USER = "user";
    static final String TABLE_ORDER = "pay_order";

    private static DBHelper instance;
    private final Context mContext;

    private DBHelper(Context context) {
        // Schema version 1; onUpgrade is empty, so raising this number alone leaves existing
        // tables as they are.
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    /** One helper per application context, shared by the DAOs. */
    static synchronized DBHelper get(Context app) {
        // Contexts are compared by reference; a different one replaces the shared helper.
        if (instance == null || instance.mContext != app) {
            instance = new DBHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER
                + " (account TEXT PRIMARY KEY, password TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_ORDER
                + " (order_no TEXT PRIMARY KEY, info TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
