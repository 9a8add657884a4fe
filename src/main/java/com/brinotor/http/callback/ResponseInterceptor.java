/*
 * Declares one step that sends an HttpRequest and returns its HttpResponse, or throws
 * HttpException.
 */
package com.brinotor.http.callback;

import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;

import org.apache.http.HttpResponse;

/**
 * Description:ResponseInterceptor
 */
public interface ResponseInterceptor {

  HttpResponse execute(HttpRequest request) throws HttpException;

}
