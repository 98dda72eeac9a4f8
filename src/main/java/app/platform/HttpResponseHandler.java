/*
 * Bridges libGDX network callbacks to an HttpTask. It stores the body, gunzipped when the headers
 * say gzip, and the status code, then completes the task. An exception while reading goes to
 * failed(), which still completes the task with whatever fields were set.
 */
package app.platform;

import com.badlogic.gdx.Net;

import java.util.List;
import java.util.Map;

class HttpResponseHandler implements Net.HttpResponseListener {
	final HttpTask task;
	
	HttpResponseHandler(HttpTask task) {
		this.task = task;
	}

	@Override
	public void failed(Throwable e) {
		e.printStackTrace();
		task.notifyCompletion();
	}

	@Override
	public void cancelled() {
	}

	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		try{
			Map<String, List<String>> headers = httpResponse.getHeaders();
			if(task.isGzipped(headers)){
				byte[] responseBytes = task.gunzip(httpResponse.getResult());
				task.responseBytes = responseBytes;
			}else{
				task.responseBytes = httpResponse.getResult();
			}
			task.responseCode = httpResponse.getStatus().getStatusCode();

			task.notifyCompletion();
		}catch(Throwable e){
			failed(e);
		}
	}
}
