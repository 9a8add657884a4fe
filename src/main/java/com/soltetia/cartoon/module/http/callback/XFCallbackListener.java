package com.soltetia.cartoon.module.http.callback;

import com.brinotor.http.HttpRequest;
import com.brinotor.http.core.RequestParams;
import com.brinotor.http.exception.HttpException;

import java.util.Map;

import com.soltetia.cartoon.module.http.callback.HttpCallback;

import org.apache.http.Header;

/**
 * Minimal abstract callback that only keeps the request parameters and a cancel flag. Every other
 * hook is a no-op, and parsing always yields null unless a subclass overrides it. onSuccess(T),
 * onFailure and onCustomException are not defined here, so each concrete subclass must supply
 * them.
 */
public abstract class XFCallbackListener<T> implements HttpCallback<T> {
    /*请求参数*/
    protected RequestParams params;
    private boolean isCancelled = false;

    @Override
    public void onParams(RequestParams params) {
        // Kept so subclasses can read the request's parameters later through getParams.
        this.params = params;
    }

    @Override
    public void checkIfCancelled() throws HttpException {
        // Throws TYPE_CANCELLED once cancel() has been called, so the request stops at the next
        // checkpoint the HTTP layer runs.
        if (isCancelled) {
            throw new HttpException(HttpException.TYPE_CANCELLED, "request has been cancelled");
        }
    }

    @Override
    public void onAsyncAllHeaders(Header[] allHeaders) {

    }

    @Override
    public T onAsyncParsing(String string) throws HttpException {
        // With no override, every successful response is delivered as null.
        return null;
    }

    @Override
    public void onAsyncFirstSuccess(String result) {

    }

    @Override
    public void onAsyncPreOriginal(String original) {

    }

    @Override
    public void onAsyncPreSuccess(T t) {

    }

    @Override
    public void onSuccess(T t, boolean fromNetwork) {

    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onOver() {
    }

    @Override
    public T onAsyncPreRequest() {
        return null;
    }

    @Override
    public Map<String, Object> onAsyncPreParams() {
        return null;
    }

    @Override
    public void onAsyncLastParams(RequestParams params) throws HttpException {
    }

    @Override
    public Map<String, Object> onAsyncPrePostParams() {
        return null;
    }

    @Override
    public boolean onAsyncIsNetWork() {
        return true;
    }

    @Override
    public Object onAsyncCustomData(T data, boolean fromNetwork) {
        return null;
    }

    @Override
    public void onCustomData(Object data, boolean fromNetwork) {

    }

    @Override
    public void onFailureLog(HttpRequest request, HttpException e) {
    }

    @Override
    public void cancel() {
        isCancelled = true;
    }

    @Override
    public boolean isCancel() {
        return isCancelled;
    }

    public RequestParams getParams() {
        return params;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onProgressUpdate(int count, int current) {
    }
}
