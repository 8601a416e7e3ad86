/*
 * Keeps pending orders in the pay_order table, each row holding the order number, the whole order
 * as Gson JSON and the time it was saved. insert writes rows, findAllOrderNo and findAll read them
 * back, update removes rows past EXPIRY_MS and delete removes given numbers.
 */
package com.galratro.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galratro.core.common.bean.PayInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** Orders placed but not yet seen paid, by order number, kept until delete or expiry. */
public class OrderDao {

    /** A pending order older than this is dropped by update(). */
    static final long EXPIRY_MS = 7L * 24 * 60 * 60 * 1000;

    private static OrderDao instance;

    private final Context mContext;
    private final DBHelper mHelper;
    private final Gson mGson = new Gson();

    private OrderDao(Context context) {
        mContext = context;
        mHelper = DBHelper.get(context);
    }

    public static synchronized OrderDao getInstance(Context context) {
        // Keyed on the application context, so callers passing different activities share one DAO.
        Context app = context.getApplicationContext();
        if (instance == null || instance.mContext != app) {
            instance = new OrderDao(app);
        }
        return instance;
    }

    /** Keeps an order (by its getOrder_no) as pending. */
    public void insert(PayInfo payInfo) {
        ContentValues values = new ContentValues();
        // order_no is the primary key, so replace overwrites an earlier row with the same number
        // and resets its time, restarting its expiry.
        values.put("order_no", payInfo.getOrder_no());
        values.put("info", mGson.toJson(payInfo));
        values.put("time", System.currentTimeMillis());
        mHelper.getWritableDatabase().replace(DBHelper.TABLE_ORDER, null, values);
    }

    public List<String> findAllOrderNo() {
        List<String> list = new ArrayList<>();
        Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_ORDER,
                new String[]{"order_no"}, null, null, null, null, "time");
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The pending orders among orderNos. */
    public List<PayInfo> findAll(List<String> orderNos) {
        List<PayInfo> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // One query per number; numbers with no row are skipped, so the result keeps input order
        // but may be shorter, and a repeated number gives repeated entries.
        for (String orderNo : orderNos) {
            Cursor cursor = db.query(DBHelper.TABLE_ORDER, new String[]{"info"}, "order_no = ?",
                    new String[]{orderNo}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    list.add(mGson.fromJson(cursor.getString(0), PayInfo.class));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /** Drops pending orders placed more than seven days ago. */
    public void update() {
        // With EXPIRY_MS at 604,800,000 and now at 1,000,000,000,000, rows with time below
        // 999,395,200,000 go; the cutoff is bound as text and SQLite compares it numerically
        // against the INTEGER column.
        mHelper.getWritableDatabase().delete(DBHelper.TABLE_ORDER, "time < ?",
                new String[]{String.valueOf(System.currentTimeMillis() - EXPIRY_MS)});
    }

    public void delete(List<String> orderNos) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        for (String orderNo : orderNos) {
            // Each delete runs on its own; a number with no row deletes nothing.
            db.delete(DBHelper.TABLE_ORDER, "order_no = ?", new String[]{orderNo});
        }
    }
}
