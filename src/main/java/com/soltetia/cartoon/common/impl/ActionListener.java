/*
 * Single-method callback with no arguments and no return value, for signalling an action.
 */
package com.soltetia.cartoon.common.impl;

public interface ActionListener {
    void onAction();
}
