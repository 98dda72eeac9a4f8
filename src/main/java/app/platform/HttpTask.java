/*
 * Builds and sends one HTTP request through libGDX and carries its result. The caller constructs
 * it with a callback, optionally sets the URL, headers, body or GET (POST is the default), then
 * calls execute. The response handler fills responseBytes and responseCode and then calls
 * notifyCompletion, which hands the task to the game canvas's list of completed transactions.
 */
package app.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

import app.AppContext;
import app.GameCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpTask {
	private final HttpCallback callback;

	private final HttpRequestBuilder requestBuilder;
	private Net.HttpRequest request;
	byte[] responseBytes;
	/**
	 * Stays 0 when the request fails before a response arrives.
	 */
	int responseCode;
	/**
	 * Volatile, so a write by one thread is visible to the others.
	 */
	private volatile boolean cancelled;

	public HttpTask(HttpCallback httpCallback) {
		requestBuilder = new HttpRequestBuilder();
		requestBuilder.newRequest();
		this.callback = httpCallback;
		requestBuilder.method(Net.HttpMethods.POST);
	}

	final void notifyCompletion() {
		GameCanvas.isEmulator();
		AppContext.get().getCanvas().addCompletedHttpTransaction(this);
	}

	/**
	 * Header names are matched case-insensitively; any value equal to "gzip", ignoring case,
	 * counts.
	 */
	final boolean isGzipped(Map<String, List<String>> headers) {
		if (headers != null) {
			for (String key : headers.keySet()) {
				if ("content-encoding".equalsIgnoreCase(key)) {
					List<String> values = headers.get(key);
					for (String v : values) {
						if ("gzip".equalsIgnoreCase(v)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	final byte[] gunzip(byte[] requestBytes) throws IOException {
		// Starts at twice the compressed size; the stream grows beyond that as needed.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(requestBytes.length * 2);
		GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(requestBytes));
		byte[] buf = new byte[16384];

		try {
			for (;;) {
				// Reads in 16 KB chunks until read returns -1 at the end of the stream.
				int rc = gz.read(buf, 0, buf.length);
				if (rc == -1)
					break;
				bos.write(buf, 0, rc);
			}
		} finally {
			gz.close();
		}
		return bos.toByteArray();
	}

	public byte[] getResponseBytes() {
		return this.responseBytes;
	}

	public void useGetMethod() {
		requestBuilder.method(Net.HttpMethods.GET);
	}
	
	public void addRequestProperty(String key, String value) {
		requestBuilder.header(key, value);
	}
	
	public void cancel() {
		// Only the first call acts. Before execute, request is null, so only the flag is set.
		if (!cancelled) {
			cancelled = true;
			if(request!=null)
				Gdx.net.cancelHttpRequest(request);
		}
	}

	public void execute() {
		// 20 * 1000 = 20,000 ms timeout, applied just before the request is built.
		requestBuilder.timeout(20 * 1000);
		request = requestBuilder.build();
		Gdx.net.sendHttpRequest(request, new HttpResponseHandler(this));
	}

	public void setRequestBody(byte[] requestBytes) {
		// A null body is ignored, leaving any earlier content in place.
		if(requestBytes!=null)
			requestBuilder.content(new ByteArrayInputStream(requestBytes), requestBytes.length);
	}

	public HttpCallback getCallback() {
		return callback;
	}

	
	public int getResponseCode() {
		return responseCode;
	}

	public void setUrl(String url) {
		requestBuilder.url(url);
	}
}
