/*
 * Click callback that reports which ClickType was chosen, together with an int position.
 */
package com.soltetia.cartoon.common.impl;

public interface IReadRecommendListener {
    void onRecommendClick(ClickType type, int position);

    enum ClickType {
        BACK, //返回
        COLLECT,
        COMMENT,
        SHARE,
        MANGA,
        RESET,
    }
}
