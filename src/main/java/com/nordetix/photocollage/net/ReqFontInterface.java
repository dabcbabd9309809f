/*
 * Listener for font list results. Success and cancel both deliver a copy of the list; failure
 * delivers none.
 */
package com.nordetix.photocollage.net;

import com.nordetix.photocollage.bean.FontBean;

import java.util.ArrayList;

public interface ReqFontInterface {
    
    public void reqFontSuccess(ArrayList<FontBean> fonts);
    public void reqFontFail();
    public void reqFontCancel(ArrayList<FontBean> fonts);

}
