/*
 * Declares the callbacks for an asynchronous HTTP request whose result has type T. They cover
 * hooks that supply query and post parameters and the request, a network check, and header,
 * progress and raw-text hooks. They also cover parsing the response text into T and reporting
 * success, failure, custom errors, cancellation and the end of the request. Cancellation can be
 * queried through isCancel and checkIfCancelled and requested through cancel.
 */
package com.brinotor.http.callback;

import com.brinotor.http.HttpRequest;
import com.brinotor.http.core.RequestParams;
import com.brinotor.http.exception.HttpException;

import java.util.Map;

import org.apache.http.Header;

/**
 * Description:异步回调接口
 */
public interface ResultCallback2<T> {

  Map<String, Object> onAsyncPreParams();

  Map<String, Object> onAsyncPrePostParams();

  boolean onAsyncIsNetWork();

  void onPreExecute();

  void onAsyncAllHeaders(Header[] headers);


  T onAsyncPreRequest();

  void onCustomData(Object customData, boolean fromNetwork);

  void onParams(RequestParams params);

  Object onAsyncCustomData(T data, boolean fromNetwork);

  void onAsyncLastParams(RequestParams params) throws HttpException;

  void onSuccess(T data);

  /**
   * This second form adds a flag telling whether the data came from the network (false for the
   * local data of onAsyncPreRequest).
   */
  void onSuccess(T data, boolean fromNetwork);

  /**
   * Turns response text into T; parsing errors are reported by throwing HttpException.
   */
  T onAsyncParsing(String json) throws HttpException;

  void onFailure(HttpException exception);

  void onAsyncPreSuccess(T data);

  void onProgressUpdate(int count, int current);

  void onCustomException(String code, String msg);

  void onCancelled();

  void onOver();


  void checkIfCancelled() throws HttpException;

  boolean isCancel();

  void cancel();

  void onAsyncFirstSuccess(String data);

  void onFailureLog(HttpRequest request, HttpException e);

  void onAsyncPreOriginal(String data);

}
