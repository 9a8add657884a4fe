/*
 * Fetches images over the network with a Referer header: a Fresco network fetcher built on OkHttp,
 * plus a Universal Image Loader downloader over HttpURLConnection. Both read one static referer.
 * Fresco calls createFetchState, then fetch, and on success onFetchCompletion and getExtraMap. The
 * fetch state carries the referer snapshot and three elapsedRealtime stamps between those calls. A
 * cancel from the producer context cancels the OkHttp call, and that is reported as a
 * cancellation, not as a failure.
 */
package com.soltetia.cartoon.common.image;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 图片请求带上来源页（Referer）：漫画图片服务器只回应带正确来源的请求。
 * 阅读页在加载前用 setReferer 设置当前章节的来源，Fresco 的网络请求由本类发出，
 * Universal Image Loader 的请求由 UilImageDownloader 发出。
 */
public class ImageRefererHelper extends BaseNetworkFetcher<ImageRefererHelper.RefererFetchState> {

    private static final String HEADER_REFERER = "Referer";
    private static final String QUEUE_TIME = "queue_time";
    private static final String FETCH_TIME = "fetch_time";
    private static final String TOTAL_TIME = "total_time";
    private static final String IMAGE_SIZE = "image_size";

    /**
     * Volatile, so a value set on the UI thread is seen by OkHttp and downloader threads without
     * locking; an empty string means no header is sent.
     */
    private static volatile String referer = "";

    /**
     * Every image request goes through this one client, so its timeouts and interceptors apply to
     * all of them.
     */
    private final OkHttpClient client;

    public ImageRefererHelper(OkHttpClient client) {
        this.client = client;
    }

    /**
     * 设置之后发出的图片请求使用的来源页，null 或空串表示不带来源
     */
    public static void setReferer(String value) {
        // Null is stored as an empty string, so readers only ever test for emptiness.
        referer = value == null ? "" : value;
    }

    public static String getReferer() {
        return referer;
    }

    @Override
    public RefererFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        // 创建时记下来源，之后再改 setReferer 不影响已排队的请求
        return new RefererFetchState(consumer, context, referer);
    }

    @Override
    public void fetch(final RefererFetchState fetchState, final NetworkFetcher.Callback callback) {
        // Stamped before enqueue, so the later queue_time also covers time spent waiting in the
        // OkHttp dispatcher.
        fetchState.submitTime = SystemClock.elapsedRealtime();
        Request.Builder builder = new Request.Builder()
                .url(fetchState.getUri().toString())
                .get();
        // With an empty referer the header is left out entirely rather than sent blank.
        if (!TextUtils.isEmpty(fetchState.referer)) {
            builder.header(HEADER_REFERER, fetchState.referer);
        }
        final Call call = client.newCall(builder.build());
        // Registered before enqueue, so a cancel that arrives at any later point can still reach
        // this call.
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelling makes OkHttp fail the call with an IOException; isCanceled tells that
                // case apart from a real network error.
                if (call.isCanceled()) {
                    callback.onCancellation();
                } else {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                fetchState.responseTime = SystemClock.elapsedRealtime();
                ResponseBody body = response.body();
                try {
                    // A non-2xx code such as 404 becomes a failure with the message "Unexpected
                    // HTTP code 404", and nothing is streamed.
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailure(new IOException("Unexpected HTTP code " + response.code()));
                        return;
                    }
                    // OkHttp reports -1 when the length is unknown, for example with chunked
                    // transfer; any negative value is passed on as -1, meaning unknown.
                    long contentLength = body.contentLength();
                    // The callback has to read the whole stream before it returns, because the
                    // finally block closes the body right after.
                    callback.onResponse(body.byteStream(), contentLength < 0 ? -1 : (int) contentLength);
                } catch (Exception e) {
                    // Errors while reading the stream, including a cancel mid-download, take the
                    // same cancellation-or-failure branch as onFailure.
                    if (call.isCanceled()) {
                        callback.onCancellation();
                    } else {
                        callback.onFailure(e);
                    }
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
            }
        });
    }

    @Override
    public void onFetchCompletion(RefererFetchState fetchState, int byteSize) {
        fetchState.fetchCompleteTime = SystemClock.elapsedRealtime();
    }

    @Override
    public Map<String, String> getExtraMap(RefererFetchState fetchState, int byteSize) {
        Map<String, String> extraMap = new HashMap<>(4);
        // Example: submit at 1000, response at 1300, completion at 1500 gives queue_time 300,
        // fetch_time 200 and total_time 500, all in milliseconds.
        extraMap.put(QUEUE_TIME, Long.toString(fetchState.responseTime - fetchState.submitTime));
        extraMap.put(FETCH_TIME, Long.toString(fetchState.fetchCompleteTime - fetchState.responseTime));
        extraMap.put(TOTAL_TIME, Long.toString(fetchState.fetchCompleteTime - fetchState.submitTime));
        extraMap.put(IMAGE_SIZE, Integer.toString(byteSize));
        return extraMap;
    }

    /**
     * 一次图片请求的状态
     */
    public static class RefererFetchState extends FetchState {
        /**
         * Final snapshot taken in createFetchState; it is never re-read from the static field.
         */
        final String referer;
        long submitTime;
        long responseTime;
        long fetchCompleteTime;

        public RefererFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext, String referer) {
            super(consumer, producerContext);
            this.referer = referer;
        }
    }

    /**
     * Universal Image Loader 的下载器：网络请求带上当前来源页
     */
    public static class UilImageDownloader extends BaseImageDownloader {

        public UilImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            HttpURLConnection connection = super.createConnection(url, extra);
            // A local copy, so the emptiness check and the header both see the same value even if
            // another thread changes the field in between.
            String value = referer;
            if (!TextUtils.isEmpty(value)) {
                connection.setRequestProperty(HEADER_REFERER, value);
            }
            return connection;
        }
    }
}
