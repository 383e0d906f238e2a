/*
 * Converts between dp, sp and pixels using the display metrics of the context, and reads the
 * screen size. It also detects and toggles the on-screen menu key, branching on the API level. The
 * menu-key flag found through reflection on older versions is kept in a static field, so the
 * lookup runs once per process.
 */
package org.uma.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class UMaCommonUtils {

	public static int dip2px(@NonNull Context context,float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * scale + 0.5f);
    }  
	
	public static int sp2px(@NonNull Context context,float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

	public static int px2dp(@NonNull Context context,float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds the same way as dip2px: 100px at density 2.75 gives 36.36 + 0.5, which is 36.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * get screen size
	 * @param context
	 * @return  point(width,height)
	 */

	public static Point getScreenSize(@NonNull Context context) {
		Display dis = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
		dis.getMetrics(metric);
		return new Point(metric.widthPixels, metric.heightPixels);
	}
	 
	/**
	 * judge has menu key on screen or judge if need request menu key.
	 *
	 * @param activity context
	 * @return true if has  menu key display.
	 */
	public static boolean canRequestVirtualMenuKey(Activity activity) {
		// Below API 17 getRealMetrics is not available, so SystemBarTintManager is asked instead,
		// and any failure counts as having the key.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				return  new SystemBarTintManager(activity).getConfig().hasNavigtionBar();
			} catch (Exception ignore) {
			}
			return true;
		}

		boolean hasNavigationBar = false;
		try {
			DisplayMetrics realDisplayMetrics = new DisplayMetrics();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			Display display = activity.getWindowManager().getDefaultDisplay();
			display.getMetrics(displayMetrics);
			display.getRealMetrics(realDisplayMetrics);
			int height = displayMetrics.heightPixels;
			int realHeight = realDisplayMetrics.heightPixels;
			// A real height that differs from the app-usable height is taken to mean a navigation
			// bar takes space; any exception gives false.
			hasNavigationBar = realHeight != height;
		} catch (Exception ignore) {
		}
		return hasNavigationBar;
	}

	/**
	 * 0 means the flag has not been looked up yet, and 0x88888888 means the lookup failed, so
	 * reflection is not retried.
	 */
	private static int menuKeyFlag;

	/**
	 *
	 * add or clear the menu key flags.
	 *
	 * @param activity activity whose window is changed
	 * @param visibility
	 * @return false if not support.
	 */
	public static  boolean setVirtualMenuKeyVisible(Activity activity , boolean visibility) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			WindowManager.LayoutParams l = activity.getWindow().getAttributes();
			// The fields are looked up on the runtime class of the attributes; if any one of them
			// is missing, the method returns false and the attributes are left as they were.
			Class<WindowManager.LayoutParams> clazz = (Class<WindowManager.LayoutParams>) l.getClass();
			try {
				Field needsMenuKey = clazz.getField("needsMenuKey");

				Field noNeedsMenuKey = clazz.getField("NEEDS_MENU_SET_FALSE");
				Field needsMenuKeyValue = clazz.getField("NEEDS_MENU_SET_TRUE");
				needsMenuKey.setInt(l, visibility ? needsMenuKeyValue.getInt(l) : noNeedsMenuKey.getInt(l));
				activity.getWindow().setAttributes(l);
			} catch (Exception e) {
				return false;
			}
		} else {
			//reflect is slow ,use it with cache
			if(menuKeyFlag == 0) {
				// Runs only when the flag has not been looked up yet.
				try {
					Field filed = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
					menuKeyFlag = filed.getInt(null);
				} catch (Exception e1) {
					 menuKeyFlag = 0x88888888;  // marks the flag as unavailable
				}
			}
			// The window is changed only when a real flag value was found.
			if (menuKeyFlag != 0x88888888) {
				if (visibility) {
					activity.getWindow().addFlags(menuKeyFlag);
				} else {
					activity.getWindow().clearFlags(menuKeyFlag);
				}
 			} else {
				return false;
			}
		}
		return true;
	}

}
