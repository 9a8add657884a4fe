/*
 * Collects the parameters of one request in five insertion-ordered maps plus an optional raw body,
 * and renders them on demand as query strings, sign content, JSON, form or multipart bodies.
 * Callers fill the maps through the put methods and the sending request sets the method. Every
 * getter then merges the maps afresh, so the method must be set before a query or body is read.
 * Merges copy maps into a new LinkedHashMap with putAll: a key found in two maps keeps the
 * position of its first occurrence but takes the value of the later map.
 */
package com.brinotor.http.core;

import com.alibaba.fastjson.JSON;
import com.brinotor.http.exception.HttpException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Parameters of one request.
 * <ul>
 * <li>{@link #put}: request parameters. A GET (method 0) sends them in the query string, a POST
 * (method 1) in the body.</li>
 * <li>{@link #putBody}: body parameters; a GET has no body and sends them in the query string.</li>
 * <li>{@link #addParam}: always in the query string (common and signature parameters).</li>
 * <li>{@link #putPageParam}: always in the query string and never part of a signature.</li>
 * <li>{@link #putFile} / {@link #putStream}, or a File / InputStream given to {@link #put}: file
 * parts; the body is then multipart/form-data and its text fields are the POST body parameters.</li>
 * </ul>
 * Values that are not strings, numbers or booleans (maps, lists, beans) are written as JSON text in
 * form and query strings and as nested JSON in a JSON body. Null keys and null values are skipped.
 * The method is set by the request that sends these parameters.
 */
public class RequestParams {
    /**
     * One charset serves URL encoding, body bytes and multipart text parts; getCharset lets
     * callers use the same one.
     */
    private static final String CHARSET = "UTF-8";

    /**
     * The getters only test method == METHOD_GET, so any other value, not just 1, is handled as a
     * POST.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /**
     * Filled by put and putSignParam; sent in the query for a GET and in the body otherwise.
     */
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    private final LinkedHashMap<String, Object> bodyParams = new LinkedHashMap<String, Object>();
    private final LinkedHashMap<String, Object> urlParams = new LinkedHashMap<String, Object>();
    private final LinkedHashMap<String, Object> pageParams = new LinkedHashMap<String, Object>();
    /**
     * Holds only File or InputStream values; any entry turns the form entity into multipart.
     */
    private final LinkedHashMap<String, Object> fileParams = new LinkedHashMap<String, Object>();
    /**
     * When set, it replaces the parameter-built JSON and form bodies, but not the multipart one.
     */
    private byte[] body;
    /**
     * Set on the first multipart build and returned from then on.
     */
    private MultipartEntity multipartEntity;
    private int method = METHOD_GET;

    public static String getCharset() {
        return CHARSET;
    }

    /**
     * Routing is by runtime type: a File or InputStream goes to the file map and anything else to
     * the request parameters. A File given here is not checked with isFile as putFile does.
     */
    public synchronized void put(String key, Object value) {
        putInto(value instanceof File || value instanceof InputStream ? fileParams : params, key, value);
    }

    public synchronized void putBody(String key, Object value) {
        putInto(bodyParams, key, value);
    }

    public synchronized void addParam(String key, Object value) {
        putInto(urlParams, key, value);
    }

    /**
     * A parameter that is signed; same placement as {@link #put}.
     */
    public synchronized void putSignParam(String key, Object value) {
        putInto(params, key, value);
    }

    /**
     * A query-string parameter left out of the signature content.
     */
    public synchronized void putPageParam(String key, Object value) {
        putInto(pageParams, key, value);
    }

    /**
     * Rejects null, a missing path and a directory, since isFile is false for all three; the
     * message is the absolute path, or "null file".
     */
    public synchronized void putFile(String key, File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(file == null ? "null file" : file.getAbsolutePath());
        }
        putInto(fileParams, key, file);
    }

    /**
     * The stream is only stored; nothing here reads or closes it.
     */
    public synchronized void putStream(String key, InputStream stream) {
        putInto(fileParams, key, stream);
    }

    /**
     * A null key or value is ignored rather than removing the key: put("a", "1") then put("a",
     * null) still leaves "1". A repeated key replaces the value but keeps its first position.
     */
    private static void putInto(Map<String, Object> map, String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        map.put(key, value);
    }

    /**
     * Text of a parameter added in any way but as a file, or null.
     */
    public synchronized String getValue(String key) {
        // Looks in common, request, body and page parameters in that order and returns the first
        // hit, so a key in both urlParams and params reads as the urlParams value; file parameters
        // are never searched.
        Object value = urlParams.get(key);
        if (value == null) {
            value = params.get(key);
        }
        if (value == null) {
            value = bodyParams.get(key);
        }
        if (value == null) {
            value = pageParams.get(key);
        }
        // Non-text values come back in valueText form, e.g. Integer 5 as "5" and a map as its
        // JSON.
        return value == null ? null : valueText(value);
    }

    public synchronized int getMethod() {
        return method;
    }

    public synchronized void setMethod(int method) {
        this.method = method;
    }

    /**
     * Parameters that go into the query string of the request (without page parameters), in the
     * order they were added.
     */
    public synchronized Map<String, Object> getUrlParams() {
        // Example for a GET: params {a=1}, bodyParams {b=2} and urlParams {a=9, c=3} give {a=9,
        // b=2, c=3} in that order, with a keeping its first place but taking the urlParams value.
        // For a POST only urlParams remain.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        if (method == METHOD_GET) {
            map.putAll(params);
            map.putAll(bodyParams);
        }
        map.putAll(urlParams);
        return map;
    }

    /**
     * Parameters that go into the body of a POST; empty for a GET.
     */
    public synchronized Map<String, Object> getPostParams() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // For a GET this stays empty, which makes getJsonBody and getFormBody answer null there.
        if (method != METHOD_GET) {
            map.putAll(params);
            map.putAll(bodyParams);
        }
        return map;
    }

    public synchronized Map<String, Object> getFileParams() {
        // A copy of the map; the File and InputStream objects inside are the same instances.
        return new LinkedHashMap<String, Object>(fileParams);
    }

    /**
     * Query string for a GET: request, body, common and page parameters.
     */
    public synchronized String getUrlParamsForGet() {
        // Built the same way whatever the method field says; page parameters come last and win on
        // equal keys.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>(params);
        map.putAll(bodyParams);
        map.putAll(urlParams);
        map.putAll(pageParams);
        return buildQuery(map);
    }

    /**
     * Query string for a POST: common and page parameters only.
     */
    public synchronized String getUrlParamsForPost() {
        // Request and body parameters are left out because a POST carries them in the body.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>(urlParams);
        map.putAll(pageParams);
        return buildQuery(map);
    }

    /**
     * Every non-file parameter as a query string (for page URLs and order strings).
     */
    public synchronized String toQueryString() {
        // Same merge and order as getUrlParamsForGet, without regard to the method.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>(params);
        map.putAll(bodyParams);
        map.putAll(urlParams);
        map.putAll(pageParams);
        return buildQuery(map);
    }

    /**
     * Content to sign: every parameter but page and file parameters, sorted by key, as
     * key=value pairs joined by '&amp;', values not encoded.
     */
    public synchronized String getSignContent() {
        // Sorting discards the merge order, so only which value wins matters: common over body
        // over request.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>(params);
        map.putAll(bodyParams);
        map.putAll(urlParams);
        return buildSignContent(map);
    }

    /**
     * Same as {@link #getSignContent()}.
     */
    public String getSignSource() {
        // Not synchronized itself; the lock is taken inside getSignContent.
        return getSignContent();
    }

    /**
     * Sign content of one or two maps merged (later maps win on equal keys), sorted by key.
     */
    @SafeVarargs
    public static String buildSignContent(Map<String, ?>... maps) {
        // Later maps overwrite earlier ones and null maps are skipped; with no maps at all the
        // result is an empty string.
        LinkedHashMap<String, Object> merged = new LinkedHashMap<String, Object>();
        for (Map<String, ?> map : maps) {
            if (map != null) {
                merged.putAll(map);
            }
        }
        List<String> keys = new ArrayList<String>(merged.keySet());
        // Natural String order compares UTF-16 code units and is case-sensitive: keys b, A, a sort
        // as A, a, b.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = merged.get(key);
            // Nulls only arrive from maps passed in from outside. A null in a later map still
            // replaces an earlier value, so that key drops out entirely.
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Example: {b=x y, a=1} gives a=1&b=x y, with the space left as it is.
            sb.append(key).append('=').append(valueText(value));
        }
        return sb.toString();
    }

    /**
     * The JSON body of a POST: the raw body when one was set, else the body parameters as a JSON
     * object; null when there is nothing to send.
     */
    public synchronized byte[] getJsonBody() {
        // The raw body wins even for a GET, and the same array given to setBody is returned, not a
        // copy.
        if (body != null) {
            return body;
        }
        Map<String, Object> post = getPostParams();
        if (post.isEmpty()) {
            return null;
        }
        // fastjson writes the merged request and body parameters, so maps, lists and beans among
        // the values become nested JSON, not strings.
        return toBytes(JSON.toJSONString(post));
    }

    /**
     * The form body of a POST (application/x-www-form-urlencoded): the raw body when one was set,
     * else the body parameters; null when there is nothing to send.
     */
    public synchronized byte[] getFormBody() {
        if (body != null) {
            return body;
        }
        Map<String, Object> post = getPostParams();
        if (post.isEmpty()) {
            return null;
        }
        // Example: {q=a b, n=2} becomes q=a+b&n=2 as UTF-8 bytes.
        return toBytes(buildQuery(post));
    }

    /**
     * Not synchronized; every call wraps the bytes in a new entity, and null means no body.
     */
    public HttpEntity getJsonEntity() {
        byte[] bytes = getJsonBody();
        return bytes == null ? null : new ByteArrayEntity(bytes);
    }

    /**
     * The form body as an entity; with file parameters a multipart/form-data entity whose text
     * fields are the body parameters.
     */
    public synchronized HttpEntity getFormEntity() {
        // Files decide the body type regardless of the method or a raw body: for a GET the text
        // fields are empty and only files are sent.
        if (!fileParams.isEmpty()) {
            // Built once: stream parts can only be read one time, and a retry sends it again.
            if (multipartEntity != null) {
                return multipartEntity;
            }
            MultipartEntity entity = new MultipartEntity(CHARSET);
            // Text fields are added first in merge order, then file parts in insertion order.
            for (Map.Entry<String, Object> entry : getPostParams().entrySet()) {
                entity.addText(entry.getKey(), valueText(entry.getValue()));
            }
            for (Map.Entry<String, Object> entry : fileParams.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    entity.addFile(entry.getKey(), (File) value);
                } else if (value instanceof InputStream) {
                    // The key is passed for both of addStream's name arguments.
                    entity.addStream(entry.getKey(), entry.getKey(), (InputStream) value);
                }
            }
            multipartEntity = entity;
            return entity;
        }
        byte[] bytes = getFormBody();
        return bytes == null ? null : new ByteArrayEntity(bytes);
    }

    /**
     * The raw body when one was set, else every request and body parameter as a JSON object
     * (whatever the method).
     */
    public synchronized byte[] getBody() throws HttpException {
        if (body != null) {
            return body;
        }
        try {
            // Unlike getJsonBody this ignores the method, so a GET also yields its request and
            // body parameters as JSON.
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>(params);
            map.putAll(bodyParams);
            return JSON.toJSONString(map).getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new HttpException(HttpException.TYPE_REQUEST, e.getMessage());
        } catch (RuntimeException e) {
            // Any runtime failure while serializing becomes a request-type HttpException that
            // keeps the original as its cause.
            HttpException exception = new HttpException(HttpException.TYPE_REQUEST, e.getMessage());
            exception.setException(e);
            throw exception;
        }
    }

    /**
     * Sends these bytes as the body instead of the body parameters.
     */
    public synchronized void setBody(byte[] body) {
        // Passing null clears the raw body, so the parameter-built bodies are used again.
        this.body = body;
    }

    /**
     * Readable form of the parameters, for logs.
     */
    public synchronized String getParamsText() {
        StringBuilder sb = new StringBuilder();
        // The query part follows the method, so the method should be set before logging.
        sb.append("query: ").append(method == METHOD_GET ? getUrlParamsForGet() : getUrlParamsForPost());
        if (method != METHOD_GET) {
            if (body != null) {
                // Only the length of a raw body is logged, not its content.
                sb.append(", body: ").append(body.length).append(" bytes");
            } else {
                sb.append(", body: ").append(JSON.toJSONString(getPostParams()));
            }
        }
        if (!fileParams.isEmpty()) {
            sb.append(", files: ").append(fileParams.keySet());
        }
        return sb.toString();
    }

    /**
     * Keys and values are URL-encoded one by one. Null values are skipped, though the maps passed
     * here never hold them because putInto drops nulls. Example: key q with value a b&c gives
     * q=a+b%26c, and a map value {"x":1} is encoded as its JSON text.
     */
    private static String buildQuery(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(valueText(entry.getValue())));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            // URLEncoder writes a space as + and escapes other reserved characters as %XX of their
            // UTF-8 bytes.
            return URLEncoder.encode(text, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private static byte[] toBytes(String text) {
        try {
            return text.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    /**
     * Text of one value: strings, numbers, booleans and characters as they are, anything else as
     * JSON.
     */
    static String valueText(Object value) {
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof Character) {
            return String.valueOf(value);
        }
        // Arrays, collections, maps and beans become fastjson text, e.g. a String array {a, b} as
        // ["a","b"].
        return JSON.toJSONString(value);
    }
}
