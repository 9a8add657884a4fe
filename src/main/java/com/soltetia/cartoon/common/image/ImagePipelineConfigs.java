/*
 * Builds and caches two Fresco pipeline configurations: a plain one, and a network one whose
 * fetcher wraps a new OkHttpClient and which adds a small-image disk cache for reading. Each is
 * created lazily on its first request and runs the same configure steps. Those steps bound the
 * bitmap memory cache by AppConfig.memoryCacheBytes, put the main disk cache in manga_cache, log
 * requests, add a memory-trim hook to the shared static trimmables list and switch the pipeline to
 * Java-only decoding.
 */
package com.soltetia.cartoon.common.image;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;

public class ImagePipelineConfigs {

    public static final String FILE_PREFIX = "file://";
    public static final String CONTENT_PREFIX = "content://";
    public static final String ASSET_PREFIX = "asset:///";
    /**
     * This is evaluated when the class loads, so ManhuarenApplication.getInstance() must already
     * return the application by the time any member here is first used.
     */
    public static final String RES_PREFIX = "res://" + ManhuarenApplication.getInstance().getPackageName() + "/";
    private static final String cacheDirName = "manga_cache";
    /*阅读的时候用这个文件夹缓存*/
    private static final String readCacheDirName = "manga_read_cache";
    private static ImagePipelineConfig pipelineConfig;
    private static ImagePipelineConfig networkPipelineConfig;
    /**
     * MemoryTrimmableListRegistry fills this list. The registries of both configurations write
     * into this one list, so each built config adds its own trim hook to it.
     */
    public static List<MemoryTrimmable> trimmables = new ArrayList<>();

    private static void configureCache(ImagePipelineConfig.Builder builder, final Context context) {

        int memoryCacheBytes = AppConfig.memoryCacheBytes;

        // Only byte sizes bound this cache. Total size and eviction queue size both equal
        // memoryCacheBytes, while the entry counts and the per-entry limit are left at
        // Integer.MAX_VALUE.
        final MemoryCacheParams params = new MemoryCacheParams(
                memoryCacheBytes, //max cache size
                Integer.MAX_VALUE, //max cache entries
                memoryCacheBytes, //max eviction queue size
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        // The supplier returns the same params object on every call, so the limits stay fixed once
        // the config is built.
        builder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return params;
            }
        });
        // 40MB
        builder.setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(new File(AppConfig.cacheRootDir))
                .setBaseDirectoryName(cacheDirName)
                .setMaxCacheSize(41943040L)
                .build());
    }

    private static void configureRequestListeners(ImagePipelineConfig.Builder builder) {
        Set<RequestListener> requestListeners = new HashSet<>();
        // Every request made through this config reports its events to this logging listener.
        requestListeners.add(new RequestLoggingListener());
        builder.setRequestListeners(requestListeners);
    }

    private static void configureMemoryTrimming(ImagePipelineConfig.Builder builder) {

        MemoryTrimmableRegistry memoryTrimmableRegistry =
                new MemoryTrimmableListRegistry();


        memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();

                // Ratios are compared rather than trim types. The caches are cleared for these
                // three cases and for any other type that shares one of their ratios, and all
                // other trims are ignored.
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                        ) {
                    // This reaches the global pipeline rather than this config, so Fresco must be
                    // initialized by the time a trim arrives.
                    Fresco.getImagePipeline().clearMemoryCaches();
                }
            }
        });

        builder.setMemoryTrimmableRegistry(memoryTrimmableRegistry);
    }

    /**
     * Fresco works on Java heap memory with the Java transcoder, without its native libraries, so
     * it also starts where those cannot be loaded (Fresco.initialize is called with native code
     * off as well).
     */
    private static void configureJavaOnly(ImagePipelineConfig.Builder builder) {
        builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        builder.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
        builder.experiment().setNativeCodeDisabled(true);
    }

    private static void configureSmallImageDiskCache(ImagePipelineConfig.Builder builder, final Context context) {
        // 40MB
        builder.setSmallImageDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(new File(AppConfig.cacheRootDir))
                .setBaseDirectoryName(readCacheDirName)
                .setMaxCacheSize(41943040L)
                .build());
    }

    /**
     * The config is built once. Later calls return the cached config and ignore their context
     * argument. This config keeps Fresco's default network fetcher and has no small-image disk
     * cache.
     */
    public static ImagePipelineConfig getPipelineConfig(Context context) {
        if (pipelineConfig == null) {
            ImagePipelineConfig.Builder builder = (ImagePipelineConfig.newBuilder(context));
            configureCache(builder, context);
            configureRequestListeners(builder);
            configureMemoryTrimming(builder);
            configureJavaOnly(builder);
            pipelineConfig = builder.build();
        }
        return pipelineConfig;
    }

    public static ImagePipelineConfig getDefaultPipelineConfig() {
        if (networkPipelineConfig == null) {
            // This call fills networkPipelineConfig as a side effect, using the application
            // instance as the context.
            getNetworkPipelineConfig(ManhuarenApplication.getInstance());
        }
        return networkPipelineConfig;
    }


    public static ImagePipelineConfig getNetworkPipelineConfig(Context context) {
        if (networkPipelineConfig == null) {
            // The OkHttpClient is created only on the first build. It is wrapped in an
            // ImageRefererHelper, which becomes the pipeline's network fetcher.
            ImagePipelineConfig.Builder builder = (newNetworkBuilder(context, new OkHttpClient()));
            configureCache(builder, context);
            // The small-image cache lives in manga_read_cache, next to manga_cache under
            // AppConfig.cacheRootDir. Like the main cache, it is capped at 41943040 bytes, which
            // is 40 × 1024 × 1024.
            configureSmallImageDiskCache(builder, context);
            configureRequestListeners(builder);
            configureMemoryTrimming(builder);
            configureJavaOnly(builder);
            networkPipelineConfig = builder.build();
        }
        return networkPipelineConfig;
    }

    private static ImagePipelineConfig.Builder newNetworkBuilder(Context context, OkHttpClient client) {
        return ImagePipelineConfig.newBuilder(context).setNetworkFetcher(new ImageRefererHelper(client));
    }

    static class MemoryTrimmableListRegistry implements MemoryTrimmableRegistry {
        @Override
        public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
            // Null hooks are dropped, but the same hook registered twice is kept twice.
            if (trimmable != null) {
                trimmables.add(trimmable);
            }
        }

        @Override
        public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
            // List.remove drops only the first equal entry, so a hook that was added twice still
            // remains once.
            trimmables.remove(trimmable);
        }
    }
}
