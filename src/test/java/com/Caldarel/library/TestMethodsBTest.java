/*
 * Checks that a counter step in TestMethodsB, reached by reflection, leaves the process running
 * for limit minus one calls and kills it on the call that reaches CounterStore's limit.
 * Robolectric's ShadowProcess records the kill instead of ending the test run.
 */
package com.Caldarel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;
import android.view.View;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class TestMethodsBTest {

    @Test
    public void counterExitsTheProcessAtItsLimit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An empty anonymous subclass lets the test instantiate TestMethodsB even if the class is
        // abstract.
        TestMethodsB checks = new TestMethodsB() { };
        // Nothing in the app calls the private step yet; the test reaches it as a caller would.
        Method step = TestMethodsB.class.getDeclaredMethod("setViewTreeObserver", Context.class, View.class);
        step.setAccessible(true);

        // With a limit of 5, for example, calls 1 to 4 must not kill the process and call 5 must.
        // Afterwards the stored count equals the limit.
        for (int i = 1; i < CounterStore.getLimit(); i++) {
            step.invoke(checks, app, null);
            assertFalse("exited early at run " + i, ShadowProcess.wasKilled(Process.myPid()));
        }
        step.invoke(checks, app, null);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(CounterStore.getLimit(), CounterStore.getCount(app));
    }
}
