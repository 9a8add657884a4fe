/*
 * Callback that receives a progress value as an int.
 */
package com.soltetia.cartoon.common.impl;

public interface ProgressListener {

    void onProgress(int progress);
}
