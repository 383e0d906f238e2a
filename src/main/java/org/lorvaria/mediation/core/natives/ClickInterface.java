/*
 * Single callback through which a view click is passed to an ad.
 */
package org.lorvaria.mediation.core.natives;

import android.view.View;

public interface ClickInterface {

	public void handleClick(View view);
}
