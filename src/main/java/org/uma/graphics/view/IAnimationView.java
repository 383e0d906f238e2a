/*
 * Lets a state changer read and set a view's press amount, pivot and pressed state.
 */
package org.uma.graphics.view;

public interface IAnimationView {
    float getPressAttention();

    void setPressAttention(float pressAttention);

    float getPressPivotX();

    float getPressPivotY();

    boolean isPressed();
}
