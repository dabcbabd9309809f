// Stand-in for okhttputils (not served): builds okhttp3 requests, runs them on OkHttp's threads and hands the answer
// to a StringCallback on the main thread; cancelTag cancels the calls made with that tag.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
	private static OkHttpUtils instance;
	private final OkHttpClient client = new OkHttpClient();
	private final Handler delivery = new Handler(Looper.getMainLooper());

	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils();
		}
		return instance;
	}

	public static PostStringBuilder postString() {
		return new PostStringBuilder();
	}

	public void cancelTag(Object tag) {
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}

	/** A POST whose body is the given text. */
	public static class PostStringBuilder {
		private String url;
		private Object tag;
		private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
		private String content = "";

		public PostStringBuilder url(String url) {
			this.url = url;
			return this;
		}

		public PostStringBuilder tag(Object tag) {
			this.tag = tag;
			return this;
		}

		public PostStringBuilder mediaType(MediaType mediaType) {
			this.mediaType = mediaType;
			return this;
		}

		public PostStringBuilder content(String content) {
			this.content = content;
			return this;
		}

		public RequestCall build() {
			return new RequestCall(new Request.Builder().url(url).tag(tag)
					.post(RequestBody.create(mediaType, content)).build());
		}
	}

	public static class RequestCall {
		private final Request request;

		RequestCall(Request request) {
			this.request = request;
		}

		/** Sends the request; a failed call or a status outside 2xx reaches onError. */
		public void execute(final StringCallback callback) {
			// Only onError and onResponse are ever called; the library's callback also gets
			// onBefore before the request starts and onAfter once it ends.
			final OkHttpUtils utils = getInstance();
			utils.client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(final Call call, final IOException e) {
					utils.delivery.post(new Runnable() {
						public void run() {
							callback.onError(call, e);
						}
					});
				}

				@Override
				public void onResponse(final Call call, Response response) {
					try {
						if (!response.isSuccessful()) {
							throw new IOException("request failed, response code " + response.code());
						}
						final String body = response.body().string();
						utils.delivery.post(new Runnable() {
							public void run() {
								callback.onResponse(body);
							}
						});
					} catch (IOException e) {
						onFailure(call, e);
					} finally {
						response.close();
					}
				}
			});
		}
	}
}
