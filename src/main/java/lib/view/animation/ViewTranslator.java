/*
 * Moves a view horizontally through its translation, with a null view ignored.
 */
package lib.view.animation;

import android.view.View;

/**
 * Moves a view horizontally without a new layout pass.
 */
public class ViewTranslator {

    /**
     * Offsets the view by the given pixels from its laid-out left edge.
     */
    public static void setTranslationX(View view, int translationX) {
        if (view == null) {
            return;
        }
        // The int widens to float. Translation shifts only where the view is drawn, so its layout
        // position and its parent's layout stay unchanged.
        view.setTranslationX(translationX);
    }
}
