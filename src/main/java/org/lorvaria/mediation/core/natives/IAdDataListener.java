/*
 * Callback that receives a JSON string and returns a String result.
 */
package org.lorvaria.mediation.core.natives;

public interface IAdDataListener {
	public String onParseJsonParameter(String json);
}
