/*
 * Transport contract: an implementation turns an HttpRequest into an Apache HttpResponse and
 * leaves status checks to the caller.
 */
package com.brinotor.http.stack;

import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;

import org.apache.http.HttpResponse;

/**
 * Sends one request and returns the answer, whatever its status. Every failure to get an answer
 * is reported as HttpException.
 */
public interface HttpStack {

    HttpResponse performRequest(HttpRequest request) throws HttpException;
}
