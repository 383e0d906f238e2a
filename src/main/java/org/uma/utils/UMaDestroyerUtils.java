/*
 * Detaches framework objects so they stop calling back: each overload ignores null, stops any
 * active dialog or animation first, and then clears its listeners.
 */
package org.uma.utils;

import android.animation.Animator;
import android.app.Dialog;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import org.uma.graphics.DialogUtils;

public class UMaDestroyerUtils {

	
	public static final void destroy(@Nullable Dialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				DialogUtils.dismissDialog(dialog);
			}
			dialog.setOnDismissListener(null);
			dialog.setOnShowListener(null);
			dialog.setOnKeyListener(null);
			dialog.setOnCancelListener(null);
		}
	}

	public static final void destroy(@Nullable PopupWindow popupWindow) {
		if (popupWindow != null) {
			popupWindow.setOnDismissListener(null);
		}
	}

	/**
	 * Cancelling before removeAllListeners lets the listeners still receive the cancel and end
	 * callbacks that Animator.cancel sends.
	 */
	public static final void destroy(@Nullable Animator animator) {
		if (animator != null) {
			if (animator.isRunning()) {
				animator.cancel();
			}
			animator.removeAllListeners();
		}
	}

}
