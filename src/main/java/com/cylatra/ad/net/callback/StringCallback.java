/*
 * Reports one request's outcome; RequestManager calls exactly one of the two methods per request.
 */
package com.cylatra.ad.net.callback;

/**
 * A request's outcome: the response body, or why there is none. Called on the request's thread,
 * not the main thread.
 */
public interface StringCallback {

    void onSuccess(String response);

    void onFailure(Exception e);
}
