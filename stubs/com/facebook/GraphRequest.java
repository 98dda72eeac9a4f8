/*
 * Stand-in for the Facebook SDK (com.facebook): executeAsync() runs the request and answers on the
 * main thread. No Graph server can be reached: revoking the permissions of the current token
 * ("DELETE /me/permissions") is done on the device, any other request answers an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Execute runs here on the main thread itself, while the SDK does the network call
                // off the main thread and only delivers the callback there.
                GraphResponse response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        // With no token this stub answers an error without sending anything; the SDK would still
        // send the request, just without a user token.
        if (accessToken == null) {
            return new GraphResponse(this, null, "no signed-in user: nothing was sent");
        }
        String path = graphPath.endsWith("/") ? graphPath.substring(0, graphPath.length() - 1) : graphPath;
        if (httpMethod == HttpMethod.DELETE && path.equals("/me/permissions")) {
            if (accessToken == AccessToken.getCurrentAccessToken()) {
                AccessToken.setCurrent(new AccessToken(accessToken.getToken(), accessToken.getUserId(), Collections.<String>emptySet()));
            }
            return new GraphResponse(this, "{\"success\":true}", null);
        }
        return new GraphResponse(this, null, "Graph API not reachable: " + httpMethod + " " + graphPath);
    }

    @Override
    public String toString() {
        return "GraphRequest{" + httpMethod + " " + graphPath + ", parameters=" + parameters + "}";
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
