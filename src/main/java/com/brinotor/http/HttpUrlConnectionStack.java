/*
 * Performs GET and POST requests over HttpURLConnection and converts the reply into an Apache
 * HttpResponse, the same type the Apache stack returns. performRequest encodes the URL with the
 * method's parameters, opens the connection with the shared timeout, copies headerMap and headers
 * onto it, lets configureMethod set the verb and write any POST body, then reads the status,
 * entity and headers. params.checkState is called between these steps. Every failure leaves as an
 * HttpException whose type reflects the cause.
 */
package com.brinotor.http;

import android.net.Uri;
import android.text.TextUtils;

import com.brinotor.http.core.RequestParams;
import com.brinotor.http.exception.HttpException;
import com.brinotor.http.util.HttpLogger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import com.brinotor.http.stack.HttpStack;

public class HttpUrlConnectionStack implements HttpStack {
    private static final String CONTENT_TYPE = "Content-Type";

    private static void writeBody(HttpURLConnection http, HttpRequest params) throws
            IOException, HttpException {
        // A JSON body is logged as text; a form body is not.
        byte[] body = null;
        if (params.getBodyType() == HttpRequest.BODY_JSON) {
            body = params.requestParams.getJsonBody();
            if (body != null) {
                HttpLogger.logBody(new String(body));
            }
        } else {
            body = params.requestParams.getFormBody();
        }
        // With no body nothing is written and no Content-Type is set, so the request carries no
        // body.
        if (body != null) {
            // setDoOutput must come before getOutputStream, and the body must be written before
            // the response is read, which is why configureMethod runs ahead of getResponseCode.
            http.setDoOutput(true);
            if (params.getBodyType() == HttpRequest.BODY_JSON) {
                http.addRequestProperty(CONTENT_TYPE, jsonContentType());
            } else {
                http.addRequestProperty(CONTENT_TYPE, formContentType());
            }
            DataOutputStream dos = new DataOutputStream(http.getOutputStream());
            dos.write(body);
            dos.close();
        }
    }

    private static HttpEntity toHttpEntity(HttpURLConnection http) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream content = null;
        try {
            // getInputStream throws for error statuses such as 404 or 500, so the error stream is
            // used and the caller still gets the server's error body; getErrorStream can return
            // null, leaving the entity without content.
            content = http.getInputStream();
        } catch (IOException e) {
            content = http.getErrorStream();
        }
        entity.setContent(content);
        // getContentLength gives -1 when the server sends no length.
        entity.setContentLength(http.getContentLength());
        entity.setContentEncoding(http.getContentEncoding());
        entity.setContentType(http.getContentType());
        return entity;
    }


    /*
    * 为POST请求附加URL参数*/
    private String appendPostParams(String url, RequestParams params) {
        if (params!= null) {
            // A ? or & is chosen by whether url already has a query, and null or empty parameters
            // leave url as it was.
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
        if (params!= null) {
            String p = url.contains("?") ? url + "&" : url + "?";
            String param = params.getUrlParamsForGet();
            if (param == null || TextUtils.isEmpty(param)) {
                return url;
            }
            p += param;
            url = p;
        }
        return url;
    }

    private HttpURLConnection openConnection(URL url, HttpRequest params) throws HttpException {
        HttpURLConnection connection = createConnection(url);
        // One timeout value bounds both connecting and each read.
        int timeoutMs = HttpRequest.timeout;
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setDoInput(true);
        // Caches are bypassed so every call reaches the server.
        connection.setUseCaches(false);
        return connection;
    }

    private void configureMethod(HttpURLConnection connection, HttpRequest params)
            throws HttpException {
        try {
            // Runs after the headers are added, because writing a POST body opens the connection
            // and request properties can no longer be changed afterwards.
            switch (params.getMethod()) {
                case HttpRequest.METHOD_POST: {
                    connection.setRequestMethod("POST");
                    writeBody(connection, params);
                    break;
                }
                case HttpRequest.METHOD_GET: {
                    connection.setRequestMethod("GET");
                    break;
                }
                default:
                    throw new HttpException(HttpException.TYPE_REQUEST, "the method "
                            + params.getMethod() + " is not supported");
            }

        } catch (ProtocolException e) {
            throw new HttpException(HttpException.TYPE_REQUEST, e.getMessage());
        } catch (HttpException e) {
            // Any HttpException from writeBody or the default branch leaves as TYPE_REQUEST,
            // keeping only its message.
            throw new HttpException(HttpException.TYPE_REQUEST, e.getMessage());
        } catch (IOException e) {
            // Failures while writing the body become TYPE_IO.
            throw new HttpException(HttpException.TYPE_IO, e.getMessage());
        }
    }

    @Override
    public HttpResponse performRequest(HttpRequest params) throws HttpException {
        try {
            // A GET uses the GET parameters and any other method the POST parameters. Unsupported
            // methods are rejected later, in configureMethod.
            URL parsedUrl = new URL(params.getMethod() == HttpRequest.METHOD_GET ? Uri.encode(appendGetParams(params.url, params.requestParams), "@#&=*+-_.,:!?()/~'%") :  Uri.encode(appendPostParams(params.url, params.requestParams), "@#&=*+-_.,:!?()/~'%"));
            HttpLogger.logUrl(parsedUrl.toString());
            params.checkState();
            params.setEncodedUrl( parsedUrl.toString());
            HttpURLConnection connection = openConnection(parsedUrl, params);
            if (params.headerMap != null && params.headerMap.size() > 0) {
                // addRequestProperty appends, so a name present in both headerMap and headers is
                // sent with both values.
                for (String key : params.headerMap.keySet()) {
                    connection.addRequestProperty(key, params.headerMap.get(key));
                }
            }
            if (params.headers != null && params.headers.length > 0) {
                for (Header h : params.headers) {
                    if (h != null) {
                        connection.addRequestProperty(h.getName(), h.getValue());
                    }
                }
            }
            params.checkState();
            configureMethod(connection, params);
            params.checkState();
            ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
            params.checkState();
            // Connects if needed and reads the status line; -1 means the reply could not be parsed
            // as HTTP.
            int responseCode = connection.getResponseCode();
            params.checkState();
            if (responseCode == -1) {
                throw new IOException(
                        "Could not retrieve response code from HttpUrlConnection.");
            }
            // HttpURLConnection caches the status code, so calling getResponseCode again here
            // sends no second request.
            BasicStatusLine responseStatus = new BasicStatusLine(protocolVersion,
                    connection.getResponseCode(), connection.getResponseMessage
                    ());
            BasicHttpResponse response = new BasicHttpResponse(responseStatus);
            response.setEntity(toHttpEntity(connection));
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    // Only the first value of each header is kept; the null key, which
                    // HttpURLConnection uses for the status line, is skipped.
                    response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
                }
            }
            return response;
        } catch (HttpException e) {
            // Rethrown unchanged so the type set earlier is not overwritten by the broader catches
            // below.
            throw e;
        } catch (ConnectTimeoutException e) {
            throw new HttpException(HttpException.TYPE_CONNECT_TIMEOUT, e.getMessage());
        } catch (SocketTimeoutException e) {
            throw new HttpException(HttpException.TYPE_READ_TIMEOUT, e.getMessage());
        } catch (MalformedURLException e) {
            throw new HttpException(HttpException.TYPE_REQUEST, e.getMessage());
        } catch (ConnectException e) {
            throw new HttpException(HttpException.TYPE_CONNECT, e.getMessage());
        } catch (IOException e) {
            // The original IOException is kept on the HttpException.
            HttpException httpException = new HttpException(HttpException.TYPE_IO, e.getMessage());
            httpException.setException(e);
            throw httpException;
        } catch (Exception e) {
            // Any other exception, including unchecked ones, is reported as TYPE_CONNECT with the
            // cause attached.
            HttpException httpException = new HttpException(HttpException.TYPE_CONNECT, e.getMessage());
            httpException.setException(e);
            throw httpException;
        }
    }

    /**
     * Protected and non-final, so a subclass can override it to supply its own connection;
     * openConnection applies the timeouts to whatever it returns.
     */
    protected HttpURLConnection createConnection(URL url) throws HttpException {
        try {
            return (HttpURLConnection) url.openConnection();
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
}
