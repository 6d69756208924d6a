/*
 * Shows PrivacyDialog over a fresh activity and checks the consent flag it writes through
 * ShareUtil under "privacy_protocol". Agreeing stores true and dismisses the dialog. The first
 * refusal only relabels the refuse button with the exit-confirm text. A second click on that
 * button stores false and calls System.exit(0). click() performs a click and then idles the main
 * looper, so posted work lands before the asserts.
 */
package com.drabefen.fastmeetingcloud.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.sdk.utils.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/** First launch: the privacy dialog stores the consent on agree, and a refusal ends the app. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    private static PrivacyDialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyDialog dialog = new PrivacyDialog(activity);
        dialog.show();
        return dialog;
    }

    private static void click(PrivacyDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeStoresConsentAndCloses() {
        PrivacyDialog dialog = show();
        click(dialog, R.id.tv_agree);
        // The default is false, so this passes only if agreeing actually wrote true.
        assertTrue(ShareUtil.getBoolean(dialog.getContext(), "privacy_protocol", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusingAsksOnceMoreThenEndsTheApp() {
        PrivacyDialog dialog = show();
        click(dialog, R.id.tv_disagree);
        TextView exit = dialog.findViewById(R.id.tv_disagree);
        assertEquals(dialog.getContext().getString(R.string.privacy_exit_confirm_exit), exit.getText().toString());
        assertTrue(dialog.isShowing());

        // A one-element array is used because the anonymous SecurityManager can capture only
        // effectively final locals, yet it must record the exit code.
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkExit records the status and throws, so System.exit unwinds back into this test as a
        // SecurityException instead of stopping the JVM. checkPermission is left empty so every
        // other check passes, including the later setSecurityManager call that restores the
        // previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            exit.performClick();
            // This line is reached only if the click returned without any exit being requested.
            fail("the app did not end");
        } catch (SecurityException expected) {
            assertEquals(0, status[0]);
        } finally {
            System.setSecurityManager(before);
            shadowOf(Looper.getMainLooper()).idle(); // lets the click debouncer take clicks again
        }
        // With true as the default, this passes only if the refusal explicitly stored false.
        assertFalse(ShareUtil.getBoolean(dialog.getContext(), "privacy_protocol", true));
    }
}
