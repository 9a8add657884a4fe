/*
 * Holds downloader settings that are fixed once built: a Builder collects context, thread count,
 * connect and read timeouts and a Handler, and build copies them into a new DownloadConfig that
 * offers only getters.
 */
package com.brinotor.download.core.config;

import android.content.Context;
import android.os.Handler;

public class DownloadConfig {
    /**
     * Characters that Uri.encode leaves unescaped when DownloadThread encodes a URL; the HTTP
     * stacks pass the same literal themselves.
     */
    public static final String ENCODE_SAFE_CHARS = "@#&=*+-_.,:!?()/~'%";
    private Context context;
    /**
     * These field defaults are always replaced by the constructor, so the Builder's thread count
     * of 3 is the effective default, not 4.
     */
    private int threadCount = 4;
    private Handler handler;
    /**
     * Timeouts are in milliseconds, since DownloadThread hands them straight to HttpURLConnection.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;

    private DownloadConfig(Builder builder) {
        this.context = builder.context;
        this.threadCount = builder.threadCount;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.handler = builder.handler;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Context getContext() {
        return this.context;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public static class Builder {
        private Context context;
        /**
         * These defaults apply to anything not set; context and handler stay null unless set.
         */
        private int threadCount = 3;
        private int connectTimeout = 30000;
        private int readTimeout = 30000;
        private Handler handler;

        public DownloadConfig build() {
            // The values are copied, so changing the Builder afterwards does not alter a config
            // already built.
            return new DownloadConfig(this);
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }
}
