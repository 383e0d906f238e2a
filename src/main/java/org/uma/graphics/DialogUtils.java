/*
 * Shows and dismisses Dialogs while avoiding calls on an attached-dialog window whose host
 * Activity is finishing or missing. Both methods check the window type, unwrap one ContextWrapper
 * layer to reach the Activity, and swallow any Throwable.
 */
package org.uma.graphics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import org.uma.utils.UMaDestroyerUtils;

public class DialogUtils {

    private DialogUtils() {
        // Throwing here also blocks instances created through reflection.
        throw new UnsupportedOperationException(getClass().getName() + " can not be a instance");
    }

    /**
     * 显示Dialog
     *
     * @return 是否成功显示
     */
    public static boolean showDialog(@Nullable Dialog dialog) {
        if (dialog == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Only TYPE_APPLICATION_ATTACHED_DIALOG windows get the Activity checks; other types
            // go straight to the showing check.
            boolean isWindow = (lp.type == WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
            if (isWindow) {
                Context context = dialog.getContext();
                if (context instanceof ContextWrapper) {
                    // Unwraps a single level only; a context wrapped twice fails the Activity test
                    // below, and the dialog is not shown.
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (!(context instanceof Activity)) {
                    return false;
                }
                if (((Activity) context).isFinishing()) {
                    return false;
                }
            }
            // An already visible dialog returns false, so false can mean either refused or already
            // on screen.
            if (dialog.isShowing()) {
                return false;
            }
            dialog.show();
            return true;
        } catch (Throwable ignore) {
        }
        // Also reached when any call above throws, e.g. when the dialog has no window.
        return false;
    }

    /**
     * 关闭Dialog
     */
    public static void dismissDialog(@Nullable Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            boolean isWindow = (lp.type == WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
            if (isWindow) {
                Context context = dialog.getContext();
                if (context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // Unlike showDialog, a non-Activity context does not block dismissal; only a
                // finishing Activity does.
                if (context instanceof Activity) {
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                }
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
                // Runs only after an actual dismiss, so a dialog that is not showing is left
                // untouched.
                UMaDestroyerUtils.destroy(dialog);
            }
        } catch (Throwable ignore) {
        }
    }
}
