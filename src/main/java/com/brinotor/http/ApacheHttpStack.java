/*
 * Sends GET and POST requests through the Apache HttpClient and returns its raw HttpResponse.
 * performRequest first builds a fresh DefaultHttpClient and context from the static HttpRequest
 * limits, then dispatches on the method. Each path appends URL parameters, percent-encodes the
 * result with a fixed safe-character set, stores it back on the request, applies headers and
 * executes; the POST path also attaches a JSON or form body. Network failures are rethrown as
 * HttpException with a type matching the cause.
 */
package com.brinotor.http;

import android.net.Uri;
import android.text.TextUtils;

import com.brinotor.http.core.RequestParams;
import com.brinotor.http.exception.HttpException;
import com.brinotor.http.util.HttpLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

import com.brinotor.http.stack.HttpStack;

public class ApacheHttpStack implements HttpStack{
    private static final String CONTENT_TYPE = "Content-Type";
    /**
     * Replaced on every performRequest call, so it always reflects the configuration built for the
     * most recent request.
     */
    private DefaultHttpClient client;
    private HttpContext context;


    /*
    * 设置POST的BODY*/
    private void setRequestBody(HttpEntityEnclosingRequestBase request, HttpRequest params) {
        // A request without requestParams gets neither a body nor a Content-Type.
        if (params.requestParams != null) {
            // Body types other than JSON and form add no Content-Type, yet buildEntity still falls
            // back to the form entity for them.
            if (params.getBodyType() == HttpRequest.BODY_JSON) {
                request.addHeader(CONTENT_TYPE,jsonContentType());
            } else if (params.getBodyType() == HttpRequest.BODY_FORM) {// form表单形式
                request.addHeader(CONTENT_TYPE, formContentType());
            }
            request.setEntity(buildEntity(params.requestParams, params.getBodyType()));
        }
    }

    /*
   * 附加正常请求的额外头文件*/
    private static void addHeaders(HttpUriRequest request, Map<String, String> headers) {
        // addHeader appends rather than replaces, so a name already present on the request is sent
        // twice.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /*
    * 为POST请求附加URL参数*/
    private String appendPostParams(String url, RequestParams params) {
        if (params != null) {
            String p = url.contains("?") ? url + "&" : url + "?";
            String param = params.getUrlParamsForPost();
            if (param == null || TextUtils.isEmpty(param)) {
                return url;
            }
            p += param;
            url = p;
        }
        return url;
    }

    /*
       *为GET请求附加URL参数*/
    private String appendGetParams(String url, RequestParams params) {
        if (params != null) {
            String p = url.contains("?") ? url + "&" : url + "?";
            // Same joining as appendPostParams, but with the parameters meant for GET.
            String param = params.getUrlParamsForGet();
            if (param == null || TextUtils.isEmpty(param)) {
                return url;
            }
            p += param;
            url = p;
        }
        return url;
    }

    private void configureClient(HttpRequest params) {
        final BasicHttpParams httpParams = new BasicHttpParams();
        // The single HttpRequest.timeout value bounds the wait for a pooled connection, the
        // connect and each socket read.
        ConnManagerParams.setTimeout(httpParams, HttpRequest.timeout);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(HttpRequest.maxConnectionsPerRoute));
        // At most 10 connections in total, and HttpRequest.maxConnectionsPerRoute per host.
        ConnManagerParams.setMaxTotalConnections(httpParams, 10);

        HttpConnectionParams.setSoTimeout(httpParams, HttpRequest.timeout);
        HttpConnectionParams.setConnectionTimeout(httpParams, HttpRequest.timeout);
        // Nagle's algorithm is turned off so small requests are sent without waiting to be
        // batched.
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        context = new SyncBasicHttpContext(new BasicHttpContext());
        client = new DefaultHttpClient(httpParams);
    }

    /**
     * BODY_JSON selects the JSON entity and every other value the form entity; null params give a
     * null entity.
     */
    private HttpEntity buildEntity(RequestParams requestParam, int bodyType) {
        HttpEntity entity = null;
        if (requestParam != null) {
            if (bodyType == HttpRequest.BODY_JSON) {
                entity = requestParam.getJsonEntity();
            } else {
                entity = requestParam.getFormEntity();
            }
        }
        return entity;
    }

    private HttpResponse performPost(HttpRequest params) throws HttpException {
        try {
            // The safe set keeps URL structure characters and % escapes, so only other characters,
            // such as spaces, get escaped.
            String url = Uri.encode(appendPostParams(params.url, params.requestParams), "@#&=*+-_.,:!?()/~'%");
            params.setEncodedUrl(url);
            HttpPost request = new HttpPost(url);
            HttpLogger.logUrl(url.toString());
// 附加自定义表头信息
            if (params.headers != null) {
                // setHeaders replaces every header already on the request, so it has to run before
                // setRequestBody adds the Content-Type.
                request.setHeaders(params.headers);
            }
// 设置BODY
            setRequestBody(request, params);

            // headerMap entries come last, after the Content-Type, and are appended rather than
            // replacing it.
            addHeaders(request, params.headerMap);
            // Uses the client that configureClient built earlier in this same call.
            HttpResponse response = client.execute(request);

            response.getAllHeaders();
            return response;
        } catch (ConnectTimeoutException ex) {
            // The subclasses must be caught before IOException.
            throw new HttpException(HttpException.TYPE_CONNECT_TIMEOUT, ex.getMessage());
        } catch (SocketTimeoutException ex) {
            throw new HttpException(HttpException.TYPE_READ_TIMEOUT, ex.getMessage());
        } catch (ClientProtocolException ex) {
            throw new HttpException(HttpException.TYPE_PROTOCOL, ex.getMessage());
        } catch (IOException ex) {
            throw new HttpException(HttpException.TYPE_IO, ex.getMessage());
        }
    }


    @Override
    public HttpResponse performRequest(HttpRequest params) throws HttpException {
        // Must run first, because performGet and performPost execute through the client field it
        // sets.
        configureClient(params);
        // Any other method is rejected only after configureClient has already built a client.
        switch (params.getMethod()) {
            case HttpRequest.METHOD_GET: {
                return performGet(params);
            }
            case HttpRequest.METHOD_POST:
                return performPost(params);
            default:
                throw new HttpException(HttpException.TYPE_REQUEST, "the method "
                        + params.getMethod() + " is not supported");
        }
    }

    /**
     * Public, so it can be called directly; before any performRequest call the client field is
     * still null.
     */
    public HttpResponse performGet(HttpRequest params) throws HttpException {
        try {
            String url = Uri.encode(appendGetParams(params.url, params.requestParams),"@#&=*+-_.,:!?()/~'%");
            params.setEncodedUrl(url);
            HttpGet request = new HttpGet(url);
            // 附加自定表头信息
            if (params.headers != null) {
                // setHeaders replaces any headers on the request, so headerMap entries are added
                // only after it.
                request.setHeaders(params.headers);
            }
            // 附加额外表头信息
            addHeaders(request, params.headerMap);
            // The GET path sends no body and sets no Content-Type.
            return client.execute(request);
        } catch (ConnectTimeoutException e) {
            throw new HttpException(HttpException.TYPE_CONNECT_TIMEOUT, e.getMessage());
        } catch (SocketTimeoutException e) {
            throw new HttpException(HttpException.TYPE_READ_TIMEOUT, e.getMessage());
        } catch (ClientProtocolException e) {
            throw new HttpException(HttpException.TYPE_PROTOCOL, e.getMessage());
        } catch (IOException e) {
            throw new HttpException(HttpException.TYPE_IO, e.getMessage());
        }
    }


    private static String formContentType() {
        return "application/x-www-form-urlencoded; charset=" + RequestParams.getCharset();
    }

    private static String jsonContentType() {
        return "application/json; charset=" + RequestParams.getCharset();
    }


    /**
     * Wraps an entity whose body is gzip-compressed and hands out a decompressing stream.
     */
    private static class GzipResponseEntity extends HttpEntityWrapper {

        public GzipResponseEntity(HttpEntity wrapped) {
            super(wrapped);
        }

        @Override
        public long getContentLength() {
            // -1 means unknown length, since the decompressed size cannot be read from the
            // compressed entity.
            return -1;
        }

        @Override
        public InputStream getContent() throws IOException {
            // Each call wraps a new GZIPInputStream around the wrapped entity's content.
            return new GZIPInputStream(wrappedEntity.getContent());
        }
    }
}
