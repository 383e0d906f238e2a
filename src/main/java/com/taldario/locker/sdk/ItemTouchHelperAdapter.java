/*
 * Receives a drag move of one row from fromPosition to toPosition.
 */
package com.taldario.locker.sdk;

/**
 * A list that lets a row be dragged to another place.
 */
interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
}
