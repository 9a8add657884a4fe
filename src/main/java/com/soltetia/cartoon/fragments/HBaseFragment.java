/*
 * Adds an empty clearState hook to androidx Fragment for subclasses to override.
 */
package com.soltetia.cartoon.fragments;

import androidx.fragment.app.Fragment;

public class HBaseFragment  extends Fragment {
    public void clearState() {
    }
}
