/*
 * Builds one font list from two sources: the device fonts from LocalFontManager, read when the
 * view is made, and the online fonts that WebFontManager delivers through the ReqFontInterface
 * callbacks. Both lists feed one adapter, with the local rows first. A row's position against
 * localFonts.size() decides whether a tap applies the font or starts a download through
 * MDownloadManager. Download progress comes back as messages on the main-looper handler, and a
 * finished font moves from the online list to the top of the local list and is applied at once.
 * Every change to the lists runs on the main thread.
 */
package com.nordetix.photocollage.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.FontBean;
import com.nordetix.photocollage.bean.FontList;
import com.nordetix.photocollage.bean.MDownInfo;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.manager.CustomPrefManager;
import com.nordetix.photocollage.manager.FontCacheManager;
import com.nordetix.photocollage.manager.LocalFontManager;
import com.nordetix.photocollage.manager.MDownloadManager;
import com.nordetix.photocollage.manager.WebFontManager;
import com.nordetix.photocollage.net.ReqFontInterface;
import com.nordetix.photocollage.sticker.StickerOperationInterface;
import com.nordetix.sticker.bean.TextSticker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Font panel for text stickers: the fonts on the device (shipped and downloaded) followed by the
 * online fonts. A tap on a local font applies it to the selected text sticker and keeps it for new
 * ones; a tap on an online font downloads it into the font folder first.
 */
public class StickerTextFontFragment extends FragmentBase implements ReqFontInterface, AdapterView.OnItemClickListener, Handler.Callback {

    /**
     * Message id handed to MDownloadManager along with the handler; handleMessage does not check
     * it and treats every message as a download update.
     */
    private static final int MSG_DOWNLOAD = 1;

    /**
     * Set only when the host activity implements the interface; while it is null, a chosen font is
     * still saved as the default but no sticker changes.
     */
    private StickerOperationInterface mStickerInterface;
    /**
     * Rows 0 to size-1 of the list. It is replaced in onCreateView, and each finished download is
     * inserted at index 0.
     */
    private ArrayList<FontBean> localFonts = new ArrayList<FontBean>();
    /**
     * Rows after the local ones; each list from WebFontManager replaces it whole.
     */
    private ArrayList<FontBean> onlineFonts = new ArrayList<FontBean>();
    /** Download progress by font id, and the font of each download key. */
    private HashMap<Integer, Integer> progress = new HashMap<Integer, Integer>();
    /**
     * Messages whose key is not here are ignored, so late updates after a success or failure
     * change nothing.
     */
    private HashMap<String, FontBean> downloads = new HashMap<String, FontBean>();
    /**
     * Bound to the main looper, so download updates and posted list swaps run on the UI thread
     * together with the clicks.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private MDownloadManager downloadManager;
    private FontAdapter adapter;

    /**
     * Only the container id is stored, through passArgs; no font data goes into the arguments.
     */
    public static StickerTextFontFragment newInstance(int containerId) {
        StickerTextFontFragment f = new StickerTextFontFragment();
        Bundle b = new Bundle();
        f.passArgs(b, containerId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof StickerOperationInterface) {
            mStickerInterface = (StickerOperationInterface) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_text_tool_font, container, false);
        FontList fontList = LocalFontManager.instance().getCustomFontList();
        localFonts = fontList.getList();
        root.findViewById(R.id.tv_new_font).setVisibility(fontList.isShowNew() ? View.VISIBLE : View.GONE);
        ListView listView = (ListView) root.findViewById(R.id.lv_fonts);
        adapter = new FontAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Created per view with the handler and MSG_DOWNLOAD, so its progress reaches
        // handleMessage.
        downloadManager = new MDownloadManager(handler, MSG_DOWNLOAD);
        FontCacheManager.getInstance().cacheFont();
        // The adapter exists and the callback is registered before request(), so even an early
        // answer finds both.
        WebFontManager.instance().addFontInterface(this);
        WebFontManager.instance().request();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Undoes onCreateView: no more list callbacks, no running downloads, and
        // removeCallbacksAndMessages(null) drops every queued message and posted list swap, so
        // none reaches the old adapter.
        WebFontManager.instance().removeFontInterface(this);
        downloadManager.removeAllTask();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FontBean font = adapter.getItem(position);
        // Positions below localFonts.size() are device fonts; with 3 local and 5 online fonts,
        // position 4 is online font 1.
        if (position < localFonts.size()) {
            applyFont(font);
        } else if (!progress.containsKey(font.getId())) {
            // The file goes to Constants.FONT_PATH plus the font name. A null key means the
            // manager took no request, and then nothing is tracked.
            String key = downloadManager.addRequest(font.getDownloadUrl(), Constants.FONT_PATH + font.getName());
            if (key != null) {
                downloads.put(key, font);
                // Starting at 0 makes the row show the downloading text at once instead of the
                // download text.
                progress.put(font.getId(), 0);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** Download messages of MDownloadManager. */
    @Override
    public boolean handleMessage(Message msg) {
        MDownInfo info = (MDownInfo) msg.obj;
        FontBean font = downloads.get(info.downloadKey);
        if (font == null) {
            return true;
        }
        // While downloading only the percent changes; the notify at the end redraws the row.
        if (info.downStatus == MDownInfo.STATUS_DOWNING) {
            progress.put(font.getId(), info.progress);
        } else if (info.downStatus == MDownInfo.STATUS_SUCCESS) {
            // On success the tracking entries go and the font gets its file path and download
            // flags. It is then stored through LocalFontManager, moved from the online list to the
            // top of the local list and made the current font, so 3 local and 5 online fonts
            // become 4 and 4.
            downloads.remove(info.downloadKey);
            downloadManager.removeKey(info.downloadKey);
            progress.remove(font.getId());
            font.setFilePath(info.filePath);
            font.setDownload(true);
            font.setTextFont(true);
            font.setStatus(0);
            font.setDownloadTime(System.currentTimeMillis());
            LocalFontManager.instance().addFont(font);
            onlineFonts.remove(font);
            localFonts.add(0, font);
            applyFont(font);
        } else {
            downloads.remove(info.downloadKey);
            downloadManager.removeRequest(info.downloadKey);
            progress.remove(font.getId());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.font_download_fail, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every handled status, so progress, moves and failures all redraw.
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * A font whose Typeface can't be had changes nothing, not even the saved default. Otherwise
     * its name and path are saved for new stickers, and the selected sticker, if it is a
     * TextSticker, gets the Typeface and is redrawn through refresh().
     */
    private void applyFont(FontBean font) {
        Typeface typeface = getTypeface(font);
        if (typeface == null) {
            return;
        }
        CustomPrefManager.getInstance().saveTextFont(font.getName(), font.getFilePath());
        if (mStickerInterface != null && mStickerInterface.getSelectedSticker() instanceof TextSticker) {
            ((TextSticker) mStickerInterface.getSelectedSticker()).setTypeface(typeface, font.getName());
            mStickerInterface.refresh();
        }
    }

    /** The cached Typeface of a local font, loaded and cached on first use. */
    private Typeface getTypeface(FontBean font) {
        // Keyed by file path: the cache is asked first, and a load from the file is tried only
        // when the path is set; a loaded Typeface is stored back in the cache.
        FontCacheManager cache = FontCacheManager.getInstance();
        Typeface typeface = cache.getTypefaceFromCache(font.getFilePath());
        if (typeface == null && font.getFilePath() != null) {
            typeface = FontCacheManager.getTypeface(getActivity(), font.getFilePath());
            if (typeface != null) {
                cache.setFontCache(font.getFilePath(), typeface);
            }
        }
        return typeface;
    }

    /**
     * Posted rather than run directly, so the swap and the notify happen on the main thread
     * whatever thread the callback uses; the list object is kept as given, not copied.
     */
    private void setOnlineFonts(final ArrayList<FontBean> fonts) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onlineFonts = fonts;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void reqFontSuccess(ArrayList<FontBean> fonts) {
        setOnlineFonts(fonts);
    }

    @Override
    public void reqFontFail() {
    }

    @Override
    public void reqFontCancel(ArrayList<FontBean> fonts) {
        setOnlineFonts(fonts);
    }

    private class FontAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Local rows, then online rows, in one list.
            return localFonts.size() + onlineFonts.size();
        }

        @Override
        public FontBean getItem(int position) {
            return position < localFonts.size() ? localFonts.get(position) : onlineFonts.get(position - localFonts.size());
        }

        @Override
        public long getItemId(int position) {
            // The font id, not the position, is the row id.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_font, parent, false);
            }
            FontBean font = getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.tv_font_name);
            TextView state = (TextView) convertView.findViewById(R.id.tv_font_state);
            // Falls back to the file name when no display name is set.
            name.setText(font.getDisplayName() != null ? font.getDisplayName() : font.getName());
            if (position < localFonts.size()) {
                // Local rows preview the name in their own font.
                name.setTypeface(getTypeface(font));
                state.setText("");
            } else {
                name.setTypeface(Typeface.DEFAULT);
                Integer percent = progress.get(font.getId());
                state.setText(percent == null ? getString(R.string.font_download) : getString(R.string.font_downloading, percent));
            }
            return convertView;
        }
    }
}
