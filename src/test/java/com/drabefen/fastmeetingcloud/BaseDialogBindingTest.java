/*
 * Opens a LoadingDialogCompact over a freshly set-up Robolectric activity and checks two things on
 * the shown dialog. The message passed to the constructor must appear in R.id.loading_text_view,
 * and a click on R.id.tv_cancel must dismiss the dialog.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.dialog.LoadingDialogCompact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A dialog on BaseDialog gets its views bound (Utils) and its bound click (DebouncingOnClickListener) works. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDialogBindingTest {

    @Test
    public void boundCancelClosesTheDialog() {
        // setup() takes the activity through create, start and resume, so the dialog has a resumed
        // activity to attach its window to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialogCompact dialog = new LoadingDialogCompact(activity, "Joining");
        dialog.show();
        TextView text = dialog.findViewById(R.id.loading_text_view);
        assertEquals("Joining", text.getText().toString());
        assertTrue(dialog.isShowing());

        // The assertion follows performClick with no looper idle, so the cancel handler has to
        // dismiss the dialog synchronously for this to pass.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
