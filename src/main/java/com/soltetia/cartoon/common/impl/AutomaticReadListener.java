package com.soltetia.cartoon.common.impl;

/**
 * 自动阅读的速度被调整
 */
public interface AutomaticReadListener {
    /**
     * @param speed 新的速度档位，从 1 开始
     */
    void onSpeedChanged(int speed);
}
