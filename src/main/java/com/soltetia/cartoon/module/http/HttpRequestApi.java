/*
 * A static entry point that forwards account requests to ComicApi and adds no behavior of its own.
 */
package com.soltetia.cartoon.module.http;

/**
 * Account requests made outside ComicApi's own callers.
 */
public class HttpRequestApi {

    private HttpRequestApi() {
    }

    /**
     * Checks the current password of the signed-in user (user/verifyPassword); on success the
     * answer holds the "key" that allows setting a new one.
     */
    public static void checkPassword(String password, ApiListeners.ApiCallback callback) {
        // The callback is passed on unchanged, so how results and errors are delivered is decided
        // by ComicApi.
        ComicApi.verifyPassword(password, callback);
    }
}
