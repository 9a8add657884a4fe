/*
 * Runs one HTTP request through the stages of a ResultCallback2. start() runs at most once, fires
 * the early callbacks and hands perform() to the shared pool, a thread of its own or a single
 * serial thread. perform() gathers local data and parameters, sends through send(), reads the body
 * and posts the result or the failure to the main thread through deliver(). A checkState() between
 * steps stops the work once either this request or its callback is cancelled. The endDelivered
 * flag makes onOver and onCancelled mutually exclusive and one-time. Executors and the main
 * handler are static, created lazily and shared by all requests.
 */
package com.brinotor.http;

import android.os.Handler;
import android.os.Looper;

import com.brinotor.http.callback.ResultCallback2;
import com.brinotor.http.core.RequestParams;
import com.brinotor.http.exception.HttpException;
import com.brinotor.http.stack.HttpStack;
import com.brinotor.http.util.HttpLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * One asynchronous request and the callback that follows it.
 * <p>
 * execute() calls onParams and onPreExecute on the calling thread (the main thread when called
 * off it), then starts the work on a background thread:
 * <ol>
 * <li>onAsyncPreRequest: local data. When not null it is passed through onAsyncCustomData(data,
 * false) and delivered with onSuccess(data), onSuccess(data, false), onCustomData(custom, false);
 * if onAsyncIsNetWork() then answers false nothing is sent.</li>
 * <li>onAsyncPreParams (added with put), onAsyncPrePostParams (added with putBody),
 * onAsyncLastParams (common parameters and signature).</li>
 * <li>The request is sent (retried on connection failures as often as setRetryCount says),
 * onAsyncAllHeaders gets the answer's headers, a status outside 2xx fails with type 8.</li>
 * <li>onAsyncFirstSuccess(body text), onAsyncParsing(body text), onAsyncPreSuccess(data),
 * onAsyncCustomData(data, true), then on the main thread onSuccess(data), onSuccess(data, true),
 * onCustomData(custom, true) and onOver().</li>
 * </ol>
 * A failure calls onFailureLog(request, e) in the background, then on the main thread
 * onCustomException(code, message) for type 7 (error answer or parse failure) or onFailure(e) for
 * the others, then onOver(). A cancelled request gets onCancelled() only, and nothing after it.
 * Requests whose parameters carry files are sent with ApacheHttpStack as multipart/form-data, all
 * others with HttpUrlConnectionStack.
 */
public class HttpRequest {

    /** Connect and read timeout in milliseconds, shared by every request. */
    public static int timeout = 15000;
    /** Connections per host for ApacheHttpStack. */
    public static int maxConnectionsPerRoute = 5;

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /**
     * Values returned by getBodyType(); only BODY_MULTIPART changes the stack that send() picks.
     */
    public static final int BODY_FORM = 1;
    public static final int BODY_JSON = 2;
    public static final int BODY_MULTIPART = 3;

    /**
     * Select the executor in submit(): the shared pool, a new thread, or the serial thread.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_NEW = 1;
    private static final int MODE_SERIAL = 2;

    /**
     * Core and maximum size of the default pool, so at most five requests run at once and the rest
     * wait in its unbounded queue.
     */
    private static final int POOL_SIZE = 5;

    /**
     * One instance serves every non-multipart request, while send() makes a new ApacheHttpStack
     * for each multipart attempt.
     */
    private static final HttpStack URL_CONNECTION_STACK = new HttpUrlConnectionStack();
    private static ExecutorService defaultExecutor;
    private static ExecutorService serialExecutor;
    /**
     * Stays null when there is no main looper; deliver() and start() then run callbacks directly
     * on the current thread.
     */
    private static Handler mainHandler;
    /**
     * One counter for all thread names, so pool, serial and dedicated threads never share a
     * number.
     */
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    public final String url;
    public final RequestParams requestParams;
    /**
     * Synchronized and insertion-ordered because addHeader may still run on the caller's thread
     * after execute(), while the request is already being prepared.
     */
    public final Map<String, String> headerMap =
            Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public Header[] headers;

    private final int method;
    @SuppressWarnings("rawtypes")
    private final ResultCallback2 callback;
    /**
     * Only the value 2 matters: it makes getBodyType() answer JSON when no files are attached.
     */
    private int version;
    /**
     * Extra sends after the first failure; 0 means a single try.
     */
    private int retryCount;
    /**
     * Pause between retries, set through setTimeout(); the connect and read timeout is the static
     * timeout field.
     */
    private int retryWait;
    /**
     * Written through setEncodedUrl() once the request goes out, and read by getFullUrl() for
     * logging; volatile because the two may run on different threads.
     */
    private volatile String encodedUrl;
    private volatile boolean canceled;
    private volatile boolean finished;
    /**
     * Makes start() run once; a second execute() of any kind is ignored.
     */
    private final AtomicBoolean executed = new AtomicBoolean(false);
    /**
     * Whichever of deliverOver() and deliverCancelled() wins this flag first is the only end
     * callback sent.
     */
    private final AtomicBoolean endDelivered = new AtomicBoolean(false);

    /**
     * @param url      full address
     * @param method   0 GET, 1 POST
     * @param params   parameters, may be null
     * @param callback receives the result, may be null
     */
    public HttpRequest(String url, int method, RequestParams params, ResultCallback2<?> callback) {
        // A null params or callback is replaced, so no later code checks them for null, and the
        // parameters carry the method for the stacks.
        this.url = url;
        this.method = method;
        this.requestParams = params != null ? params : new RequestParams();
        this.requestParams.setMethod(method);
        this.callback = callback != null ? callback : new NoCallback();
    }

    public int getMethod() {
        return method;
    }

    /**
     * 3 multipart when files are attached, 2 JSON for version 2 requests, 1 form otherwise.
     */
    public int getBodyType() {
        // Attached files win over the version: a version 2 request with a file is still sent as
        // multipart (3).
        if (!requestParams.getFileParams().isEmpty()) {
            return BODY_MULTIPART;
        }
        return version == 2 ? BODY_JSON : BODY_FORM;
    }

    /**
     * Version 2 sends the POST body as JSON, any other as a form.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    /**
     * How often a request that got no answer (I/O error, timeout, refused connection) is sent
     * again.
     */
    public void setRetryCount(int retryCount) {
        // Negative counts clamp to 0. Example: 2 allows up to three sends in total.
        this.retryCount = Math.max(0, retryCount);
    }

    /**
     * Milliseconds to wait before a retry; 0 retries at once.
     */
    public void setTimeout(int millis) {
        // Sets only the wait between retries, not the connection timeout.
        this.retryWait = Math.max(0, millis);
    }

    public void addHeader(String name, String value) {
        if (name != null && value != null) {
            headerMap.put(name, value);
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * The address as sent, with its query string, once the request went out; the plain url before.
     */
    public String getFullUrl() {
        return encodedUrl != null ? encodedUrl : url;
    }

    public void setEncodedUrl(String encodedUrl) {
        this.encodedUrl = encodedUrl;
    }

    /**
     * Throws type 5 when the request or its callback was cancelled.
     */
    public void checkState() throws HttpException {
        // Checks both cancel sources: this request's own flag and the callback's own cancellation,
        // which may throw by itself.
        if (canceled) {
            throw new HttpException(HttpException.TYPE_CANCELLED, "request has been cancelled");
        }
        callback.checkIfCancelled();
    }

    public void cancel() {
        // Sets both flags so isCanceled() holds either way. A running thread is not interrupted;
        // the work stops at its next checkState() or at delivery.
        canceled = true;
        callback.cancel();
    }

    public boolean isCanceled() {
        return canceled || callback.isCancel();
    }

    public boolean isCancelled() {
        return isCanceled();
    }

    /**
     * True only after onOver or onCancelled has been handed to the callback.
     */
    public boolean isFinished() {
        return finished;
    }

    public void execute() {
        start(MODE_DEFAULT);
    }

    /**
     * Runs on a thread of its own instead of waiting in the shared pool.
     */
    public void executeNew() {
        start(MODE_NEW);
    }

    /**
     * Runs on the single thread kept for ad consume reports, one after the other.
     */
    public void executeXfConsume() {
        start(MODE_SERIAL);
    }

    @SuppressWarnings("unchecked")
    private void start(final int mode) {
        // compareAndSet lets exactly one caller through, even when execute() races from several
        // threads.
        if (!executed.compareAndSet(false, true)) {
            return;
        }
        // onParams always runs on the calling thread, before anything is posted.
        callback.onParams(requestParams);
        Handler handler = mainHandler();
        // Without a main looper, onPreExecute and the hand-off both happen right here.
        if (handler == null) {
            callback.onPreExecute();
            submit(mode);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread, onPreExecute runs at once, but submit waits for the next turn of
            // the loop.
            callback.onPreExecute();
            // Started from the queue so that headers added right after execute() are sent too.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    submit(mode);
                }
            });
        } else {
            // Off the main thread, both steps are posted together, so onPreExecute still precedes
            // the background work.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPreExecute();
                    submit(mode);
                }
            });
        }
    }

    private void submit(int mode) {
        Runnable work = new Runnable() {
            @Override
            public void run() {
                perform();
            }
        };
        // A daemon thread outside the pool, so the request never waits behind queued ones.
        if (mode == MODE_NEW) {
            Thread thread = new Thread(work, "http-request-new-" + THREAD_COUNT.incrementAndGet());
            thread.setDaemon(true);
            thread.start();
        } else if (mode == MODE_SERIAL) {
            // The serial executor has one thread, so these requests run in submission order, one
            // at a time.
            serialExecutor().execute(work);
        } else {
            defaultExecutor().execute(work);
        }
    }

    @SuppressWarnings("unchecked")
    private void perform() {
        try {
            // A request cancelled while it waited in the queue goes straight to fail(), which
            // reports onCancelled only.
            checkState();
            Object local = callback.onAsyncPreRequest();
            // Local data is delivered before any network work. When onAsyncIsNetWork() is false,
            // this delivery is the last one and sends onOver. Otherwise onOver waits for the
            // network result.
            if (local != null) {
                Object custom = callback.onAsyncCustomData(local, false);
                boolean network = callback.onAsyncIsNetWork();
                deliverSuccess(local, custom, false, !network);
                if (!network) {
                    return;
                }
            }
            checkState();
            Map<String, Object> pre = callback.onAsyncPreParams();
            if (pre != null) {
                for (Map.Entry<String, Object> entry : pre.entrySet()) {
                    requestParams.put(entry.getKey(), entry.getValue());
                }
            }
            Map<String, Object> prePost = callback.onAsyncPrePostParams();
            if (prePost != null) {
                for (Map.Entry<String, Object> entry : prePost.entrySet()) {
                    requestParams.putBody(entry.getKey(), entry.getValue());
                }
            }
            checkState();
            // Called after both parameter maps are merged, so the common parameters and the
            // signature see every value.
            callback.onAsyncLastParams(requestParams);
            checkState();

            HttpResponse response = send();
            checkState();
            callback.onAsyncAllHeaders(response.getAllHeaders());
            // A missing status line counts as 0, which the range check below treats as a failure.
            int status = response.getStatusLine() != null ? response.getStatusLine().getStatusCode() : 0;
            // The body is read before the status check, so a read failure on an error answer is
            // reported as an I/O or timeout type, not as a status failure.
            String text = readBody(response.getEntity());
            if (status < 200 || status >= 300) {
                String reason = response.getStatusLine() != null ? response.getStatusLine().getReasonPhrase() : null;
                // Example: 404 with reason "Not Found" gives code 404 and the message "HTTP 404
                // Not Found". This happens after send(), so a returned error status is never
                // retried.
                throw new HttpException(HttpException.TYPE_STATUS, status,
                        "HTTP " + status + (reason != null ? " " + reason : ""));
            }
            checkState();
            callback.onAsyncFirstSuccess(text);
            Object data = callback.onAsyncParsing(text);
            checkState();
            callback.onAsyncPreSuccess(data);
            Object custom = callback.onAsyncCustomData(data, true);
            checkState();
            deliverSuccess(data, custom, true, true);
        } catch (HttpException e) {
            fail(e);
        } catch (RuntimeException e) {
            HttpLogger.logException(e);
            HttpException exception = new HttpException(HttpException.TYPE_CONNECT, String.valueOf(e.getMessage()));
            exception.setException(e);
            fail(exception);
        }
    }

    private HttpResponse send() throws HttpException {
        int attempt = 0;
        while (true) {
            checkState();
            // The stack is chosen again on every attempt, and a multipart attempt gets a fresh
            // ApacheHttpStack.
            HttpStack stack = getBodyType() == BODY_MULTIPART ? new ApacheHttpStack() : URL_CONNECTION_STACK;
            try {
                return stack.performRequest(this);
            } catch (HttpException e) {
                // After a cancel, any failure, such as a closed connection, is reported as
                // cancellation and ends the retries.
                if (isCanceled()) {
                    throw new HttpException(HttpException.TYPE_CANCELLED, "request has been cancelled");
                }
                // attempt counts retries already made. Example: retryCount 2 retries after the
                // first and second failures and throws the third.
                if (attempt < retryCount && isRetryable(e)) {
                    attempt++;
                    HttpLogger.debug("retry " + attempt + " of " + url + " after " + e.getMessage());
                    if (retryWait > 0) {
                        try {
                            Thread.sleep(retryWait);
                        } catch (InterruptedException ie) {
                            // The interrupt flag is restored and the last failure is thrown
                            // without a further attempt.
                            Thread.currentThread().interrupt();
                            throw e;
                        }
                    }
                    continue;
                }
                throw e;
            }
        }
    }

    private static boolean isRetryable(HttpException e) {
        int type = e.getExceptionType();
        // Only failures to get an answer at all are retried; status, custom, cancel and other
        // types fail at once.
        return type == HttpException.TYPE_IO || type == HttpException.TYPE_CONNECT_TIMEOUT
                || type == HttpException.TYPE_READ_TIMEOUT || type == HttpException.TYPE_CONNECT;
    }

    /**
     * Body text in the charset the answer names (UTF-8 when none); gzip is unpacked. An answer
     * without a body gives "".
     */
    private static String readBody(HttpEntity entity) throws HttpException {
        // A missing entity or a missing content stream both give an empty body, not a failure.
        if (entity == null) {
            return "";
        }
        InputStream in = null;
        try {
            in = entity.getContent();
            if (in == null) {
                return "";
            }
            Header encoding = entity.getContentEncoding();
            // Matched case-insensitively and as a substring, so a value such as "x-gzip" also
            // unpacks.
            if (encoding != null && encoding.getValue() != null
                    && encoding.getValue().toLowerCase().contains("gzip")) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The whole body is buffered in memory before decoding.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charsetOf(entity));
        } catch (SocketTimeoutException e) {
            throw new HttpException(HttpException.TYPE_READ_TIMEOUT, e.getMessage());
        } catch (IOException e) {
            HttpException exception = new HttpException(HttpException.TYPE_IO, e.getMessage());
            exception.setException(e);
            throw exception;
        } finally {
            // Closing the outer stream also closes the GZIP wrapper's source.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String charsetOf(HttpEntity entity) {
        Header type = entity.getContentType();
        if (type != null && type.getValue() != null) {
            // Example: "text/html; charset=\"GBK\"" yields GBK. An unsupported or illegal name is
            // skipped, since isSupported throws on illegal names.
            for (String part : type.getValue().split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    String name = p.substring(8).trim().replace("\"", "");
                    try {
                        if (java.nio.charset.Charset.isSupported(name)) {
                            return name;
                        }
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        // Used when the answer names no charset that the runtime supports.
        return RequestParams.getCharset();
    }

    private void deliverSuccess(final Object data, final Object custom, final boolean fromNetwork,
                                final boolean last) {
        deliver(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // Cancellation is checked again on the main thread, so a cancel that arrives after
                // the work finished still turns the result into onCancelled.
                if (isCanceled()) {
                    deliverCancelled();
                    return;
                }
                try {
                    callback.onSuccess(data);
                    callback.onSuccess(data, fromNetwork);
                    callback.onCustomData(custom, fromNetwork);
                } finally {
                    // In finally so onOver is sent even when onSuccess throws; that exception
                    // still propagates on the main thread.
                    if (last) {
                        deliverOver();
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void fail(final HttpException e) {
        // Any failure that ends a cancelled request is rewritten as cancellation, so cancelled
        // requests never reach onFailure.
        final HttpException error = isCanceled() && e.getExceptionType() != HttpException.TYPE_CANCELLED
                ? new HttpException(HttpException.TYPE_CANCELLED, "request has been cancelled") : e;
        // Cancellations are not logged as failures.
        if (error.getExceptionType() != HttpException.TYPE_CANCELLED) {
            HttpLogger.debug("failed " + getFullUrl() + ": type " + error.getExceptionType() + " " + error.getMessage());
        }
        try {
            // Runs on the worker thread, even for cancellations; its exceptions are logged and
            // swallowed so the main-thread delivery still happens.
            callback.onFailureLog(this, error);
        } catch (RuntimeException logError) {
            HttpLogger.logException(logError);
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                if (error.getExceptionType() == HttpException.TYPE_CANCELLED || isCanceled()) {
                    deliverCancelled();
                    return;
                }
                try {
                    // TYPE_CUSTOM failures go to onCustomException with their own code and
                    // message; every other type goes to onFailure.
                    if (error.getExceptionType() == HttpException.TYPE_CUSTOM) {
                        callback.onCustomException(error.getErrorCode(), error.getErrorMessage());
                    } else {
                        callback.onFailure(error);
                    }
                } finally {
                    deliverOver();
                }
            }
        });
    }

    private void deliverOver() {
        // finished is set before the callback, so isFinished() is already true inside onOver.
        if (endDelivered.compareAndSet(false, true)) {
            finished = true;
            callback.onOver();
        }
    }

    private void deliverCancelled() {
        if (endDelivered.compareAndSet(false, true)) {
            finished = true;
            callback.onCancelled();
        }
    }

    private static void deliver(Runnable runnable) {
        Handler handler = mainHandler();
        // Without a handler, the runnable runs synchronously on the current, usually worker,
        // thread.
        if (handler == null) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Synchronized lazy creation; when there is no main looper, null is returned and the lookup is
     * tried again on the next call.
     */
    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            Looper looper = Looper.getMainLooper();
            if (looper == null) {
                return null;
            }
            mainHandler = new Handler(looper);
        }
        return mainHandler;
    }

    private static synchronized ExecutorService defaultExecutor() {
        if (defaultExecutor == null) {
            // Five fixed threads with an unbounded queue. allowCoreThreadTimeOut lets idle threads
            // end after 30 seconds.
            defaultExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("http-request-"));
            ((ThreadPoolExecutor) defaultExecutor).allowCoreThreadTimeOut(true);
        }
        return defaultExecutor;
    }

    private static synchronized ExecutorService serialExecutor() {
        if (serialExecutor == null) {
            // One thread with a FIFO queue keeps serial requests in order; it also ends when idle.
            serialExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("http-consume-"));
            ((ThreadPoolExecutor) serialExecutor).allowCoreThreadTimeOut(true);
        }
        return serialExecutor;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String prefix;

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + THREAD_COUNT.incrementAndGet());
            // Daemon threads do not keep the process alive for pending requests.
            thread.setDaemon(true);
            return thread;
        }
    }

    /**
     * Stands in for a missing callback: keeps the cancel flag, ignores every result.
     */
    private static class NoCallback implements ResultCallback2<Object> {
        /**
         * The cancel flag lives here because cancel() and checkState() always consult the
         * callback.
         */
        private volatile boolean cancelled;

        @Override
        public Map<String, Object> onAsyncPreParams() {
            return null;
        }

        @Override
        public Map<String, Object> onAsyncPrePostParams() {
            return null;
        }

        @Override
        public boolean onAsyncIsNetWork() {
            // True, so the network request follows whenever local data exists.
            return true;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onAsyncAllHeaders(Header[] headers) {
        }

        @Override
        public Object onAsyncPreRequest() {
            // Null skips the local-data step in perform().
            return null;
        }

        @Override
        public void onCustomData(Object customData, boolean fromNetwork) {
        }

        @Override
        public void onParams(RequestParams params) {
        }

        @Override
        public Object onAsyncCustomData(Object data, boolean fromNetwork) {
            return null;
        }

        @Override
        public void onAsyncLastParams(RequestParams params) {
        }

        @Override
        public void onSuccess(Object data) {
        }

        @Override
        public void onSuccess(Object data, boolean fromNetwork) {
        }

        @Override
        public Object onAsyncParsing(String json) {
            // Returns the body text unchanged as the result data.
            return json;
        }

        @Override
        public void onFailure(HttpException exception) {
        }

        @Override
        public void onAsyncPreSuccess(Object data) {
        }

        @Override
        public void onProgressUpdate(int count, int current) {
        }

        @Override
        public void onCustomException(String code, String msg) {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onOver() {
        }

        @Override
        public void checkIfCancelled() throws HttpException {
            if (cancelled) {
                throw new HttpException(HttpException.TYPE_CANCELLED, "request has been cancelled");
            }
        }

        @Override
        public boolean isCancel() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onAsyncFirstSuccess(String data) {
        }

        @Override
        public void onFailureLog(HttpRequest request, HttpException e) {
        }

        @Override
        public void onAsyncPreOriginal(String data) {
        }
    }
}
