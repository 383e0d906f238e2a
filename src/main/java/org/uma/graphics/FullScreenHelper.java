/*
 * Sets window and system-UI flags so layouts can draw under the status and navigation bars,
 * choosing by API level between system-UI visibility flags, window flags and reflective calls.
 * initWindowFlags is the main entry point: it applies layout flags, adds translucent flags, pads
 * the content view, then calls setupTranslucentSystemBarsForLmp. On API 20+ that method swaps
 * those translucent flags for transparent bar colors. Other methods toggle fullscreen, fill in
 * parameters for a full-screen overlay window, clear fullscreen flags, and on pre-KitKat devices
 * apply a vendor-specific transparency flag found by reflection. Failures in the reflective paths
 * are swallowed.
 */
package org.uma.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.uma.utils.UMaCommonUtils;
import org.uma.utils.UMaFlagUtils;
import org.uma.utils.UMaSystemUtils;

/**
 * 全屏辅助类
 */
public class FullScreenHelper {
    /**
     * Bits combined into the flags argument of initWindowFlags, e.g. 1 | 2 = 3 asks for both bars
     * to be translucent.
     */
    public static final int FLAG_TRANSLUCENT_STATUS_BAR = (1 << 0);
    public static final int FLAG_TRANSLUCENT_NAVIGATION_BAR = (1 << 1);
    /**
     * When set, initWindowFlags leaves the content view's padding alone.
     */
    public static final int FLAG_IGNORE_AUTO_PADDING = (1 << 2);

    public static void initWindowFlags(Window win, View contentView, int flags) {
        int windowFlags = 0;
        // 系统UI提供全屏支持
        if (Build.VERSION.SDK_INT >= 16) {
            if (contentView != null) {
                // setSystemUiVisibility replaces the view's whole flag set, so system-UI bits set
                // earlier are dropped.
                contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            // Below API 16 the same effect is requested through window flags, which are added at
            // the end together with any translucent flags.
            windowFlags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        final boolean translucentStatusBar = UMaFlagUtils.isFlagEnabled(flags, FLAG_TRANSLUCENT_STATUS_BAR);
        final boolean translucentNavigationBar = UMaFlagUtils.isFlagEnabled(flags, FLAG_TRANSLUCENT_NAVIGATION_BAR);
        // KitKat+ 透明状态栏支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Added on KitKat+ whether or not FLAG_TRANSLUCENT_STATUS_BAR was passed; on API 20+
            // it is removed again later only when that bit is set.
            windowFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (translucentNavigationBar) {
                windowFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
        }
        // 未忽略自动内边距时，为状态栏（及导航栏）留出内边距
        if (!UMaFlagUtils.isFlagEnabled(flags, FLAG_IGNORE_AUTO_PADDING) && contentView != null) {
            Context ctx = contentView.getContext();
            int bottomPadding;

            if (translucentNavigationBar && Build.VERSION.SDK_INT >= 19) {
                // The bottom padding equals the navigation bar height so content stays above a
                // translucent bar; otherwise the existing bottom padding is kept.
                bottomPadding = DeviceSystemBarConfig.getInstance(ctx).getNavigationBarHeight();
            } else {
                bottomPadding = contentView.getPaddingBottom();
            }
            // Top padding becomes a fixed 25 dp, replacing any earlier top padding, not the
            // measured status bar height.
            contentView.setPadding(contentView.getPaddingLeft(), UMaCommonUtils.dip2px(ctx, 25f), contentView.getPaddingRight(), bottomPadding);
        }

        // Added before the API 20+ step below, which clears some of these same flags.
        win.addFlags(windowFlags);

        setupTranslucentSystemBarsForLmp(win, translucentStatusBar, translucentNavigationBar);
    }

    public static void setFullScreenEnabled(Window win, View contentView, boolean fullscreen) {
        if (!fullscreen) {
            if (Build.VERSION.SDK_INT >= 16) {
                if (contentView != null) {
                    contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                win.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                if (contentView != null) {
                    contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                win.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    public static void setupTranslucentSystemBarsForLmp(Window win, boolean translucentStatusBar, boolean translucentNavigationBar) {
        if (Build.VERSION.SDK_INT >= 20) {
            try {
                WindowManager.LayoutParams attrs = win.getAttributes();
                attrs.systemUiVisibility |= (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION); // 在需要的时候，请使用SYSTEM_UI_FLAG_FULLSCREEN和SYSTEM_UI_FLAG_HIDE_NAVIGATION隐藏掉触摸呼出的状态栏和导航栏
                attrs.systemUiVisibility |= (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);// 将window的BackgroundDrawable的范围扩大至状态栏和导航栏下

                // Only the translucent flags matching the caller's choices are cleared; status bar
                // alone gives just FLAG_TRANSLUCENT_STATUS.
                int flagToClear = 0;
                if (translucentStatusBar) {
                    flagToClear |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                }
                if (translucentNavigationBar) {
                    flagToClear |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                }
                // clean flags
                win.clearFlags(flagToClear);

                // Runs inside this try, so an exception from clearFlags also skips the color
                // setup.
                setupTransparentSystemBarsForLmpOnly(win, translucentStatusBar, translucentNavigationBar);
            } catch (Exception ignored) {
            }

        }
    }

    public static void setupTransparentSystemBarsForLmpOnly(Window win, boolean translucentStatusBar, boolean translucentNavigationBar) {
        if (Build.VERSION.SDK_INT > 19) {
            try {
                // The field and methods are found by reflection; if any lookup fails, the
                // exception ends the method and the later steps are skipped.
                Field field = WindowManager.LayoutParams.class.getField("FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS");
                int DRAWS_SYSTEM_BAR_BACKGROUNDS = field.getInt(null);
                // Needed for the window to draw the bar colors set below.
                win.addFlags(DRAWS_SYSTEM_BAR_BACKGROUNDS);

                if (translucentStatusBar) {
                    // set 0 instead of Color.TRANSPARENT for transparent 'fading edge'
                    Method method = Window.class.getDeclaredMethod("setStatusBarColor", int.class);
                    method.invoke(win, 0);
                }
                if (translucentNavigationBar) {
                    // set 0 instead of Color.TRANSPARENT for transparent 'fading edge'
                    Method method = Window.class.getDeclaredMethod("setNavigationBarColor", int.class);
                    method.invoke(win, 0);
                }
            } catch (Exception ignored) {
            }

        }
    }

    public static void setWindowFullScreen(@NonNull WindowManager windowManager, @NonNull WindowManager.LayoutParams params) {
        // On 19+ (except EMUI) the height is the longer real display side, e.g. 1080 x 2340 gives
        // 2340, so the window covers the whole screen in either rotation. Other cases use
        // MATCH_PARENT.
        if (Build.VERSION.SDK_INT >= 19 && !UMaSystemUtils.isEMUI) {
            Point outRealSize = new Point();
            Display display = windowManager.getDefaultDisplay();
            display.getRealSize(outRealSize);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = outRealSize.y > outRealSize.x ? outRealSize.y : outRealSize.x;
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.0f;
        // Assigns rather than ORs, replacing any flags already in params; with dimAmount 0, the
        // dim-behind flag darkens nothing.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE     // 不需要获取焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL        // 设置自身可以接受触摸,但不影响后面的View
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN       // 在整个屏幕内布局
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;            // 窗口后方变暗
        // Forces portrait whatever orientation the caller set.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setWindowType(params);
    }

    public static void setWindowType(@NonNull WindowManager.LayoutParams params) {
        // TYPE_TOAST on API 19+ and TYPE_SYSTEM_ERROR below; overwrites any type already in
        // params.
        params.type = Build.VERSION.SDK_INT >= 19 ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }

    public static void clearFullScreen(@NonNull Window window) {
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Written back so the FLAG_FULLSCREEN change applies before FLAG_LAYOUT_NO_LIMITS is
        // cleared.
        window.setAttributes(wl);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Only edits params; the caller must apply them to a window.
     */
    public static void clearFullScreen(@NonNull WindowManager.LayoutParams params) {
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        params.flags &= (~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Returns a vendor View flag chosen by which system shared library names are installed. The
     * first recognised name wins, and 0 is returned when none matches, when the field is not an
     * int, or when anything throws.
     */
    private static int getTransparentStatusFlag(@NonNull Context context) {
        String flagFieldName = null;
        try {
            String[] systemSharedLibraryNames = context.getPackageManager().getSystemSharedLibraryNames();
            // A null list means there are no shared libraries to inspect, so there is no flag.
            if (systemSharedLibraryNames == null) return 0;
            for (String libraryName : systemSharedLibraryNames) {
                if (libraryName.equals("touchwiz")) {
                    flagFieldName = "SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND";
                    break;
                } else if (libraryName.startsWith("com.sonyericsson.navigationbar")) {
                    flagFieldName = "SYSTEM_UI_FLAG_TRANSPARENT";
                    break;
                }
            }
            if (flagFieldName == null) {
                return 0;
            } else {
                // getField finds only public fields; any other case throws and ends in 0.
                Field field = View.class.getField(flagFieldName);
                if (field.getType() == int.class) {
                    return field.getInt(null);
                } else {
                    return 0;
                }
            }
        } catch (Exception ignored) {

        }
        return 0;
    }

    /**
     * Set status bar translucent
     */
    public static void setTransparentStatusBar(@NonNull Context context, Window win) {
        // Acts only below KitKat; on KitKat and later the method returns here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return;
        }

        if (win != null) {
            try {
                View rootView = win.getDecorView();
                if (rootView != null) {
                    // A flag of 0 clears every system-UI visibility bit on the decor view.
                    rootView.setSystemUiVisibility(getTransparentStatusFlag(context));
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * 为 Activity 启用沉浸式状态栏并设置状态栏颜色。
     *
     * @return KitKat 上返回状态栏着色视图的高度，否则返回 0。
     */
    public static int enableImmersiveStatusBar(@NonNull Activity activity, @ColorRes int color) {
        // Stays 0 on API 21+ and below 19; only the KitKat path measures a height.
        int statusBarHeight = 0;
        if (activity.getWindow() == null) {
            return statusBarHeight;
        }

        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android API 21
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Lets the content lay out under the status bar.
            attrs.systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // setFlags with value 0 and mask FLAG_TRANSLUCENT_STATUS clears only that flag.
            window.setFlags(0, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar color needs the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag added just
            // before.
            window.setStatusBarColor(activity.getResources().getColor(color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android API 19
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(activity);
            systemBarTintManager.setStatusBarTintResource(color);
            systemBarTintManager.setStatusBarTintEnabled(true);
            // Returned so the caller can offset content by the tint view's height.
            statusBarHeight = systemBarTintManager.getConfig().getStatusBarHeight();
        }
        return statusBarHeight;
    }

    /**
     * 让状态栏透明
     */
    public static void applyTransparentStatusBar(@NonNull Context context, Window win) {
        // Same steps as setTransparentStatusBar: no effect on KitKat+, and otherwise the decor
        // view gets the flag from getTransparentStatusFlag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return;
        }

        if (win != null) {
            try {
                View rootView = win.getDecorView();
                if (rootView != null) {
                    rootView.setSystemUiVisibility(getTransparentStatusFlag(context));
                }
            } catch (Exception ignored) {

            }
        }
    }
}
