/*
 * Callback that passes a single int position through onPositionChanged.
 */
package com.soltetia.cartoon.common.impl;

public interface IntEventListener {
    void onPositionChanged(int position);
}
