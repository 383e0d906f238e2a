/*
 * Gives empty onPostResponse and onStart so subclasses override only the callbacks they need.
 */
package org.uma.network;

public abstract class LoadDataListener<T> implements ILoadDataListener<T> {

    @Override
    public void onPostResponse(int myCode, Object response) {
    }

    @Override
    public void onStart() {
    }
}
