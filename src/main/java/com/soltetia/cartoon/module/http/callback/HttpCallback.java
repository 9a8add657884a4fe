package com.soltetia.cartoon.module.http.callback;

import com.soltetia.cartoon.module.http.ApiListeners;

/**
 * Base type of the request listeners (MHRCallbackListener, ThirdPartyCallbackListener,
 * XFCallbackListener), so they can be handed to ComicApi and HttpRequest.
 */
public interface HttpCallback<T> extends ApiListeners.ApiCallback<T> {
}
