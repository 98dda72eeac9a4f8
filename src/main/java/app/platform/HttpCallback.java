/*
 * Receives a finished HttpTask, whose response code and bytes can then be read.
 */
package app.platform;

public interface HttpCallback {
	void onResponse(HttpTask asyncTask);
}
