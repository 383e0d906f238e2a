/*
 * Checks UMaCommonDialog built through its Builder. Texts set on the builder land in the dialog's
 * title, content and button views, and each button's click reaches the listener given for it. A
 * dialog without a title hides the title view yet still closes through its close button. Each test
 * shows the dialog over a freshly set up Activity and idles the main looper before reading views.
 */
package org.uma.graphics.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.uma.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UMaCommonDialogTest {

    @Test
    public void builderShowsTitleContentAndTwoButtonsWhoseClicksReachTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clicks are appended in order, so the asserts check both that each listener ran and which
        // one ran first.
        final List<String> clicks = new ArrayList<>();
        UMaCommonDialog dialog = new UMaCommonDialog.Builder(activity)
                .setTitle("Title")
                .setContent("Content")
                .setNegativeButton("No", v -> clicks.add("negative"))
                .setPositiveButton("Yes", v -> clicks.add("positive"))
                .build();
        dialog.show();
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        assertEquals("Content", ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        Button positive = dialog.findViewById(R.id.common_dialog_positive_button);
        Button negative = dialog.findViewById(R.id.common_dialog_negative_button);
        assertEquals(View.VISIBLE, positive.getVisibility());
        assertEquals("Yes", positive.getText().toString());
        assertEquals("No", negative.getText().toString());

        // Clicking positive first and negative second, then expecting that same order, shows each
        // button is wired to its own listener rather than the two being swapped.
        positive.performClick();
        negative.performClick();
        assertEquals(2, clicks.size());
        assertEquals("positive", clicks.get(0));
        assertEquals("negative", clicks.get(1));
    }

    @Test
    public void dialogWithoutTitleStillClosesThroughItsCloseButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UMaCommonDialog dialog = new UMaCommonDialog.Builder(activity)
                .setContent("Only content")
                .setPositiveButton("OK", v -> { })
                .build();
        dialog.show();
        ShadowLooper.idleMainLooper();

        // Without setTitle the title view is GONE, not just empty.
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_title).getVisibility());
        View close = dialog.findViewById(R.id.common_dialog_close_button);
        // The close button is visible even though only a positive button was configured.
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Dismissal may be posted, so the looper is idled before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
