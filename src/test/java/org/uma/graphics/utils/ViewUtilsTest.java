/*
 * Checks that ViewUtils.findTouchingChildView returns the deepest view under a point, with the
 * point given in the root's coordinates, both through a nested group and for a direct leaf child.
 */
package org.uma.graphics.utils;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    /**
     * Measures exactly to the requested size and places the view at those bounds, which are
     * relative to its parent.
     */
    private static View laidOut(View view, int left, int top, int right, int bottom) {
        view.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
        view.layout(left, top, right, bottom);
        return view;
    }

    @Test
    public void hitTestFindsTheChildUnderThePointInsideAndOutsideANestedGroup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View plain = new View(activity);
        FrameLayout group = new FrameLayout(activity);
        View nested = new View(activity);
        root.addView(plain);
        root.addView(group);
        group.addView(nested);
        laidOut(root, 0, 0, 300, 300);
        laidOut(plain, 0, 0, 50, 50);
        laidOut(group, 100, 100, 200, 200);
        // nested sits at 10 to 40 inside group, which starts at 100, so in root coordinates nested
        // covers 110 to 140.
        laidOut(nested, 10, 10, 40, 40);

        // Point 120,120 falls in group and then in nested at local 20,20, so the search must
        // descend into group and return nested rather than group.
        assertSame(nested, ViewUtils.findTouchingChildView(root, 120, 120, null));
        // Point 10,10 lands on plain, which has no children, so plain itself comes back.
        assertSame(plain, ViewUtils.findTouchingChildView(root, 10, 10, null));
    }
}
