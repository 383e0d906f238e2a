/*
 * A FrameLayout that tells registered observers its new measured width each time a measure pass
 * produces a width different from the previous one. Observers are called synchronously from
 * onMeasure, after the normal FrameLayout measurement.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class WidthObservableFrameLayout extends FrameLayout {

    /**
     * A set, so adding the same observer twice registers it once; the order of notifications is
     * not defined. Observers must not add or remove observers inside onWidthMeasured, because the
     * set is being iterated at that moment.
     */
    private Set<Observer> mObservers = new HashSet<>();
    /**
     * Starts at -1, which no measured width can equal, so the first measure pass always notifies.
     */
    private int mLastWidth = -1;

    public WidthObservableFrameLayout(@NonNull Context context) {
        super(context);
    }

    public WidthObservableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WidthObservableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WidthObservableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        // Repeated passes with an unchanged width notify nobody; the stored width is updated only
        // after every observer has been called.
        if (measuredWidth != mLastWidth) {
            for (Observer observer : mObservers) {
                observer.onWidthMeasured(measuredWidth);
            }

            mLastWidth = measuredWidth;
        }
    }

    public void addObserver(@NonNull Observer observer) {
        mObservers.add(observer);
    }

    public void removeObserver(@NonNull Observer observer) {
        mObservers.remove(observer);
    }

    public static interface Observer {

        void onWidthMeasured(int width);
    }
}
