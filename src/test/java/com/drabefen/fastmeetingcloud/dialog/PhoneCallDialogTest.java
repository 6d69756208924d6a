/*
 * Drives PhoneCallDialog through an outgoing one-to-one call. The call() helper builds the dialog
 * with a hang-up callback that sets the hungUp field, shows it, and idles the main looper so work
 * posted during setup has run. One test ends the call with the close button and expects the
 * callback and a dismissal. The other advances the paused main-looper clock past the sixty-second
 * timeout.
 */
package com.drabefen.fastmeetingcloud.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Calling contacts: the outgoing-call prompt ends on hang-up, or by itself after 60 s. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallDialogTest {

    /**
     * Only the hang-up callback sets this, so it separates an explicit hang-up from the timeout.
     * JUnit builds a new instance for each test, so it starts false every time.
     */
    private boolean hungUp;

    private PhoneCallDialog call() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneCallDialog dialog = new PhoneCallDialog(activity).setCallName("Alice").setGroupCall(false)
                .setHangUpCallBack(() -> hungUp = true).showCall();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void hangUpEndsTheCall() {
        PhoneCallDialog dialog = call();
        TextView name = dialog.findViewById(R.id.tv_audio_call_name);
        assertEquals("Alice", name.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_audio_out_tip).getVisibility());
        dialog.findViewById(R.id.ib_call_audio_close).performClick();
        assertTrue(hungUp);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noAnswerWithinSixtySecondsEndsTheCallWithATip() {
        PhoneCallDialog dialog = call();
        // Under Robolectric's paused looper, delayed tasks run only when the clock is advanced.
        // After 59 s the dialog must still show; the next 2 s bring the total to 61 s, past the 60
        // s limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());
        // The timeout must close the dialog without running the hang-up callback; only the toast
        // reports it.
        assertFalse(hungUp);
        assertEquals("No answer, the call has ended", ShadowToast.getTextOfLatestToast());
    }
}
