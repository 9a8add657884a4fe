package com.soltetia.cartoon.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 谷歌支付
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * 购买更新广播
     * The broadcast sent by the Market when purchases are updated.
     */
    public static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    /**
     * 更新监听
     * The broadcast listener interface.
     */
    public interface IabBroadcastListener {
        void onPurchasesUpdated();
    }

    private final IabBroadcastListener listener;

    /**
     * 构造函数
     * Constructor.
     * @param listener The listener that will be notified when purchases are updated.
     */
    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any intent delivered here triggers the callback; its action and extras are never read. A
        // null listener makes the receiver do nothing.
        if (listener != null) listener.onPurchasesUpdated();
    }
}
