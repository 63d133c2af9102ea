// Stand-in for okhttputils' OkHttpUtils (com.zhy.http.okhttp): GET with query params, handed on to okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static class GetBuilder {
		private String url;
		private final Map<String, String> params = new LinkedHashMap<>();

		public GetBuilder url(String url) {
			this.url = url;
			return this;
		}

		public GetBuilder addParams(String key, String val) {
			params.put(key, val);
			return this;
		}

		public RequestCall build() {
			HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				b.addQueryParameter(e.getKey(), e.getValue());
			}
			return new RequestCall(new Request.Builder().url(b.build()).get().build());
		}
	}

	public static class RequestCall {
		private final Request request;

		RequestCall(Request request) {
			this.request = request;
		}

		/**
		 * Unlike okhttputils, whose execute also calls the callback's onBefore and onAfter and
		 * hands on the request's id, this stub gives only onResponse or onError, always with id 0.
		 */
		public void execute(final StringCallback callback) {
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(final Call call, final IOException e) {
					mainHandler.post(() -> callback.onError(call, e, 0));
				}

				@Override
				public void onResponse(final Call call, Response response) {
					try {
						if (!response.isSuccessful()) {
							throw new IOException("request failed , reponse's code is : " + response.code());
						}
						final String body = response.body().string();
						mainHandler.post(() -> callback.onResponse(body, 0));
					} catch (final IOException e) {
						mainHandler.post(() -> callback.onError(call, e, 0));
					} finally {
						response.close();
					}
				}
			});
		}
	}
}
