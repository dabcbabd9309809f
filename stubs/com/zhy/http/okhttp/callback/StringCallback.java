// Stand-in for okhttputils' StringCallback (not served): the answer of a request as text, delivered on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(String response);
}
