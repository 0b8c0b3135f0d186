// Stand-in for xUtils 2 HttpUtils: real HTTP through HttpURLConnection on a background thread,
// the callback runs on the main thread. The system property rrp.server (see url()) points every
// request, and every BitmapUtils load, at one server.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final int timeout;

	public HttpUtils() {
		this(0);
	}

	/** connTimeout in ms, 0 = none. */
	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		run(method.name(), url, params == null ? null : params.getEntity(), callBack,
				in -> new String(in.readAllBytes(), StandardCharsets.UTF_8));
	}

	/** GETs url into the file target (whole file; the resume and rename flags are not used). */
	public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		run("GET", url, null, callBack, in -> {
			File file = new File(target);
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				in.transferTo(out);
			}
			return file;
		});
	}

	private interface Reader<T> {
		T read(InputStream in) throws IOException;
	}

	private <T> void run(String method, String url, HttpEntity body, RequestCallBack<T> callBack, Reader<T> reader) {
		new Thread(() -> {
			try {
				HttpURLConnection c = open(url, timeout);
				c.setRequestMethod(method);
				if (body != null) {
					c.setDoOutput(true);
					if (body.getContentType() != null) c.setRequestProperty("Content-Type", body.getContentType().getValue());
					try (OutputStream out = c.getOutputStream()) {
						body.writeTo(out);
					}
				}
				T result;
				try (InputStream in = stream(c)) {
					result = reader.read(in);
				}
				main.post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
			} catch (Exception e) {
				HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(String.valueOf(e), e);
				main.post(() -> callBack.onFailure(error, error.getMessage()));
			}
		}).start();
	}

	/** With rrp.server set, that base plus the url's own path and query; else the url itself. */
	static String url(String url) throws IOException {
		String base = System.getProperty("rrp.server");
		return base == null || base.isEmpty() ? url : base.replaceAll("/+$", "") + new URL(url).getFile();
	}

	static HttpURLConnection open(String url, int timeout) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url(url)).openConnection();
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		return c;
	}

	/** The response body; a status of 400 or more is an HttpException. */
	static InputStream stream(HttpURLConnection c) throws IOException, HttpException {
		int code = c.getResponseCode();
		if (code >= 400) throw new HttpException(code + " " + c.getResponseMessage(), null);
		return c.getInputStream();
	}
}
