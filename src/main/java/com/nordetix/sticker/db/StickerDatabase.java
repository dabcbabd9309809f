/*
 * Stores sticker categories and recently used sticker paths in two SQLite tables, sticker_cate and
 * sticker_recently, using one writable database opened in the constructor. Every public method is
 * synchronized on the instance. Each method that touches the database first checks isOpen; when
 * the database is closed it does nothing, or returns an empty list, false or 0. Category rows are
 * written by buildContentValue and read back by cursorToStickerCate, which use the same column
 * names. Download state lives in local_dir and download_time, and the looked flag is stored as 1
 * or 0.
 */
package com.nordetix.sticker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordetix.sticker.bean.StickerCate;

import java.util.ArrayList;
import java.util.List;

/**
 * Database to save sticker.
 */
public class StickerDatabase implements StickerDatabaseInf {
    /**
     * Opened once in the constructor and kept for the life of this object; nothing here closes it.
     */
    private SQLiteDatabase mDatabase;


    /**
     * Protected, so instances are created within this package or by subclasses.
     * getWritableDatabase lets the open helper create or upgrade the schema on first use.
     */
    protected StickerDatabase(Context context) {
        mDatabase = new StickerDatabaseOpenHelper(context).getWritableDatabase();
    }

    @Override
    public synchronized boolean isOpen() {
        return mDatabase.isOpen();
    }

    /**
     * Insert a {@link StickerCate}.
     */
    @Override
    public synchronized void insertStickerCate(StickerCate cate) {
        // When the database is closed, the category is dropped without any signal.
        if (isOpen()) {
            ContentValues values = buildContentValue(cate);
            mDatabase.insert("sticker_cate", null, values);
        }
    }

    /**
     * These column names must match the ones read in cursorToStickerCate. The boolean looked flag
     * is stored as 1 or 0 through getLooked.
     */
    private ContentValues buildContentValue(StickerCate cate) {
        ContentValues value = new ContentValues();
        value.put("download_url", cate.getDownloadUrl());
        value.put("id", cate.getId());
        value.put("is_looked", getLooked(cate.isLooked()));
        value.put("local_dir", cate.getStickerDirPath());
        value.put("md5", cate.getMd5());
        value.put("name", cate.getName());
        value.put("preview_url", cate.getPreviewUrl());
        value.put("price", cate.getPrice());
        value.put("size", cate.getSize());
        value.put("download_time", cate.getDownloadTime());
        value.put("type", cate.getType());
        return value;
    }

    /**
     * Columns are located by name, so the query must return every column read here, as the SELECT
     * * queries below do; column order does not matter.
     */
    private StickerCate cursorToStickerCate(Cursor cursor) {
        String downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        int looked = cursor.getInt(cursor.getColumnIndex("is_looked"));
        String stickerDirPath = cursor.getString(cursor.getColumnIndex("local_dir"));
        String md5 = cursor.getString(cursor.getColumnIndex("md5"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String previewUrl = cursor.getString(cursor.getColumnIndex("preview_url"));
        String price = cursor.getString(cursor.getColumnIndex("price"));
        int size = cursor.getInt(cursor.getColumnIndex("size"));
        long downloadTime = cursor.getLong(cursor.getColumnIndex("download_time"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));

        boolean isLooked = isLooked(looked);

        StickerCate cate = new StickerCate();
        cate.setDownloadUrl(downloadUrl);
        cate.setId(id);
        cate.setLooked(isLooked);
        cate.setMd5(md5);
        cate.setName(name);
        cate.setPreviewUrl(previewUrl);
        cate.setPrice(price);
        cate.setSize(size);
        cate.setStickerDirPath(stickerDirPath);
        cate.setDownloadTime(downloadTime);
        cate.setType(type);
        return cate;
    }

    private boolean isLooked(int looked) {
        // Any stored value other than 1 reads as not looked.
        return looked == 1;
    }

    private int getLooked(boolean isLooked) {
        return isLooked ? 1 : 0;
    }

    @Override
    public synchronized void setStickerShown(int... cateIds) {
        if (isOpen()) {
            String sql = "UPDATE %s SET %s=%s WHERE %s IN (%s)";
            StringBuilder sbUpdateIds = new StringBuilder();
            // The ids are joined with commas. For example, ids 3, 5 and 7 give UPDATE sticker_cate
            // SET is_looked=1 WHERE id IN (3,5,7).
            for (int i = 0; i < cateIds.length; i++) {
                sbUpdateIds.append(cateIds[i]);
                if (i != cateIds.length - 1)
                    sbUpdateIds.append(",");
            }
            sql = String.format(sql, "sticker_cate", "is_looked",
                    1, "id", sbUpdateIds.toString());
            mDatabase.execSQL(sql);
        }
    }

    @Override
    public synchronized void getStickerById(int stickerId) {

    }

    @Override
    public synchronized List<StickerCate> getStickersByType(int type) {
        List<StickerCate> result = new ArrayList<StickerCate>();
        if (isOpen()) {
            // The int type is concatenated straight into the SQL, e.g. type 2 gives SELECT * FROM
            // sticker_cate WHERE type=2.
            String sql = "SELECT * FROM %s WHERE %s=" + type;
            sql = String.format(sql, "sticker_cate", "type");
            Cursor cursor = null;
            try {
                cursor = mDatabase.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    result.add(cursorToStickerCate(cursor));
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
        return result;
    }

    /**
     * Insert a {@link StickerCate} list.
     */
    @Override
    public synchronized void insertStickerCate(List<StickerCate> cates) {
        if (isOpen()) {
            // All rows are inserted under one transaction. Each single insert re-enters this
            // object's lock, which Java allows, and joins the open transaction, so the whole list
            // is committed together.
            mDatabase.beginTransaction();
            for (StickerCate cate : cates) {
                insertStickerCate(cate);
            }
            mDatabase.setTransactionSuccessful();
            mDatabase.endTransaction();
        }
    }

    /**
     * Delete all cates by type.
     */
    @Override
    public synchronized void deleteAllByType(int type) {
        if (isOpen()) {
            // Removes every category of the given type, whether downloaded or not.
            String sql = "DELETE FROM %s WHERE %s=" + type;
            sql = String.format(sql, "sticker_cate", "type");
            mDatabase.execSQL(sql);
        }
    }

    @Override
    public synchronized void addRecentSticker(String path) {
        if (isOpen()) {
            // A path already present is deleted and then inserted again as a new row, so it is
            // never duplicated and moves to the most recent end. For example, using A, then B,
            // then A again leaves A listed before B.
            String sql = "SELECT _id FROM %s WHERE %s=?";
            sql = String.format(sql, "sticker_recently", "sticker_path");
            Cursor cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(path)});
            try {
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    sql = "DELETE FROM %s WHERE _id=" + id;
                    sql = String.format(sql, "sticker_recently");
                    mDatabase.execSQL(sql);
                }
            } finally {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put("sticker_path", path);
            mDatabase.insert("sticker_recently", null, values);
        }
    }

    @Override
    public synchronized List<String> getRecentSticker(int count) {
        List<String> result = new ArrayList<String>();
        if (isOpen()) {
            // Rows come back newest first, ordered by _id descending, which relies on later
            // inserts getting larger ids; count caps how many paths are returned.
            String sql = "SELECT * FROM %s ORDER BY _id DESC LIMIT %s";
            sql = String.format(sql, "sticker_recently", count);
            Cursor cursor = mDatabase.rawQuery(sql, null);
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("sticker_path"));
                    result.add(path);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public synchronized boolean isHasRecentlyStickers() {
        boolean isHas = false;
        if (isOpen()) {
            String sql = "SELECT COUNT(_id) FROM sticker_recently";
            Cursor cursor = mDatabase.rawQuery(sql, null);
            try {
                if (cursor.moveToNext()) {
                    // COUNT always yields one row, so this is true exactly when the recent table
                    // holds at least one path.
                    if (cursor.getInt(0) > 0)
                        isHas = true;
                    else
                        isHas = false;
                }
            } finally {
                cursor.close();
            }
        }
        return isHas;
    }

    /**
     * 获取已下载的分类
     */
    @Override
    public synchronized List<StickerCate> getDownloadedStickerCatesByType(int type) {
        List<StickerCate> result = new ArrayList<StickerCate>();
        if (isOpen()) {
            // A category counts as downloaded only when it has a local directory and a positive
            // download time. Results are sorted by download time, most recent first.
            String sql = "SELECT * FROM %s WHERE %s IS NOT NULL AND %s>0 AND %s=%s ORDER BY %s DESC";
            sql = String.format(sql, "sticker_cate",
                    "local_dir", // 是否已下载
                    "download_time", // 是否已下载
                    "type", type,
                    "download_time"
            );
            Cursor cursor = mDatabase.rawQuery(sql, null);
            try {
                while (cursor.moveToNext()) {
                    result.add(cursorToStickerCate(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public synchronized void setStickerDownloaded(int cateId, String dirPath, long downloadTime) {
        setStickerDownloadState(cateId, dirPath, downloadTime);
    }

    /**
     * Shared by both download setters. It also resets is_looked to 0, so a category reads as not
     * looked after every download or removal.
     */
    private void setStickerDownloadState(int cateId, String dirPath, long downloadTime) {
        if (isOpen()) {

            ContentValues value = new ContentValues();
            value.put("local_dir", dirPath);
            value.put("download_time", downloadTime);
            value.put("is_looked", getLooked(false));
            mDatabase.update("sticker_cate", value, "id=?", new String[]{"" + cateId});
        }

    }

    @Override
    public synchronized void setStickerUnDownloaded(int cateId) {
        // Writing null and 0 makes the row fail both conditions in
        // getDownloadedStickerCatesByType, so it drops out of that list.
        setStickerDownloadState(cateId, null, 0);
    }

    @Override
    public synchronized int getMaxStickerCateIdByType(int type) {
        // Stays 0 when the database is closed.
        int maxId = 0;
        if (isOpen()) {
            String sql = "SELECT MAX(%s) FROM %s WHERE %s=" + type;
            sql = String.format(sql, "id", "sticker_cate",
                    "type");
            Cursor cursor = mDatabase.rawQuery(sql, null);
            try {
                if (cursor.moveToNext()) {
                    maxId = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return maxId;
    }


}
