/*
 * Loads the custom font list from the font database on a background task, stores it, then turns
 * each listed font file into a Typeface on a thread pool and keeps it in a map keyed by file path.
 * cacheFont starts this chain: the task's result goes in through setFontList, and cacheTypeface
 * then reads it back through getFontList. The pool threads write the map while other threads read
 * it, so the list and the map are reached through synchronized methods on the one instance.
 * getTypefaceFromCache returns null for a path until its load task has finished.
 */
package com.nordetix.photocollage.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.nordetix.photocollage.bean.FontBean;
import com.nordetix.photocollage.bean.FontList;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.utils.ThreadPoolHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FontCacheManager {

    private static FontCacheManager instance;
    private FontList fontList;
    /**
     * buildFakeData uses each of these bundled file names as both the font name and the file path,
     * with ids 0 to 8 in array order.
     */
    private String[] inBuiltFontPath = {"cooper_becker_poster_black.ttf", "FUTURAN.TTF",
            "YanoneKaffeesatz-Regular.otf", "MarketingScript.ttf", "one_trick_pony_tt.ttf",
            "carbontype.ttf", "kulminoituva.ttf", "sweet_hearts_tt.ttf", "YAKITORI.TTF"};
    /**
     * Keyed by the font file path exactly as stored in each FontBean; entries are added only by
     * successful load tasks.
     */
    private HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();
    private Context context;

    /**
     * Synchronized on the class, so two threads calling at once still get one shared instance.
     */
    public static final synchronized FontCacheManager getInstance() {
        if (instance == null) {
            instance = new FontCacheManager();
        }
        return instance;
    }

    public synchronized FontList getFontList() {
        return fontList;
    }

    public synchronized void clearFontList() {
        fontList = null;
    }

    public synchronized void setFontList(FontList fontList) {
        this.fontList = fontList;
    }

    public synchronized Map<String, Typeface> getFontCache() {
        return fontCache;
    }

    private synchronized Typeface getTypeFace(String key) {
        Map<String, Typeface> typefaceMap = getFontCache();
        return typefaceMap == null ? null : typefaceMap.get(key);
    }

    public synchronized void setFontCache(String key, Typeface face) {
        fontCache.put(key, face);
    }

    /**
     * Keeps the application context, which the pool tasks pass to getTypeface.
     */
    private FontCacheManager() {
        context = MyApplication.getInstance().getApplicationContext();
    }

    /**
     * Loads only while no list is stored; after clearFontList, the next call loads the list again
     * from the database.
     */
    public void cacheFont() {

        if (fontList == null) {
            new AsyncTask<Void, Void, FontList>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected FontList doInBackground(Void... params) {
                    // The database read runs on the AsyncTask pool rather than the main thread.
                    LocalFontManager fm = LocalFontManager.instance();
                    return fm.getCustomFontList();
                }

                @Override
                protected void onPostExecute(FontList fontList) {
                    if (fontList != null && fontList.getList() != null && fontList.getList().isEmpty()) {
                        // 本地无新下载字体
                    }
                    // onPostExecute runs on the main thread; a null or empty result is stored too,
                    // so a later cacheFont call skips loading until clearFontList runs.
                    setFontList(fontList);

                    // Typefaces are loaded only when the list has at least one entry.
                    if (fontList != null && fontList.getList() != null && !fontList.getList().isEmpty()) {
                        cacheTypeface();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private FontList buildFakeData() {
        int fonts = inBuiltFontPath.length;

        ArrayList<FontBean> list = new ArrayList<>();
        for (int i = 0; i < fonts; i++) {
            FontBean e = new FontBean();
            String path = inBuiltFontPath[i];
            e.setId(i);
            e.setName(path);
            e.setFilePath(path);
            list.add(e);
        }

        return new FontList(list, true);
    }


    /**
     * Submits one pool task per listed path that has no cached Typeface yet, so a repeat call only
     * loads fonts added since.
     */
    private void cacheTypeface() {
        FontList fontList = getFontList();
        if (fontList == null) {
            return;
        }
        ArrayList<FontBean> list = fontList.getList();
        if (list == null) {
            return;
        }
        int size = list.size();
        ThreadPoolHelper threadPoolHelper = ThreadPoolHelper.getInstance();
        for (int i = 0; i < size; i++) {
            final String filePath = list.get(i).getFilePath();
            if (getTypeFace(filePath) == null) {
                threadPoolHelper.submit(new Runnable() {
                    public void run() {
                        Typeface typeface = getTypeface(context, filePath);
                        // A failed load leaves no entry, so the next cacheTypeface call submits
                        // that path again.
                        if (typeface != null) {
                            setFontCache(filePath, typeface);
                        }
                    }
                });
            }
        }
    }

    public Typeface getTypefaceFromCache(String path) {
        return getTypeFace(path);
    }

    /**
     * Builds the Typeface from an absolute file path; any RuntimeException is swallowed and null
     * is returned.
     */
    public static Typeface getTypeface(Context context, String path) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromFile(path);
        } catch (RuntimeException exception) {
        }
        return typeface;
    }

    /**
     * Reads the font from the app's assets under "fonts/"; on a RuntimeException it logs the error
     * and returns null.
     */
    public static Typeface getTypefaceFromAsset(Context context, String fontName) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        } catch (RuntimeException exception) {
            Log.e("Typeface", "getTypeface error", exception);
        }
        return typeface;
    }

}
