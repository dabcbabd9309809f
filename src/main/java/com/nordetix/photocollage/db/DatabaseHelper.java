/*
 * Keeps the app's local SQLite store of font records, sticker records and collage templates behind
 * one shared helper obtained from getInstance. Each query or write opens the database through that
 * shared instance, does its work, and closes the database in a finally block, so no call hands
 * back an open cursor or connection. Fonts and stickers are upserted by their own id columns by
 * first reading the row and then either inserting or updating it. Templates live in two tables of
 * identical shape, chosen by a resolution constant. Boolean fields are stored inverted, true as 0
 * and false as 1, and every method that opens the database is synchronized on the helper.
 */
package com.nordetix.photocollage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nordetix.photocollage.bean.FontBean;
import com.nordetix.photocollage.bean.StickerBean;
import com.nordetix.photocollage.bean.Template;
import com.nordetix.photocollage.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so the platform runs onCreate on the first open and runs onUpgrade
 * when the stored schema version is below DATABASE_VERSION.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String            TAG                   = "DatabaseHelper";
    private static final String            FONT_TABLE            = "font";
    private static final String            STICKER_TABLE         = "sticker";
    private static final String            TEMPLATE_TABLE        = "template";
    private static final String            TEMPLATE_TABLE_1660   = "template_1660";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open. As written, that
     * drops and recreates only the two template tables, so font and sticker rows survive while
     * every template row is lost.
     */
    private static final int               DATABASE_VERSION      = 9;
    private static final String            DATABASE_NAME         = "photocollage.db";
    /**
     * The data methods go through this field rather than through this. The two are the same
     * object, because the constructor is private and only getInstance creates a helper.
     */
    private static DatabaseHelper          instance              = null;

    /**
     * Column names of the font table. FONT_ID holds the font's own id, which is separate from the
     * autoincrement _id key; updateFont, getFontById and updateDBFont all match on it.
     */
    private interface Font {
        String FONT_ID          = "font_id";
        String NAME             = "name";
        String DISPLAYNAME      = "displayName";
        String VERSION          = "version";
        String DOWNLOADURL      = "downloadUrl";
        String PREVIEWURL       = "previewUrl";
        String ISWATERMARKFONT  = "isWatermarkFont";
        String ISTEXTFONT       = "isTextFont";
        String STATUS           = "status";
        String ISDOWNLOAD       = "isDownload";
        String FILEPATH         = "filePath";
        String MD5              = "md5";
        String SIZE             = "size";
        String DOWNLOADTIME     = "downloadTime";
        String LANG             = "lang";
    }

    /**
     * Column names of the sticker table. ID is the sticker's own id and is what lookups and
     * updates match on, while _id is the table's autoincrement key.
     */
    private interface Sticker {
        String ID               = "id";
        String TYPEID           = "typeId";
        String VERSION          = "version";
        String URL              = "url";
        String MD5              = "md5";
        String SIZE             = "size";
        String STATUS           = "status";
        String PATH             = "path";
        String THUMBNAILSPATH   = "thumbnailsPath";
        String ISUSE            = "isUse";
        String DOWNLOADTIME     = "downloadTime";
        String UPDATETIME       = "updateTime";
    }
    
    /**
     * Column names shared by both template tables. The order column is spelled _order, since a
     * bare ORDER would collide with the SQL keyword in the CREATE and ORDER BY text built here.
     */
    private interface TemplateTable {
        String TEMPLATENAME          = "templateName";
        String TEMPLATETYPE          = "templateType";
        String TEMPLATEIMAGEID       = "image_id";
        String TEMPLATEPOINTID       = "point_id";
        String TEMPLATEORDER         = "_order";
        String TEMPLATEBLOCKS        = "blocks";
    }

    /**
     * Creates the helper lazily on the first call and keeps the Context passed at that time. Later
     * calls return the same object whatever context they pass. The static synchronized keeps two
     * threads from each building a helper.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get a helper. A null CursorFactory means queries
     * return the platform's default cursor type.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates all four tables. IF NOT EXISTS lets updateDatabase call this again after
        // dropping only the template tables, without failing on the font and sticker tables that
        // still exist. VARCHAR columns take SQLite text affinity. The declared type LONG contains
        // no INT token, so those columns get numeric affinity, which still stores whole-number
        // timestamps as integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + FONT_TABLE + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + " ," + Font.FONT_ID + " INTEGER" + ","
                + Font.NAME + " VARCHAR" + "," + Font.DISPLAYNAME + " VARCHAR" + "," + Font.VERSION + " INTEGER" + "," + Font.DOWNLOADURL + " VARCHAR" + ","
                + Font.PREVIEWURL + " VARCHAR" + "," + Font.ISWATERMARKFONT + " INTEGER" + "," + Font.ISTEXTFONT + " INTEGER" + "," + Font.STATUS + " INTEGER"
                + "," + Font.ISDOWNLOAD + " INTEGER" + "," + Font.FILEPATH + " VARCHAR" + "," + Font.MD5 + " VARCHAR" + "," + Font.SIZE + " INTEGER" + "," + Font.DOWNLOADTIME + " LONG"
                + "," + Font.LANG + " VARCHAR" + ")");
        // The id column is stored separately from _id, and every sticker lookup and update matches
        // on it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + STICKER_TABLE + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + " ," + Sticker.TYPEID + " INTEGER" + ","
                + Sticker.ID + " INTEGER" + "," + Sticker.VERSION + " INTEGER" + "," + Sticker.URL + " VARCHAR" + "," + Sticker.MD5 + " VARCHAR" + ","
                + Sticker.SIZE + " INTEGER" + "," + Sticker.STATUS + " INTEGER" + "," + Sticker.PATH + " VARCHAR" + "," + Sticker.THUMBNAILSPATH + " VARCHAR" + ","
                + Sticker.ISUSE + " INTEGER" + "," + Sticker.DOWNLOADTIME + " LONG" + "," + Sticker.UPDATETIME + " LONG" + ")");
        // Both template tables share one column layout; which one a call reads or writes depends
        // on the resolution it is given.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TEMPLATE_TABLE + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + " ," + TemplateTable.TEMPLATENAME + " VARCHAR" + ","
        		+ TemplateTable.TEMPLATETYPE + " INTEGER" + "," + TemplateTable.TEMPLATEIMAGEID + " INTEGER" + "," + TemplateTable.TEMPLATEPOINTID + " INTEGER" + ","
        		+ TemplateTable.TEMPLATEORDER + " INTEGER"+ "," + TemplateTable.TEMPLATEBLOCKS + " INTEGER" +")");
        
        // Holds the templates for Constants.RESOLUTION_1660; every other resolution value maps to
        // the plain template table.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TEMPLATE_TABLE_1660 + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + " ," + TemplateTable.TEMPLATENAME + " VARCHAR" + ","
                + TemplateTable.TEMPLATETYPE + " INTEGER" + "," + TemplateTable.TEMPLATEIMAGEID + " INTEGER" + "," + TemplateTable.TEMPLATEPOINTID + " INTEGER" + ","
                + TemplateTable.TEMPLATEORDER + " INTEGER"+ "," + TemplateTable.TEMPLATEBLOCKS + " INTEGER" +")");
    }

    /**
     * oldVersion and newVersion are ignored, so every version step takes the same path. Template
     * tables are rebuilt empty, and font and sticker tables are left alone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updateDatabase(db);
    }
    private void updateDatabase(SQLiteDatabase db) {
    	// Logs at error level each time an upgrade runs.
    	Log.e("db", " 数据库 updateDatabase执行了");
    	// Both DROP statements use IF EXISTS, so a schema that lacks one of the template tables
    	// does not throw before onCreate runs.
    	String sql2 = "DROP TABLE IF EXISTS %s ";
    	String sql3 = "DROP TABLE IF EXISTS %s ";
    	sql2 = String.format(sql2, TEMPLATE_TABLE);
    	sql3 = String.format(sql3, TEMPLATE_TABLE_1660);
    	db.execSQL(sql2);    	
    	db.execSQL(sql3);
    	
    	
    	// Recreates the dropped template tables. The font and sticker CREATE statements inside
    	// onCreate are skipped by IF NOT EXISTS, so those tables keep their existing rows and
    	// columns unchanged.
    	onCreate(db);
    }

    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Upsert keyed by font_id. It reads the stored row first and inserts f when none exists;
     * otherwise it copies f's fields onto the loaded bean through setFontBean and writes that bean
     * back. The read and the write each open and close the database separately, and this method's
     * lock keeps other calls on the helper from slipping between them. Java monitors are
     * reentrant, so calling the helper's other synchronized methods from here does not block.
     */
    public synchronized void updateFont(FontBean f) {
        FontBean font = getFontById(f.getId());
        if (font == null) {
            font = f;
            addFont(f);
        } else {
            font.setFontBean(f);
            updateDBFont(font);
        }
    }

    /**
     * Inserts one new row without checking for an existing font_id, so calling it twice for the
     * same font leaves two rows; updateFont avoids that by looking up first. The row id returned
     * by insert is discarded, and any exception is printed and swallowed, so the caller gets no
     * result either way.
     */
    public synchronized void addFont(FontBean f) {
        SQLiteDatabase db = instance.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(Font.FONT_ID, f.getId());
            values.put(Font.NAME, f.getName());
            values.put(Font.DISPLAYNAME, f.getDisplayName());
            values.put(Font.VERSION, f.getVersion());
            values.put(Font.DOWNLOADURL, f.getDownloadUrl());
            values.put(Font.PREVIEWURL, f.getPreviewUrl());
            // Booleans are stored inverted: true becomes 0 and false becomes 1, so a watermark
            // font is written with isWatermarkFont = 0. Every reader decodes with == 0, so writers
            // and readers must change together.
            values.put(Font.ISWATERMARKFONT, f.isWatermarkFont() ? 0 : 1);
            values.put(Font.ISTEXTFONT, f.isTextFont() ? 0 : 1);
            values.put(Font.STATUS, f.getStatus());
            values.put(Font.ISDOWNLOAD, f.isDownload() ? 0 : 1);
            values.put(Font.FILEPATH, f.getFilePath());
            values.put(Font.MD5, f.getMd5());
            values.put(Font.SIZE, f.getSize());
            values.put(Font.DOWNLOADTIME, f.getDownloadTime());
            db.insert(FONT_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the database at the end of every call. The next method reopens it through
            // getWritableDatabase or getReadableDatabase.
            db.close();
        }
    }

    /**
     * Overwrites every column on each row whose font_id equals f's id. If no row matches, update
     * changes nothing and no row is added.
     */
    public synchronized void updateDBFont(FontBean f) {
        SQLiteDatabase db = instance.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(Font.FONT_ID, f.getId());
            values.put(Font.NAME, f.getName());
            values.put(Font.DISPLAYNAME, f.getDisplayName());
            values.put(Font.VERSION, f.getVersion());
            values.put(Font.DOWNLOADURL, f.getDownloadUrl());
            values.put(Font.PREVIEWURL, f.getPreviewUrl());
            values.put(Font.ISWATERMARKFONT, f.isWatermarkFont() ? 0 : 1);
            values.put(Font.ISTEXTFONT, f.isTextFont() ? 0 : 1);
            values.put(Font.STATUS, f.getStatus());
            values.put(Font.ISDOWNLOAD, f.isDownload() ? 0 : 1);
            values.put(Font.FILEPATH, f.getFilePath());
            values.put(Font.MD5, f.getMd5());
            values.put(Font.SIZE, f.getSize());
            values.put(Font.DOWNLOADTIME, f.getDownloadTime());
            db.update(FONT_TABLE, values, Font.FONT_ID + "=?", new String[] { String.valueOf(f.getId()) });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Returns the first row with this font_id, or null when none matches or the read throws;
     * updateFont relies on that null to choose insert. Columns are looked up by name with
     * getColumnIndex, so their order in the table does not matter.
     */
    public synchronized FontBean getFontById(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        FontBean font = null;
        try {
            Cursor c = db.query(FONT_TABLE, null, Font.FONT_ID + "=?", new String[] { String.valueOf(id) }, null, null, null);
            if (c != null && c.moveToFirst()) {
                font = new FontBean();
                font.setId(c.getInt(c.getColumnIndex(Font.FONT_ID)));
                font.setName(c.getString(c.getColumnIndex(Font.NAME)));
                font.setDisplayName(c.getString(c.getColumnIndex(Font.DISPLAYNAME)));
                font.setVersion(c.getInt(c.getColumnIndex(Font.VERSION)));
                font.setDownloadUrl(c.getString(c.getColumnIndex(Font.DOWNLOADURL)));
                font.setPreviewUrl(c.getString(c.getColumnIndex(Font.PREVIEWURL)));
                // Decodes the inverted flags: a stored 0 means true and any other value means
                // false.
                font.setWatermarkFont(c.getInt(c.getColumnIndex(Font.ISWATERMARKFONT)) == 0);
                font.setTextFont(c.getInt(c.getColumnIndex(Font.ISTEXTFONT)) == 0);
                font.setStatus(c.getInt(c.getColumnIndex(Font.STATUS)));
                font.setDownload(c.getInt(c.getColumnIndex(Font.ISDOWNLOAD)) == 0);
                font.setFilePath(c.getString(c.getColumnIndex(Font.FILEPATH)));
                font.setMd5(c.getString(c.getColumnIndex(Font.MD5)));
                font.setSize(c.getInt(c.getColumnIndex(Font.SIZE)));
                font.setDownloadTime(c.getLong(c.getColumnIndex(Font.DOWNLOADTIME)));
            }
            if (c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return font;
    }

    /**
     * Uses the same column mapping as getFontById but matches on name. String.valueOf turns a null
     * name into the text "null", so a null argument searches for a font literally named that
     * rather than throwing.
     */
    public synchronized FontBean getFontByName(String name) {
        SQLiteDatabase db = instance.getReadableDatabase();
        FontBean font = null;
        try {
            Cursor c = db.query(FONT_TABLE, null, Font.NAME + "=?", new String[] { String.valueOf(name) }, null, null, null);
            if (c != null && c.moveToFirst()) {
                font = new FontBean();
                font.setId(c.getInt(c.getColumnIndex(Font.FONT_ID)));
                font.setName(c.getString(c.getColumnIndex(Font.NAME)));
                font.setDisplayName(c.getString(c.getColumnIndex(Font.DISPLAYNAME)));
                font.setVersion(c.getInt(c.getColumnIndex(Font.VERSION)));
                font.setDownloadUrl(c.getString(c.getColumnIndex(Font.DOWNLOADURL)));
                font.setPreviewUrl(c.getString(c.getColumnIndex(Font.PREVIEWURL)));
                font.setWatermarkFont(c.getInt(c.getColumnIndex(Font.ISWATERMARKFONT)) == 0);
                font.setTextFont(c.getInt(c.getColumnIndex(Font.ISTEXTFONT)) == 0);
                font.setStatus(c.getInt(c.getColumnIndex(Font.STATUS)));
                font.setDownload(c.getInt(c.getColumnIndex(Font.ISDOWNLOAD)) == 0);
                font.setFilePath(c.getString(c.getColumnIndex(Font.FILEPATH)));
                font.setMd5(c.getString(c.getColumnIndex(Font.MD5)));
                font.setSize(c.getInt(c.getColumnIndex(Font.SIZE)));
                font.setDownloadTime(c.getLong(c.getColumnIndex(Font.DOWNLOADTIME)));
            }
            if (c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return font;
    }

    /**
     * Returns fonts that match all three filters, in table order, or an empty list when none match
     * or the query fails. The flags go through the same inversion as storage. For example, status
     * 1, isTextFont true and isDownload false give the selection args {"1", "0", "1"}.
     */
    public synchronized ArrayList<FontBean> getFontList(int status, boolean isTextFont, boolean isDownload) {
        SQLiteDatabase db = instance.getReadableDatabase();
        ArrayList<FontBean> list = new ArrayList<FontBean>();
        try {
            Cursor c = db.query(FONT_TABLE,
                    null,
                    Font.STATUS + "=? and " + Font.ISTEXTFONT + "=? and " + Font.ISDOWNLOAD + "=?",
                    new String[] { String.valueOf(status), String.valueOf(isTextFont ? 0 : 1), String.valueOf(isDownload ? 0 : 1) },
                    null,
                    null,
                    null);
            // A fresh cursor sits before the first row, so moveToNext visits each row once and
            // returns false at once on an empty result.
            while (c.moveToNext()) {
                FontBean font = new FontBean();
                font.setId(c.getInt(c.getColumnIndex(Font.FONT_ID)));
                font.setName(c.getString(c.getColumnIndex(Font.NAME)));
                font.setDisplayName(c.getString(c.getColumnIndex(Font.DISPLAYNAME)));
                font.setVersion(c.getInt(c.getColumnIndex(Font.VERSION)));
                font.setDownloadUrl(c.getString(c.getColumnIndex(Font.DOWNLOADURL)));
                font.setPreviewUrl(c.getString(c.getColumnIndex(Font.PREVIEWURL)));
                font.setWatermarkFont(c.getInt(c.getColumnIndex(Font.ISWATERMARKFONT)) == 0);
                font.setTextFont(c.getInt(c.getColumnIndex(Font.ISTEXTFONT)) == 0);
                font.setStatus(c.getInt(c.getColumnIndex(Font.STATUS)));
                font.setDownload(c.getInt(c.getColumnIndex(Font.ISDOWNLOAD)) == 0);
                font.setFilePath(c.getString(c.getColumnIndex(Font.FILEPATH)));
                font.setMd5(c.getString(c.getColumnIndex(Font.MD5)));
                font.setSize(c.getInt(c.getColumnIndex(Font.SIZE)));
                font.setDownloadTime(c.getLong(c.getColumnIndex(Font.DOWNLOADTIME)));
                list.add(font);
            }
            if (c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * Works like the three-filter version but ignores the download flag and sorts by downloadTime
     * descending, so the most recently downloaded font comes first.
     */
    public synchronized ArrayList<FontBean> getFontList(int status, boolean isTextFont) {
        SQLiteDatabase db = instance.getReadableDatabase();
        ArrayList<FontBean> list = new ArrayList<FontBean>();
        try {
            Cursor c = db.query(FONT_TABLE,
                    null,
                    Font.STATUS + "=? and " + Font.ISTEXTFONT + "=?",
                    new String[] { String.valueOf(status), String.valueOf(isTextFont ? 0 : 1) },
                    null,
                    null,
                    Font.DOWNLOADTIME + " desc");
            while (c.moveToNext()) {
                FontBean font = new FontBean();
                font.setId(c.getInt(c.getColumnIndex(Font.FONT_ID)));
                font.setName(c.getString(c.getColumnIndex(Font.NAME)));
                font.setDisplayName(c.getString(c.getColumnIndex(Font.DISPLAYNAME)));
                font.setVersion(c.getInt(c.getColumnIndex(Font.VERSION)));
                font.setDownloadUrl(c.getString(c.getColumnIndex(Font.DOWNLOADURL)));
                font.setPreviewUrl(c.getString(c.getColumnIndex(Font.PREVIEWURL)));
                font.setWatermarkFont(c.getInt(c.getColumnIndex(Font.ISWATERMARKFONT)) == 0);
                font.setTextFont(c.getInt(c.getColumnIndex(Font.ISTEXTFONT)) == 0);
                font.setStatus(c.getInt(c.getColumnIndex(Font.STATUS)));
                font.setDownload(c.getInt(c.getColumnIndex(Font.ISDOWNLOAD)) == 0);
                font.setFilePath(c.getString(c.getColumnIndex(Font.FILEPATH)));
                font.setMd5(c.getString(c.getColumnIndex(Font.MD5)));
                font.setSize(c.getInt(c.getColumnIndex(Font.SIZE)));
                font.setDownloadTime(c.getLong(c.getColumnIndex(Font.DOWNLOADTIME)));
                list.add(font);
            }
            if (c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return list;
    }

    // Sticker Table
    public synchronized void updateSticker(StickerBean f) {
        // Upsert keyed by the sticker id column. A missing row is inserted from f; an existing one
        // gets f's fields copied on through setBean and is written back by updateDBSticker, all
        // under this helper's lock.
        StickerBean sticker = getStickerById(f.getId());
        if (sticker == null) {
            sticker = f;
            addSticker(f);
        } else {
            sticker.setBean(f);
            updateDBSticker(sticker);
        }
    }

    /**
     * Adds a row without checking for an existing id, so only updateSticker keeps ids unique.
     */
    public synchronized void addSticker(StickerBean sticker) {
        SQLiteDatabase db = instance.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(Sticker.ID, sticker.getId());
            values.put(Sticker.TYPEID, sticker.getTypeId());
            values.put(Sticker.VERSION, sticker.getVersion());
            values.put(Sticker.URL, sticker.getUrl());
            values.put(Sticker.MD5, sticker.getMd5());
            values.put(Sticker.SIZE, sticker.getSize());
            values.put(Sticker.STATUS, sticker.getStatus());
            values.put(Sticker.PATH, sticker.getPath());
            values.put(Sticker.THUMBNAILSPATH, sticker.getThumbnailsPath());
            // Uses the same inversion as the font flags: a used sticker is written as 0, which is
            // the value getRecentlyStickerList filters on.
            values.put(Sticker.ISUSE, sticker.isUsed() ? 0 : 1);
            values.put(Sticker.UPDATETIME, sticker.getUpdateTime());
            values.put(Sticker.DOWNLOADTIME, sticker.getDownloadTime());
            db.insert(STICKER_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Rewrites all columns on each row whose id equals the sticker's id. No row is added when none
     * matches.
     */
    public synchronized void updateDBSticker(StickerBean sticker) {
        SQLiteDatabase db = instance.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(Sticker.ID, sticker.getId());
            values.put(Sticker.TYPEID, sticker.getTypeId());
            values.put(Sticker.VERSION, sticker.getVersion());
            values.put(Sticker.URL, sticker.getUrl());
            values.put(Sticker.MD5, sticker.getMd5());
            values.put(Sticker.SIZE, sticker.getSize());
            values.put(Sticker.STATUS, sticker.getStatus());
            values.put(Sticker.PATH, sticker.getPath());
            values.put(Sticker.THUMBNAILSPATH, sticker.getThumbnailsPath());
            values.put(Sticker.ISUSE, sticker.isUsed() ? 0 : 1);
            values.put(Sticker.UPDATETIME, sticker.getUpdateTime());
            values.put(Sticker.DOWNLOADTIME, sticker.getDownloadTime());
            db.update(STICKER_TABLE, values, Sticker.ID + "=?", new String[] { String.valueOf(sticker.getId()) });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Returns the first row with this sticker id, or null when none exists or the read throws.
     * Both updateSticker and isNewSticker branch on that null.
     */
    public synchronized StickerBean getStickerById(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        StickerBean sticker = null;
        try {
            Cursor c = db.query(STICKER_TABLE, null, Sticker.ID + "=?", new String[] { String.valueOf(id) }, null, null, null);
            if (c != null && c.moveToFirst()) {
                sticker = new StickerBean();
                sticker.setId(c.getInt(c.getColumnIndex(Sticker.ID)));
                sticker.setTypeId(c.getInt(c.getColumnIndex(Sticker.TYPEID)));
                sticker.setVersion(c.getInt(c.getColumnIndex(Sticker.VERSION)));
                sticker.setUrl(c.getString(c.getColumnIndex(Sticker.URL)));
                sticker.setMd5(c.getString(c.getColumnIndex(Sticker.MD5)));
                sticker.setSize(c.getInt(c.getColumnIndex(Sticker.SIZE)));
                sticker.setStatus(c.getInt(c.getColumnIndex(Sticker.STATUS)));
                sticker.setPath(c.getString(c.getColumnIndex(Sticker.PATH)));
                sticker.setThumbnailsPath(c.getString(c.getColumnIndex(Sticker.THUMBNAILSPATH)));
                sticker.setUse(c.getInt(c.getColumnIndex(Sticker.ISUSE)) == 0);
                sticker.setDownloadTime(c.getLong(c.getColumnIndex(Sticker.DOWNLOADTIME)));
                sticker.setUpdateTime(c.getLong(c.getColumnIndex(Sticker.UPDATETIME)));
            }
            if (c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return sticker;
    }

    /**
     * Returns all stickers of one typeId in table order. The list is empty when there are none or
     * the query fails.
     */
    public synchronized List<StickerBean> getStickerList(int typeId) {
        SQLiteDatabase db = instance.getReadableDatabase();
        List<StickerBean> list = new ArrayList<StickerBean>();
        try {
            Cursor c = db.query(STICKER_TABLE, null, Sticker.TYPEID + "=?", new String[] { String.valueOf(typeId) }, null, null, null);
            while (c.moveToNext()) {
                StickerBean sticker = new StickerBean();
                sticker.setId(c.getInt(c.getColumnIndex(Sticker.ID)));
                sticker.setTypeId(c.getInt(c.getColumnIndex(Sticker.TYPEID)));
                sticker.setVersion(c.getInt(c.getColumnIndex(Sticker.VERSION)));
                sticker.setUrl(c.getString(c.getColumnIndex(Sticker.URL)));
                sticker.setMd5(c.getString(c.getColumnIndex(Sticker.MD5)));
                sticker.setSize(c.getInt(c.getColumnIndex(Sticker.SIZE)));
                sticker.setStatus(c.getInt(c.getColumnIndex(Sticker.STATUS)));
                sticker.setPath(c.getString(c.getColumnIndex(Sticker.PATH)));
                sticker.setThumbnailsPath(c.getString(c.getColumnIndex(Sticker.THUMBNAILSPATH)));
                sticker.setUse(c.getInt(c.getColumnIndex(Sticker.ISUSE)) == 0);
                sticker.setDownloadTime(c.getLong(c.getColumnIndex(Sticker.DOWNLOADTIME)));
                sticker.setUpdateTime(c.getLong(c.getColumnIndex(Sticker.UPDATETIME)));
                list.add(sticker);
            }
            if (c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * Returns stickers whose stored isUse is 0, meaning marked as used, sorted newest updateTime
     * first. Writing a later updateTime through updateSticker moves that sticker to the front of
     * this list.
     */
    public synchronized List<StickerBean> getRecentlyStickerList() {
        SQLiteDatabase db = instance.getReadableDatabase();
        List<StickerBean> list = new ArrayList<StickerBean>();
        try {
            Cursor c = db.query(STICKER_TABLE, null, Sticker.ISUSE + "=?", new String[] { String.valueOf(0) }, null, null, Sticker.UPDATETIME + " desc");
            while (c.moveToNext()) {
                StickerBean sticker = new StickerBean();
                sticker.setId(c.getInt(c.getColumnIndex(Sticker.ID)));
                sticker.setTypeId(c.getInt(c.getColumnIndex(Sticker.TYPEID)));
                sticker.setVersion(c.getInt(c.getColumnIndex(Sticker.VERSION)));
                sticker.setUrl(c.getString(c.getColumnIndex(Sticker.URL)));
                sticker.setMd5(c.getString(c.getColumnIndex(Sticker.MD5)));
                sticker.setSize(c.getInt(c.getColumnIndex(Sticker.SIZE)));
                sticker.setStatus(c.getInt(c.getColumnIndex(Sticker.STATUS)));
                sticker.setPath(c.getString(c.getColumnIndex(Sticker.PATH)));
                sticker.setThumbnailsPath(c.getString(c.getColumnIndex(Sticker.THUMBNAILSPATH)));
                sticker.setUse(c.getInt(c.getColumnIndex(Sticker.ISUSE)) == 0);
                sticker.setDownloadTime(c.getLong(c.getColumnIndex(Sticker.DOWNLOADTIME)));
                sticker.setUpdateTime(c.getLong(c.getColumnIndex(Sticker.UPDATETIME)));
                list.add(sticker);
            }
            if (c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * Not synchronized itself, but the lookup it calls is. Returns true when no row has this id,
     * which includes the case where the lookup fails and returns null.
     */
    public boolean isNewSticker(int id) {
        StickerBean sticker = getStickerById(id);
        return sticker == null;
    }
    
    /**
     * Inserts every template into the table chosen by resolution (template_1660 for 1660, else
     * template) inside one transaction, so the rows are committed together.
     */
    public synchronized void instertTemplate(int resolution, List<Template> tempList) {
        // Any resolution other than RESOLUTION_1660, including unknown values, goes to the plain
        // template table.
        String tableName = resolution == Constants.RESOLUTION_1660 ? TEMPLATE_TABLE_1660 : TEMPLATE_TABLE;
        SQLiteDatabase db = instance.getWritableDatabase();
        // setTransactionSuccessful must run before endTransaction; without it, endTransaction
        // rolls the inserts back instead of committing them.
        db.beginTransaction();
        try {
            // There is no name check here, so inserting the same list twice stores each template
            // twice; instertOrUpdateTemplate matches on name instead.
            for(Template t : tempList) {
                ContentValues values = new ContentValues();
                values.put(TemplateTable.TEMPLATENAME, t.getTemplate_name());
                values.put(TemplateTable.TEMPLATETYPE, t.getTemplate_type());
                values.put(TemplateTable.TEMPLATEIMAGEID, t.getTemplate_img_id());
                values.put(TemplateTable.TEMPLATEPOINTID, t.getTemplate_point_id());
                values.put(TemplateTable.TEMPLATEBLOCKS, t.getBlocks());

                values.put(TemplateTable.TEMPLATEORDER, t.getOrder());
                db.insert(tableName, null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }
    /**
     * Returns only whether some row in the resolution's table has this templateName. Resolution
     * 1080 and any unrecognised value both search the plain template table, and 1660 searches
     * template_1660. Returns false if the query fails.
     */
    public synchronized boolean getTemplateByName(int resolution, String  name) {
    	SQLiteDatabase db = instance.getReadableDatabase();
    	boolean isExist = false;
    	try {
    		String tableName = TEMPLATE_TABLE;
    		if(resolution == Constants.RESOLUTION_1080) {
    			tableName = TEMPLATE_TABLE;
    		} else if(resolution == Constants.RESOLUTION_1660) {
    			tableName = TEMPLATE_TABLE_1660;
    		}
    		Cursor c = db.query(tableName, null,TemplateTable.TEMPLATENAME+"=?", new String[] {name},
    				null, null, null);
    		// moveToNext on a fresh cursor is true exactly when at least one row matched, so
    		// duplicate names still give true.
    		if (c.moveToNext()) {
    			isExist = true;
    		} 
    		
    		if (c != null)
    			c.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		db.close();
    	}
    	return isExist;
    }
    
    /**
     * Upserts each template by name: an existing name is updated in place, otherwise a new row is
     * inserted. Each lookup and write opens and closes the database separately, with no enclosing
     * transaction. Each insert or update prints and swallows its own exceptions, so the loop
     * carries on past a template that fails. Holding the helper's lock for the whole loop keeps
     * other calls from interleaving.
     */
    public synchronized  void instertOrUpdateTemplate (int resolution, List<Template> tempList) {
    	String tableName = TEMPLATE_TABLE;
		if(resolution == Constants.RESOLUTION_1080) {
			tableName = TEMPLATE_TABLE;
		} else if(resolution == Constants.RESOLUTION_1660) {
			tableName = TEMPLATE_TABLE_1660;
		}
    	
    	for (Template t : tempList) {
    		// Logs each template name at error level.
    		Log.e("....", "....." + t.getTemplate_name());
    		if (getTemplateByName(resolution, t.getTemplate_name())) {
    			updateTemplate(tableName, t);
    		} else {
    			insertTemplate(tableName, t);
    		}
    	}
    }
    
    
    /**
     * Empties both template tables by dropping and recreating them. Dropping a table also removes
     * its AUTOINCREMENT counter, so new rows start numbering afresh.
     */
    public synchronized void clearTemplateTable() {
    	SQLiteDatabase db = instance.getWritableDatabase();
    	try {
    		// These DROP statements have no IF EXISTS. If a table is missing, the statement throws
    		// SQLException, which is caught below, and none of the statements after the failing
    		// one run.
    		db.execSQL("DROP TABLE " + TEMPLATE_TABLE);    	
        	db.execSQL("DROP TABLE " + TEMPLATE_TABLE_1660);
        	// Uses the same column layout as onCreate, so any change to the template schema has to
        	// be made in both places.
        	db.execSQL("CREATE TABLE IF NOT EXISTS " + TEMPLATE_TABLE + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + " ," + TemplateTable.TEMPLATENAME + " VARCHAR" + ","
            		+ TemplateTable.TEMPLATETYPE + " INTEGER" + "," + TemplateTable.TEMPLATEIMAGEID + " INTEGER" + "," + TemplateTable.TEMPLATEPOINTID + " INTEGER" + ","
            		+ TemplateTable.TEMPLATEORDER + " INTEGER"+ "," + TemplateTable.TEMPLATEBLOCKS + " INTEGER" +")");
            
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TEMPLATE_TABLE_1660 + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + " ," + TemplateTable.TEMPLATENAME + " VARCHAR" + ","
                    + TemplateTable.TEMPLATETYPE + " INTEGER" + "," + TemplateTable.TEMPLATEIMAGEID + " INTEGER" + "," + TemplateTable.TEMPLATEPOINTID + " INTEGER" + ","
                    + TemplateTable.TEMPLATEORDER + " INTEGER"+ "," + TemplateTable.TEMPLATEBLOCKS + " INTEGER" +")");
    	} catch(SQLException e) {
    		e.printStackTrace();
    	} finally {
    		db.close();
    	}
    }
    
    /**
     * Inserts one template into the caller-chosen table with no duplicate check.
     * instertOrUpdateTemplate calls it only after finding no row with this name.
     */
    public synchronized void insertTemplate(String tableName, Template t) {
    	
    	SQLiteDatabase db = instance.getWritableDatabase();
    	try {
    		 ContentValues values = new ContentValues();
             values.put(TemplateTable.TEMPLATENAME, t.getTemplate_name());
             values.put(TemplateTable.TEMPLATETYPE, t.getTemplate_type());
             values.put(TemplateTable.TEMPLATEIMAGEID, t.getTemplate_img_id());
             values.put(TemplateTable.TEMPLATEPOINTID, t.getTemplate_point_id());
             values.put(TemplateTable.TEMPLATEBLOCKS, t.getBlocks());
             values.put(TemplateTable.TEMPLATEORDER, t.getOrder());
             db.insert(tableName, null, values);
    	} catch (Exception e) {
            e.printStackTrace();
    	} finally {
            db.close();
    	}
    } 
    
    /**
     * Rewrites every row in tableName whose templateName equals t's name, so duplicates of one
     * name all receive the same values. No row is added when none matches.
     */
    public synchronized void updateTemplate(String tableName, Template t) {
    	SQLiteDatabase db = instance.getWritableDatabase();
    	try {
    		 ContentValues values = new ContentValues();
             values.put(TemplateTable.TEMPLATENAME, t.getTemplate_name());
             values.put(TemplateTable.TEMPLATETYPE, t.getTemplate_type());
             values.put(TemplateTable.TEMPLATEIMAGEID, t.getTemplate_img_id());
             values.put(TemplateTable.TEMPLATEPOINTID, t.getTemplate_point_id());
             values.put(TemplateTable.TEMPLATEBLOCKS, t.getBlocks());
             values.put(TemplateTable.TEMPLATEORDER, t.getOrder());
             db.update(tableName, values, TemplateTable.TEMPLATENAME + "=?", new String[] { t.getTemplate_name() });
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		db.close();
    	}
    }
    
    /**
     * Returns templates with the given block count from the resolution's table, using the same
     * table choice as getTemplateByName. The list is empty when none match or the query fails.
     */
    public synchronized List<Template> getTemplateByBlocks(int resolution, int blocks) {
        SQLiteDatabase db = instance.getReadableDatabase();
        List<Template> list = new ArrayList<Template>();
        try {
        	String tableName = TEMPLATE_TABLE;
			if(resolution == Constants.RESOLUTION_1080) {
				tableName = TEMPLATE_TABLE;
			} else if(resolution == Constants.RESOLUTION_1660) {
				tableName = TEMPLATE_TABLE_1660;
			}
            // Passing the bare column name as orderBy sorts ascending, so lower _order values come
            // first.
            Cursor c = db.query(tableName, null, TemplateTable.TEMPLATEBLOCKS+"=?", new String[] { String.valueOf(blocks) }, null, null, TemplateTable.TEMPLATEORDER);
            while (c.moveToNext()) {
                // Only the six template columns are copied into the bean; _id is not read.
                Template de = new Template();
                de.setTemplate_name(c.getString(c.getColumnIndex(TemplateTable.TEMPLATENAME)));
                de.setBlocks(c.getInt(c.getColumnIndex(TemplateTable.TEMPLATEBLOCKS)));
                de.setOrder(c.getInt(c.getColumnIndex(TemplateTable.TEMPLATEORDER)));
                de.setTemplate_type(c.getInt(c.getColumnIndex(TemplateTable.TEMPLATETYPE)));
                de.setTemplate_img_id(c.getInt(c.getColumnIndex(TemplateTable.TEMPLATEIMAGEID)));
                de.setTemplate_point_id(c.getInt(c.getColumnIndex(TemplateTable.TEMPLATEPOINTID)));
                
                list.add(de);
            }
            if (c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return list;
    }
}
