/*
 * Abstract base whose private routine increments a persisted counter and reports it along with the
 * limit. Once the count reaches the limit it exits; otherwise it runs the native check with this
 * object as the argument.
 */
package com.Caldarel.library;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class TestMethodsB {

    private final static String TAG = "Caldarel.TestMethodsB";

    public static Context context;

    /**
     * Ignores both views and returns true every time, after reporting one event.
     */
    public boolean isVisible(@Nullable View view1, @Nullable View view2) {
        EventReporter.report("r_i_a_i");
        return true;
    }

    /***
     * Increments the stored counter and runs the native check until the limit is reached.
     */
    private void setViewTreeObserver(@Nullable Context context,@Nullable View view) {

        int num = CounterStore.getCount(context) + 1;

        EventReporter.report("r_r_a", num, CounterStore.getLimit());

        CounterStore.setCount(context, num);

        // Example: with a limit of 3 and a stored count of 2, num becomes 3 and the exit path runs
        // instead of the native check.
        if (num >= CounterStore.getLimit()) {
            ExitHandler.exit();
            return;
        }

        GuardChecker.check_real(this);
    }


    void onTampered() {
    }

    boolean isTampered() {
        return false;
    }

}
