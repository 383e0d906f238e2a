/*
 * Hooks called before and after a view draws, plus calls to cancel the state animation and react
 * to drawable state changes.
 */
package org.uma.graphics.view;

import android.graphics.Canvas;

public interface IAnimationViewStateChanger {
    int onPreViewDraw(IAnimationView animationView, Canvas canvas);

    int onAfterViewDraw(IAnimationView animationView, Canvas canvas);

    void cancelCurrentStateAnimation(IAnimationView animationView);

    void onDrawableStateChange(IAnimationView animationView);
}
