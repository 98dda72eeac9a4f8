/*
 * Stand-in for the Facebook SDK (com.facebook): the answer to a Graph request, a JSON text or an
 * error.
 */
package com.facebook;

public class GraphResponse {
    private final GraphRequest request;
    private final String rawResponse;
    private final String error;

    GraphResponse(GraphRequest request, String rawResponse, String error) {
        this.request = request;
        this.rawResponse = rawResponse;
        this.error = error;
    }

    @Override
    public String toString() {
        return "GraphResponse{request=" + request + ", response=" + rawResponse + ", error=" + error + "}";
    }
}
