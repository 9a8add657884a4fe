/*
 * Two Robolectric checks that the app's compiled resources work. One shows HintDialog and reads
 * its hint back through the R.id of its layout. The other inflates every layout in R.layout on a
 * TestActivity screen, skips activity_home, and reports all the layouts that fail together.
 */
package com.soltetia.cartoon;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.TestActivity;
import com.soltetia.cartoon.common.dialog.HintDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Fails when the resource pipeline breaks: the app's dialog inflates its layout from the aapt-built table. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void hintDialogInflatesItsLayoutAndShowsTheHint() {
        // A plain Activity is enough here, since only the dialog's own layout and ids are checked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HintDialog dialog = new HintDialog(activity);
        dialog.show();
        dialog.setHint("Saved");
        // The view is looked up through the dialog after show(), so the check proves that the id
        // in R matches a view that the dialog's layout really contains.
        assertEquals("Saved", ((TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());
    }

    /**
     * Each layout inflates on a screen of the app (its theme, its views, the fragments it hosts); activity_home's
     * tabs need the home screen itself, which StartJobTest opens.
     */
    @Test
    public void everyLayoutInflatesOnAScreenOfTheApp() throws Exception {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        LayoutInflater inflater = screen.getLayoutInflater();
        List<String> failed = new ArrayList<>();
        // R.layout's public static int fields are the layout ids, so getInt(null) reads each one
        // without an instance.
        for (Field layout : R.layout.class.getFields()) {
            if (layout.getInt(null) == R.layout.activity_home) {
                continue;
            }
            try {
                // A fresh FrameLayout parent lets the root's layout parameters resolve, and
                // attachToRoot false keeps that parent from growing between layouts.
                inflater.inflate(layout.getInt(null), new FrameLayout(screen), false);
            } catch (RuntimeException e) {
                // Failures are collected and not thrown, so one run names every broken layout; the
                // message gives the field name and the exception.
                failed.add(layout.getName() + ": " + e);
            }
        }
        // Comparing against an empty list makes a failure print the whole list of failing layouts.
        assertEquals(Collections.emptyList(), failed);
    }
}
