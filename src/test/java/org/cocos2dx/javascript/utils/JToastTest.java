/*
 * Checks that JToast reuses one Toast: a second show, with its own text and LENGTH_LONG, is
 * expected to update the first toast rather than make a new one.
 */
package org.cocos2dx.javascript.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JToastTest {
    @Test
    public void secondCallShowsItsTextOnSameToast() {
        Context context = RuntimeEnvironment.getApplication();
        // The two-argument show comes first, then the one taking a duration; both are expected to
        // act on the same Toast.
        JToast.show(context, "first");
        Toast first = ShadowToast.getLatestToast();
        JToast.show(context, "second", Toast.LENGTH_LONG);

        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, first.getDuration());
    }
}
