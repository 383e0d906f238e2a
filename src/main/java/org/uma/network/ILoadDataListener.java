package org.uma.network;

import androidx.annotation.MainThread;

/**
 *	load data base interface.
 */
public interface ILoadDataListener<T> {
	 
	/**
	 * execute in ui thread
	 * @param myCode status code
	 * @param message response message
	 * @param response parsed data.
	 */
	@MainThread
	void onResponse(int myCode, String message, T response);
	
	/**
	 * @param myCode status code
	 * @param response request response or exception
	 */
	void onPostResponse(int myCode, Object response);

    @MainThread
	void onStart();
}
