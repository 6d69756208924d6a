/*
 * Robolectric tests of the outgoing-call dialog and of how the contact list adapter reports new
 * rows. The call helper shows a one-to-one call dialog on a bare activity and records in a field
 * whether its hang-up callback ran. The call tests then either click hang-up or move the main
 * looper's clock past the no-answer limit. The adapter test records which RecyclerView notices
 * LocalMemberAdapter.addItems sends when contacts are appended.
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

import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.LocalMemberAdapter;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Calling contacts: the outgoing-call prompt ends on hang-up, or by itself after 60 s. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallDialogTest {

    /**
     * Set only by the hang-up callback. JUnit makes a new test instance per method, so it starts
     * false in each test, and the timeout test can prove the callback never ran.
     */
    private boolean hungUp;

    private PhoneCallDialog call() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneCallDialog dialog = new PhoneCallDialog(activity).setCallName("Alice").setGroupCall(false)
                .setHangUpCallBack(() -> hungUp = true).showCall();
        // Runs the posted show and layout work without moving the clock, so the dialog's views
        // exist before the tests look them up.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void contactsAddedToTheListAreAnnouncedAsNewRows() {
        LocalMemberAdapter contacts = new LocalMemberAdapter(Robolectric.buildActivity(Activity.class).setup().get(), new ArrayList<>());
        List<String> told = new ArrayList<>();
        contacts.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                told.add("changed " + positionStart + "+" + itemCount);
            }
        });
        contacts.addItems(Arrays.asList(new CallUserInfo(), new CallUserInfo()));
        // Two appends of 2 and then 1 item. The second range has to start at 2, after the rows
        // already held, and no change notice may appear alongside it.
        contacts.addItems(Arrays.asList(new CallUserInfo()));
        assertEquals(Arrays.asList("inserted 0+2", "inserted 2+1"), told);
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
        // 59 s keeps the dialog open. 2 more seconds reach 61 s, past the 60 s limit. The flag
        // stays false because ending on timeout does not go through the hang-up callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());
        assertFalse(hungUp);
        assertEquals("No answer, the call has ended", ShadowToast.getTextOfLatestToast());
    }
}
