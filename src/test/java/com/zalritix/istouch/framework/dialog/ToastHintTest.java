/*
 * Checks that ToastHint keeps one hint: a second show replaces the first, so the latest toast
 * reads "second"; close ends the showing state; and show with a null context leaves nothing
 * showing. The plain Application set in Config keeps the app's own Application out of this test.
 */
package com.zalritix.istouch.framework.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastHintTest {
    @Test
    public void showReplacesTheHintAndCloseEndsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ToastHint.show(app, "first", Toast.LENGTH_SHORT);
        ToastHint.show(app, "second", Toast.LENGTH_LONG);
        assertTrue(ToastHint.isShowing());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getLatestToast() != null);

        ToastHint.close();
        assertFalse(ToastHint.isShowing());
        ToastHint.show(null, "nothing", Toast.LENGTH_SHORT);
        assertFalse(ToastHint.isShowing());
    }
}
