/*
 * Reads the cached detail object for a manga from ConfigStore under the prefix plus the id, and
 * reduces its isMustPay to 0 or 1. getMustPay and checkMustPay return the same value.
 */
package com.soltetia.cartoon.common.utils;

import com.soltetia.cartoon.bean.GetDetailBean;
import com.soltetia.cartoon.module.save.ConfigStore;

import java.io.Serializable;

/**
 * Whether a manga is a paid one ("isMustPay" of its detail: 1 paid, 0 not).
 * <p>
 * The answer comes from the detail that the detail screen stored for the manga
 * ("detailactivity_mangadetail" + id); a manga whose detail was never stored counts as not paid.
 * The reader keeps paid pages out of screenshots when it gets 1.
 */
public class PayUtils {
    private static final String DETAIL_CACHE_PREFIX = "detailactivity_mangadetail";

    private PayUtils() {
    }

    public static int isMustPay(int mangaId) {
        try {
            // E.g. manga id 42 reads the key "detailactivity_mangadetail42".
            Serializable cached = ConfigStore.readSerializable(DETAIL_CACHE_PREFIX + mangaId);
            // Anything other than a GetDetailBean, including null, falls through to 0.
            if (cached instanceof GetDetailBean) {
                // Any value other than 1 counts as not paid.
                return ((GetDetailBean) cached).getIsMustPay() == 1 ? 1 : 0;
            }
        } catch (Exception e) {
            // A read error is logged and then treated the same as a missing detail, giving 0.
            LogUtils.e(e);
        }
        return 0;
    }

    public static int getMustPay(int mangaId) {
        return isMustPay(mangaId);
    }

    public static int checkMustPay(int mangaId) {
        return isMustPay(mangaId);
    }
}
