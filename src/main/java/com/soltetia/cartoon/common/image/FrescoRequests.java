/*
 * Static helpers that build Fresco image requests and Drawee controllers from a Uri or a URL
 * string. Each controller plays animations on its own and has tap-to-retry turned off. The
 * requests carry only their source and, if one is given, a postprocessor.
 */
package com.soltetia.cartoon.common.image;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * Fresco的请求Helper
 */
public class FrescoRequests {

    /**
     * 创建图片请求,自动播放动画
     *
     * @param uri 图片uri
     * @return fresco加载图片Controller
     */
    public static DraweeController buildController(Uri uri) {
        // The controller wraps a request from buildRequest, so a Uri gets the same request options
        // here as callers of buildRequest get.
        final ImageRequest imageRequest = buildRequest(uri);
        return Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(false)
                .setImageRequest(imageRequest).build();
    }

    /**
     * 创建图片请求,自动播放动画
     *
     * @param url 图片url
     * @return fresco加载图片Controller
     */
    public static DraweeController buildControllerFromUri(String url) {
        // Unlike buildController, the string goes straight to the controller builder's setUri, and
        // no ImageRequest is built here.
        return Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(false)
                .setUri(url).build();
    }

    /**
     * 创建图片请求
     *
     * @param uri 图片uri
     * @return fresco图片请求
     */
    public static ImageRequest buildRequest(Uri uri) {
        return ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
    }

    /**
     * 创建带后处理器的图片请求
     *
     * @param uri 图片uri
     * @return fresco图片请求
     */
    public static ImageRequest buildRequestWithPostprocessor(Uri uri, Postprocessor processor) {
        // Fresco runs the attached processor on the decoded image before handing it on to the
        // view.
        return ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(processor)
                .build();
    }


}
