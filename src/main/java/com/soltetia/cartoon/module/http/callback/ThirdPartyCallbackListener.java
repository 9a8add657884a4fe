/*
 * Concrete callback for endpoints outside the app's API. It adds no parameters and no signature,
 * checks no headers and writes no logs. Its one real step is parsing the raw body straight into T
 * through the subclass's generic type argument. When no type argument can be read, the raw body
 * text is returned instead. Cancellation works through the same flag and checkpoint as the other
 * callbacks.
 */
package com.soltetia.cartoon.module.http.callback;

import com.brinotor.http.HttpRequest;
import com.brinotor.http.core.RequestParams;
import com.brinotor.http.exception.HttpException;
import com.brinotor.http.util.FastJsonTools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import com.soltetia.cartoon.module.http.callback.HttpCallback;

import org.apache.http.Header;

public class ThirdPartyCallbackListener<T> implements HttpCallback<T> {
    protected RequestParams params;
    private boolean isCancelled = false;

    @Override
    public void onParams(RequestParams params) {
    }

    @Override
    public void onCustomException(String code, String msg) {
    }

    @Override
    public void onAsyncAllHeaders(Header[] allHeaders) {

    }

    @Override
    public void checkIfCancelled() throws HttpException {
        if (isCancelled) {
            throw new HttpException(HttpException.TYPE_CANCELLED, "request has been cancelled");
        }

    }

    @Override
    public T onAsyncParsing(String string) throws HttpException {
        T t;
        try {
            // Used directly (not as a parameterized subclass), the generic superclass is Object,
            // so the cast throws and the raw string is returned. Because of erasure, that
            // unchecked cast to T succeeds here. A mismatch only shows where the caller uses the
            // result as a non-String T.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            t = FastJsonTools.parseByType(string, type);
        } catch (RuntimeException e) {//下标越界、转换异常；防止在CallbackListener时未加入泛型：
            return (T) string.toString();
        }
        return t;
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
    public void onSuccess(T result) {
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
        // These return null rather than empty maps, unlike MHRCallbackListener.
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
        // Returns false, where the other two callbacks return true.
        return false;
    }

    @Override
    public Object onAsyncCustomData(T data, boolean fromNetwork) {
        return null;
    }

    @Override
    public void onCustomData(Object data, boolean fromNetwork) {

    }

    @Override
    public void onFailure(HttpException e) {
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

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onProgressUpdate(int count, int current) {
    }

}
