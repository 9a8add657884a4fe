/*
 * Callback that passes a single int index through onIndexChanged.
 */
package com.soltetia.cartoon.common.impl;

public interface IntChangeListener {
    void onIndexChanged(int index);
}
