/*
 * Shows fragments inside an activity's container view and tracks them in the application-wide
 * fragment cache, keyed by each fragment's simple class name. replaceFragment commits the swap
 * with a slide animation and then records the fragment. The other methods look up, test and evict
 * entries in that same cache. Every method does nothing or returns null/false when the cache is
 * absent.
 */
package com.soltetia.cartoon.fragments;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.soltetia.cartoon.base.BaseFragment;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.manga.mangaxan.R;

public class FragmentNavigator {
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, int container) {

        if (fragment == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        fragmentTransaction.replace(container, fragment);
        // Committing while allowing state loss means a call after the activity has saved its state
        // does not throw, but the change can be lost when the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
        if (ManhuarenApplication.getFragmentCache() != null) {
            // The key is the simple class name, so two instances of one class share a key and the
            // later put goes under the same key as the earlier one.
            ManhuarenApplication.getFragmentCache().put(fragment.getClass().getSimpleName(), fragment);
        }
    }

    public static BaseFragment getCachedFragment(String key) {
        if (ManhuarenApplication.getFragmentCache() == null) {
            return null;
        }
        // The cast assumes cached entries are BaseFragment; a plain Fragment stored by
        // replaceFragment would fail here with ClassCastException.
        return (BaseFragment) ManhuarenApplication.getFragmentCache().get(key);
    }

    public static boolean isFragmentCached(String key) {
        if (ManhuarenApplication.getFragmentCache() == null) {
            return false;
        }

        if (ManhuarenApplication.getFragmentCache().containsKey(key)) {
            return true;
        }
        return false;
    }

    public static void removeCachedFragment(FragmentActivity activity, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        Fragment needRemoveFragment = null;

        if (ManhuarenApplication.getFragmentCache() != null && ManhuarenApplication.getFragmentCache().containsKey(key)) {
            needRemoveFragment = ManhuarenApplication.getFragmentCache().get(key);
        }
        // Only a fragment still attached needs a removal transaction; the cache entry is dropped
        // below either way.
        if (needRemoveFragment != null && needRemoveFragment.isAdded()) {

            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(needRemoveFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        if (ManhuarenApplication.getFragmentCache() != null) {
            ManhuarenApplication.getFragmentCache().remove(key);
        }
    }
}
