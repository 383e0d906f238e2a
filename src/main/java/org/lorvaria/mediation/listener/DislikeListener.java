/*
 * Receives the outcome of a dislike choice: the selected position and value, or a cancel.
 */
package org.lorvaria.mediation.listener;

public interface DislikeListener {
    /**
     * 回调
     */
    void onSelected(int position, String value);

    /**
     * 取消
     */
    void onCancel();
}
