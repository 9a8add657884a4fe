/*
 * Holds the callback type of ComicApi requests; the class itself cannot be instantiated.
 */
package com.soltetia.cartoon.module.http;

import com.brinotor.http.callback.ResultCallback2;

/**
 * Listener types taken by {@link ComicApi}.
 */
public final class ApiListeners {

    /**
     * The private constructor leaves the class as a namespace for the nested interface.
     */
    private ApiListeners() {
    }

    /**
     * Callback of one API request; every listener of module/http/callback is one (through
     * HttpCallback).
     */
    public interface ApiCallback<T> extends ResultCallback2<T> {
    }
}
