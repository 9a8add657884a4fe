package com.soltetia.cartoon;

import android.app.Activity;
import android.widget.TextView;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.common.dialog.HintDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Fails when the resource pipeline breaks: the app's dialog inflates its layout from the aapt-built table. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void hintDialogInflatesItsLayoutAndShowsTheHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HintDialog dialog = new HintDialog(activity);
        dialog.show();
        dialog.setHint("Saved");
        assertEquals("Saved", ((TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());
    }
}
