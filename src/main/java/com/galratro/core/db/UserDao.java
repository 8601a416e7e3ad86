package com.galratro.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galratro.core.common.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved accounts with their passwords (or login tokens) and last login time. The entry under the
 * account "cur" holds, in its password, the name of the account logged in last.
 */
public class UserDao {

    /**
     * Reserved account name. A real account named "cur" would share this row.
     */
    public static final String CUR = "cur";

    private static UserDao instance;

    private final Context mContext;
    private final DBHelper mHelper;

    private UserDao(Context context) {
        mContext = context;
        mHelper = DBHelper.get(context);
    }

    public static synchronized UserDao getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.mContext != app) {
            instance = new UserDao(app);
        }
        return instance;
    }

    /** Saves or refreshes an account as the latest login and makes it the "cur" account. */
    public void save(String account, String password) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long now = System.currentTimeMillis();
        // Both rows change together or neither does, so "cur" never names an account that was not
        // saved.
        db.beginTransaction();
        try {
            replace(db, account, password, now);
            // The same time as the account row, so the two rows sort together.
            replace(db, CUR, account, now);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * replace overwrites the row with the same account, so the account is saved once.
     */
    private void replace(SQLiteDatabase db, String account, String password, long time) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("password", password);
        values.put("time", time);
        db.replace(DBHelper.TABLE_USER, null, values);
    }

    /** Saved accounts, latest login first, without the "cur" entry. */
    public List<UserInfo> findAllByTimeOrder() {
        List<UserInfo> list = new ArrayList<>();
        Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_USER,
                new String[]{"account", "password"}, "account != ?", new String[]{CUR},
                null, null, "time DESC, rowid DESC");
        try {
            while (cursor.moveToNext()) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(cursor.getString(0));
                userInfo.setPassword(cursor.getString(1));
                list.add(userInfo);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The saved password of account, null when not saved; for "cur", the current account. */
    public String findPassword(String account) {
        Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_USER,
                new String[]{"password"}, "account = ?", new String[]{account}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The login time is left as it was, so the account keeps its place in the list. An account
     * that is not saved is not added.
     */
    public void update(String account, String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        mHelper.getWritableDatabase().update(DBHelper.TABLE_USER, values, "account = ?", new String[]{account});
    }

    /**
     * Deleting the current account leaves "cur" still holding its name.
     */
    public void delete(String account) {
        mHelper.getWritableDatabase().delete(DBHelper.TABLE_USER, "account = ?", new String[]{account});
    }
}
