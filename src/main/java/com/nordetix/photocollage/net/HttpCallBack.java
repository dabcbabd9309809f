/*
 * Receives either the raw response string or the request's exception.
 */
package com.nordetix.photocollage.net;

public interface HttpCallBack {
    public void success(String json);
    public void falied(Exception e);
}
