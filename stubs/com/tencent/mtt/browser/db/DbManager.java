/* Stand-in for the host browser's database: InfoTabBean rows in the SQLite table info_a. */
package com.tencent.mtt.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.common.imagecache.core.datasource.DataSource;
import com.tencent.mtt.AppContext;
import com.tencent.mtt.browser.db.pub.InfoTabBean;

import java.util.ArrayList;
import java.util.List;

public class DbManager {
    private static final DbManager sInstance = new DbManager();
    private PubSession session;

    public static DbManager getInstance() {
        return sInstance;
    }

    // one session per application context: a new application opens its own database file
    public synchronized PubSession getPubSession() {
        Context context = AppContext.getAppContext();
        if (session == null || session.context != context) {
            session = new PubSession(context);
        }
        return session;
    }

    public static class PubSession extends SQLiteOpenHelper {
        private static final String TABLE = "info_a";
        // a row is identified by (category, tabId)
        private static final String KEY = "category = ? AND tabId = ?";
        private static final String[] COLUMNS = {"tabId", "category", "code", "title", "url", "source", "listUrl",
                "fixed", "visible", "isAdded", "isNew", "sort", "extra", "userState", "extraInfo", "reserved"};
        final Context context;

        PubSession(Context context) {
            super(context, "pub.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE info_a (tabId TEXT, category INTEGER, code TEXT, title TEXT, url TEXT,"
                    + " source TEXT, listUrl TEXT, fixed INTEGER, visible INTEGER, isAdded INTEGER, isNew INTEGER,"
                    + " sort INTEGER, extra TEXT, userState INTEGER, extraInfo TEXT, reserved TEXT,"
                    + " PRIMARY KEY (category, tabId))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public void insert(InfoTabBean tab) {
            getWritableDatabase().insertWithOnConflict(TABLE, null, values(tab), SQLiteDatabase.CONFLICT_REPLACE);
        }

        public void update(InfoTabBean tab) {
            getWritableDatabase().update(TABLE, values(tab), KEY, key(tab));
        }

        public void delete(InfoTabBean tab) {
            getWritableDatabase().delete(TABLE, KEY, key(tab));
        }

        public void deleteAll(Class<InfoTabBean> rowClass) {
            getWritableDatabase().delete(TABLE, null, null);
        }

        public DataSource<List<InfoTabBean>> loadAllAsync(Class<InfoTabBean> rowClass) {
            return new DataSource<>(this::loadAll);
        }

        private List<InfoTabBean> loadAll() {
            List<InfoTabBean> rows = new ArrayList<>();
            try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "category, sort")) {
                while (c.moveToNext()) {
                    InfoTabBean tab = new InfoTabBean();
                    tab.tabId = c.getString(0);
                    tab.category = c.getInt(1);
                    tab.code = c.getString(2);
                    tab.title = c.getString(3);
                    tab.url = c.getString(4);
                    tab.source = c.getString(5);
                    tab.listUrl = c.getString(6);
                    tab.fixed = c.getInt(7) != 0;
                    tab.visible = c.getInt(8) != 0;
                    tab.isAdded = c.getInt(9) != 0;
                    tab.isNew = c.getInt(10) != 0;
                    tab.order = c.getInt(11);
                    tab.extra = c.getString(12);
                    tab.userState = c.getInt(13) != 0;
                    tab.extraInfo = c.getString(14);
                    tab.reserved = c.getString(15);
                    rows.add(tab);
                }
            }
            return rows;
        }

        private static String[] key(InfoTabBean tab) {
            return new String[] {String.valueOf(tab.category), tab.tabId};
        }

        private static ContentValues values(InfoTabBean tab) {
            ContentValues v = new ContentValues();
            v.put("tabId", tab.tabId);
            v.put("category", tab.category);
            v.put("code", tab.code);
            v.put("title", tab.title);
            v.put("url", tab.url);
            v.put("source", tab.source);
            v.put("listUrl", tab.listUrl);
            v.put("fixed", tab.fixed);
            v.put("visible", tab.visible);
            v.put("isAdded", tab.isAdded);
            v.put("isNew", tab.isNew);
            v.put("sort", tab.order);
            v.put("extra", tab.extra);
            v.put("userState", tab.userState);
            v.put("extraInfo", tab.extraInfo);
            v.put("reserved", tab.reserved);
            return v;
        }
    }
}
