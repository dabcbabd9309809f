/*
 * Fetches the font list from the server as a protobuf request and reports the result to a
 * RequestCallback. It blocks while waiting for the response, so WatermarkGalleryManager calls it
 * on a worker thread. The lazy singleton holds no state between calls.
 */
package com.nordetix.photocollage.net;

import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.SendProtocolBuffer;
import com.nordetix.nocrop.protocol.buffer.NoCropInfo;
import com.nordetix.photocollage.manager.WatermarkGalleryManager;
import com.nordetix.photocollage.sticker.WatermarkGalleryConstants;

public class WatermarkGalleryRequest {
    
    private static WatermarkGalleryRequest mGalleryRequest;
    private WatermarkGalleryRequest(){}
    public static WatermarkGalleryRequest instance(){
        if (mGalleryRequest == null) {
            mGalleryRequest = new WatermarkGalleryRequest();
        }
        return mGalleryRequest;
    }
    
    private static final String FONT = "http://api.example/NoCropWeb/external/getFonts.do";
    
    /**
     * A null response, a status other than STATUS_SUCCESS, or any exception during build, send or
     * parse all end in fail(null). Only a matching status calls success with the parsed FontRes.
     */
    public void requestFont(WatermarkGalleryManager.RequestCallback<NoCropInfo.FontRes> requestCallback){
        
        try {
            String lang = RCAppUtils.getLanguage();
            int ver = WatermarkGalleryConstants.init().getVersionCode();
            
            NoCropInfo.BaseReq req = NoCropInfo.BaseReq.newBuilder()
                    .setAid(0)
                    .setPlat(10)
                    .setLang(lang)
                    .setVer(ver)
                    .setState(1)
                    .build();
            
            byte[] res = SendProtocolBuffer.httpSend(FONT, req.toByteArray());
            
            if (res != null) {
                NoCropInfo.FontRes fontRes = NoCropInfo.FontRes.parseFrom(res);
                int stat = fontRes.getStat();
                if (STATUS_SUCCESS == stat) {
                    requestCallback.success(fontRes, null);
                    // The return stops the fall-through to fail, so a successful response reports
                    // only once.
                    return;
                }
            }
            requestCallback.fail(null);
        } catch (Exception e) {
            e.printStackTrace();
            requestCallback.fail(null);
        }
        
    }
    
    private static final int STATUS_SUCCESS = 10000;
    
}
