/*
 * Serves the downloadable font list as a lazy singleton and acts as its own request callback.
 * request either fetches from the server or, when the base class says no new fetch is needed,
 * hands listeners the cached list through reqFontCancel. success rebuilds mList from the response
 * minus the fonts already stored locally, records the highest server id as shown, and notifies
 * listeners. Listeners always receive a clone, so their changes never touch mList.
 */
package com.nordetix.photocollage.manager;

import com.nordetix.nocrop.protocol.buffer.NoCropInfo;
import com.nordetix.photocollage.bean.FontBean;
import com.nordetix.photocollage.bean.FontList;
import com.nordetix.photocollage.net.BaseInterface;
import com.nordetix.photocollage.net.FontUpdateManager;
import com.nordetix.photocollage.net.ReqFontInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class WebFontManager extends WatermarkGalleryManager implements WatermarkGalleryManager.RequestCallback<NoCropInfo.FontRes>{

    private static WebFontManager mFontManager;
    /**
     * A set, so registering the same listener twice notifies it only once.
     */
    private HashSet<ReqFontInterface> mFontInterfaces = new HashSet<ReqFontInterface>();
    private ArrayList<FontBean> mList = new ArrayList<FontBean>();

    private WebFontManager() {
        super();
    }

    public void addFontInterface(ReqFontInterface reqFontInterface){
        mFontInterfaces.add(reqFontInterface);
    }

    public void removeFontInterface(ReqFontInterface reqFontInterface){
        mFontInterfaces.remove(reqFontInterface);
    }

    /**
     * Created on first call and reused after that.
     */
    public static WebFontManager instance() {
        if (mFontManager == null) {
            mFontManager = new WebFontManager();
        }
        return mFontManager;
    }

    public void request() {
        if (!isSendRequest()) {
            for (ReqFontInterface reqFontInterface : mFontInterfaces) {
                // When a fetch is pending, still fresh, or done, listeners get the current list at
                // once instead of waiting for a request.
                reqFontInterface.reqFontCancel((ArrayList<FontBean>)mList.clone());
            }
            return;
        }
        // Passes this object as the callback, so success or fail below run on the request's worker
        // thread.
        request(REQUEST_FONT, this, null);
    }

    @Override
    public void success(NoCropInfo.FontRes t, BaseInterface baseInterface) {
        mRequestStatus = RequestStatus.SUCCESS;
        // The old list is cleared before rebuilding, so fonts the server no longer returns
        // disappear.
        mList.clear();
        resolveResult(t);
        for (ReqFontInterface reqFontInterface : mFontInterfaces) {
            reqFontInterface.reqFontSuccess((ArrayList<FontBean>)mList.clone());
        }
    }

    private void resolveResult(NoCropInfo.FontRes res) {
        // Server fonts found in this local list, matched by FontBean equality, are left out of
        // mList.
        ArrayList<FontBean> listLocal = LocalFontManager.instance().getCustomFontBean(true);
        List<NoCropInfo.Font> fonts = res.getListList();
        FontBean fontBean;
        int max = 0;
        for(NoCropInfo.Font font : fonts){
            fontBean = new FontBean();
            fontBean.setFontBean(font);
            // The max id comes from every server font, including ones skipped as local. For
            // example, with ids 3, 7 and 5, where 5 is local, mList becomes [3, 7] and max is 7.
            // An empty response leaves max at 0.
            if (fontBean.getId() > max) {
                max = fontBean.getId();
            }
            if(!listLocal.contains(fontBean)){
                mList.add(fontBean);
            }
        }


        // Marking the highest id as shown makes hasNewFont false until the server reports a larger
        // id.
        FontUpdateManager.getInstance().setMaxShownFontId(max);
        FontList list = FontCacheManager.getInstance().getFontList();
        if (list != null && list.isShowNew()) {
            FontCacheManager.getInstance().clearFontList();
        }

    }

    @Override
    public void fail(BaseInterface baseInterface) {
        // FAIL lets the next isSendRequest call try again.
        mRequestStatus = RequestStatus.FAIL;
        for (ReqFontInterface reqFontInterface : mFontInterfaces) {
            reqFontInterface.reqFontFail();
        }
    }

    public void removeFont(FontBean fontBean){
        mList.remove(fontBean);
    }

    public void addFont(FontBean fontBean){
        // The contains check keeps a re-added font from appearing twice.
        if(!mList.contains(fontBean)){
            mList.add(fontBean);
        }
    }
}
