/*
 * Builds a ListItem straight from an attribute set instead of a layout. It checks that the title
 * and summary attributes reach their text views, that the checked attribute sets the switch, and
 * that each click flips both the switch and the item's isChecked.
 */
package com.wx.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListItemTest {

    @Test
    public void inflatedWithItsAttrsShowsTitleAndSummaryAndTogglesItsSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attribute values are given as strings, as in XML; "true" is parsed as the boolean for
        // li_checked.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.li_title, "Sounds")
                .addAttribute(R.attr.li_summary, "Play a sound on unlock")
                .addAttribute(R.attr.li_checked, "true")
                .build();
        ListItem item = new ListItem(activity, attrs);

        assertEquals("Sounds", item.getTitle().getText().toString());
        assertEquals("Play a sound on unlock", item.getSummary().getText().toString());
        // A non-empty summary must be visible.
        assertEquals(View.VISIBLE, item.getSummary().getVisibility());
        SwitchButton checkable = item.getCheckable();
        assertTrue(checkable.isChecked());

        // The click lands on the item, not on the switch, yet the switch changes, so the item
        // passes the toggle on to it.
        item.performClick();
        assertFalse(checkable.isChecked());
        assertFalse(item.isChecked());
        // A second click returns to checked, so the toggle works in both directions.
        item.performClick();
        assertTrue(item.isChecked());
    }
}
