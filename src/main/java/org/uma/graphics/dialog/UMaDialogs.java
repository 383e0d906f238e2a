/*
 * Holds the static helpers and constants shared by the common dialog: resource lookup with
 * API-level branches, dp-to-pixel conversion, and the button style and stack codes. Button styling
 * goes through the DialogButtonTheme interface; resolveTheme picks a per-dialog theme first, then
 * a process-wide default stored in a static field, and finally a fresh DefaultButtonTheme.
 */
package org.uma.graphics.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.uma.R;

public class UMaDialogs {

    /**
     * Process-wide theme shared by every dialog built afterwards; null until
     * setDefaultDialogButtonTheme is called.
     */
    private static DialogButtonTheme defaultTheme;

    /**
     * 获取 Drawable
     * @param context 上下文
     * @param drawableResId Drawable 资源 ID
     * @return 匹配的最佳合适的 {@code Drawable}
     */
    @SuppressWarnings("deprecation")
    @Nullable
    public static Drawable getDrawable(@NonNull final Context context, @DrawableRes final int drawableResId) {
        // From API 21 the context variant applies the current theme; older devices use the
        // deprecated Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(drawableResId);
        } else {
            return context.getResources().getDrawable(drawableResId);
        }
    }

    public static int dp2px(@NonNull final Context context, final float dpVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for 3dp at density 1.5: 3 *
        // 1.5 + 0.5 = 5.0, giving 5 px.
        return (int) (dpVal * scale + 0.5F);
    }

    @SuppressWarnings("deprecation")
    @ColorInt
    public static int getColor(@NonNull final Context context, @ColorRes  final int colorResId) {
        // Uses the deprecated Resources call on every API level, so theme attributes in colour
        // resources are not applied.
        return context.getResources().getColor(colorResId);
    }


    /**
     * 用于全局修改整个项目里的按钮样式，未设置时使用 {@link DefaultButtonTheme}
     *
     * @param theme 按钮主题样式
     */
    @SuppressWarnings("unused")
    public static void setDefaultDialogButtonTheme(@NonNull final DialogButtonTheme theme) {
        defaultTheme = theme;
    }

    @NonNull
    static DialogButtonTheme resolveTheme(@Nullable final DialogButtonTheme theme) {
        // Order: the theme given, then the global default, then a new DefaultButtonTheme that is
        // not stored.
        if (theme != null) {
            return theme;
        } else {
            if (defaultTheme != null) {
                return defaultTheme;
            }
            return new DefaultButtonTheme();
        }
    }

    /**
     * Called once for each visible button, with that button's style code.
     */
    public interface DialogButtonTheme {

        /**
         * 应用样式
         * @param button 按钮
         * @param style 样式
         */
        void apply(@NonNull final Button button,@ButtonStyle final int style);
    }

    public static class DefaultButtonTheme implements DialogButtonTheme {
        @Override
        public void apply(@NonNull Button button, @ButtonStyle int buttonStyle) {
            final Context context = button.getContext();
            // Any style value outside the three constants leaves the button untouched.
            switch (buttonStyle) {
                case BUTTON_STYLE_NORMAL:
                    button.setBackgroundResource(R.drawable.uma_common_dialog_button_bg);
                    button.setTextColor(UMaDialogs.getColor(context, R.color.uma_dialog_button_normal));
                    break;
                case BUTTON_STYLE_WEAK_INTRODUCE:
                    button.setBackgroundResource(R.drawable.uma_common_dialog_button_bg);
                    button.setTextColor(UMaDialogs.getColor(context, R.color.uma_dialog_button_weak_introduce));
                    break;
                case BUTTON_STYLE_STRONG_INTRODUCE:
                    button.setBackgroundResource(R.drawable.uma_selector_common_dialog_strong_introduce_button);
                    // ARGB opaque white, set directly instead of through a colour resource.
                    button.setTextColor(0xFFFFFFFF);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 水平样式
     * 按钮横向排列
     */
    @SuppressWarnings("WeakerAccess")
    public static final int BUTTON_STACK_HORIZONTAL = 1;

    /**
     * 垂直样式
     * 按钮纵向排列在底部
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final int BUTTON_STACK_VERTICAL = 0;

    /**
     * Read only by the dialog's even layout, which gives each visible button weight 1.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int BUTTON_STACK_EVEN = 2;

    /**
     * Value 0 is also what a Builder style field holds when no style was given.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int BUTTON_STYLE_NORMAL = 0;

    /**
     * 弱化的强调样式
     */
    @SuppressWarnings("WeakerAccess")
    public static final int BUTTON_STYLE_WEAK_INTRODUCE = 1;

    /**
     * 强调样式，白色文字，背景使用选择器
     */
    @SuppressWarnings("WeakerAccess")
    public static final int BUTTON_STYLE_STRONG_INTRODUCE = 2;

    /**
     * Source-only marker for stack parameters; it carries no value list.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonStack {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonStyle {
    }

}
