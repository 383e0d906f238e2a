/*
 * Checks that WeakHandler holds its callback weakly. A message is delivered while the callback is
 * reachable, and a message still queued when the callback is collected is dropped without reaching
 * it.
 */
package org.uma.utils.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeakHandlerTest {

    /**
     * The callback writes here on the test instance, so delivery stays observable after the
     * callback itself is collected.
     */
    private final List<Integer> delivered = new ArrayList<>();

    private Handler.Callback newCallback() {
        return msg -> delivered.add(msg.what);
    }

    @Test
    public void deliversToALiveOwnerAndDropsTheMessageOnceTheOwnerIsGone() {
        Handler.Callback owner = newCallback();
        WeakHandler handler = WeakHandler.createUiHandler(owner);
        handler.sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, delivered.size());

        // A message is pending while the only strong reference to its owner goes away.
        handler.sendEmptyMessage(2);
        WeakReference<Handler.Callback> ownerRef = new WeakReference<>(owner);
        owner = null;
        // System.gc is only a request, so it is repeated up to 50 times until the weak reference
        // clears, and the assertNull below fails the test if it never does.
        for (int i = 0; i < 50 && ownerRef.get() != null; i++) {
            System.gc();
        }
        assertNull(ownerRef.get());
        ShadowLooper.idleMainLooper();
        // The count stays at 1, so message 2 was dropped once its owner was gone.
        assertEquals(1, delivered.size());
    }
}
