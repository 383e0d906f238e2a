/*
 * Builds and shows a styled dialog from settings collected in a chained Builder. Builder setters
 * only store values, and build() hands the Builder to the private constructor. The constructor
 * inflates a fixed layout, picks the visible views (top image or plain close button, title, normal
 * or emphasised positive button, negative button), styles the buttons through a resolved button
 * theme and arranges them by the chosen stack mode. The dialog keeps the Builder so that show()
 * can read the gravity again and, for bottom dialogs, stretch the window across the bottom of the
 * screen once it is shown.
 */
package org.uma.graphics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import org.uma.R;

public class UMaCommonDialog extends Dialog {

    /**
     * Default gravity: the window gets the rounded dialog background and a 0.6 dim behind it.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int GRAVITY_CENTER = 0;

    /**
     * 显示在屏幕底部的对话框
     */
    @SuppressWarnings("WeakerAccess")
    public static final int GRAVITY_BOTTOM = 1;

    /**
     * Kept after construction because show() reads builder.gravity again.
     */
    private final Builder builder;

    /**
     * The three button views are looked up in the constructor before the setup methods run, so
     * those methods can rely on them being set.
     */
    private Button negativeButton;

    private Button positiveButton;

    private Button strongIntroduceButton;

    public @interface DialogGravity {
    }

    /**
     * Private so the only way in is Builder.build(); every visual choice is read from the Builder
     * here, and later Builder changes do not reach a dialog already built.
     */
    private UMaCommonDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        // 窗口样式的调整
        final Window window = getWindow();
        if (window != null) {
            // Window features must be requested before any content is added, so this has to come
            // before setContentView below.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            if (builder.gravity == GRAVITY_CENTER) {
                window.setBackgroundDrawableResource(R.drawable.uma_common_dialog_bg);
                window.setDimAmount(0.6F);
            } else if (builder.gravity == GRAVITY_BOTTOM) {
                // Bottom dialogs get their own background and slide animation; their dim and
                // full-width layout are applied later, in show().
                window.setBackgroundDrawableResource(R.drawable.uma_common_dialog_bottom_bg);
                window.setWindowAnimations(R.style.UMA_CommonDialog);
            }
        }
        // All findViewById calls below depend on this layout having been set first.
        setContentView(R.layout.uma_common_dialog);
        final RelativeLayout topContainer = findViewById(R.id.common_dialog_view_top_container);
        final ImageView topImage = findViewById(R.id.common_dialog_top_image);
        final ImageView topCloseButton = findViewById(R.id.common_dialog_top_close_button);
        final TextView titleView = findViewById(R.id.common_dialog_title);
        final ImageView closeButton = findViewById(R.id.common_dialog_close_button);
        final TextView contentView = findViewById(R.id.common_dialog_content);
        negativeButton = findViewById(R.id.common_dialog_negative_button);
        positiveButton = findViewById(R.id.common_dialog_positive_button);
        // 强调样式的正向键
        strongIntroduceButton = findViewById(R.id.common_dialog_strong_introduce_button);
        final LinearLayout buttonContainer = findViewById(R.id.common_dialog_button_container);
        // 创建点击事件
        final View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        };
        // Both close buttons share one listener that only dismisses; the image branch below
        // decides which of them is visible.
        topCloseButton.setOnClickListener(closeClickListener);
        closeButton.setOnClickListener(closeClickListener);
        // 设置内容可滚动
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        final Drawable cancelDrawable = UMaDialogs.getDrawable(getContext(), R.drawable.cancel);
        if (cancelDrawable != null) {
            // mutate() plus a fresh Drawable from the constant state gives this button its own
            // copy, so the tint below does not change other users of the same resource.
            final Drawable newDrawable = cancelDrawable.mutate().getConstantState().newDrawable();
            // setTint exists only from API 21; on older devices the icon keeps its original
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                newDrawable.setTint(UMaDialogs.getColor(getContext(), R.color.uma_dialog_title));
            }
            closeButton.setImageDrawable(newDrawable);
        }
        // Cancel, dismiss and outside-touch settings are copied straight from the Builder; both
        // defaults allow cancelling.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelOnTouchOutside);
        setOnCancelListener(builder.cancelListener);
        setOnDismissListener(builder.dismissListener);
        // imageResId uses -1 to mean "no resource", so an image is shown when either a Drawable or
        // a resource ID was given.
        if (builder.imageDrawable != null || builder.imageResId != -1) {
            topContainer.setVisibility(View.VISIBLE);
            topCloseButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            // A Drawable takes precedence over a resource ID when both were set on the Builder.
            if (builder.imageDrawable != null) {
                topImage.setImageDrawable(builder.imageDrawable);
            } else {
                topImage.setImageResource(builder.imageResId);
            }
        } else {
            topContainer.setVisibility(View.GONE);
            topCloseButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
        // Without a title the close button keeps what the image branch set, so a dialog with
        // neither title nor image can still be closed.
        if (builder.title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            // A title set from a resource ID was already resolved to text inside the Builder, so
            // here every title is plain text.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder.title);
        }
        // Content is not required; if it was never set the text view receives null and shows
        // nothing.
        contentView.setText(builder.content);
        // A theme set on this Builder wins, then the global default from UMaDialogs, then a new
        // DefaultButtonTheme.
        final UMaDialogs.DialogButtonTheme theme = UMaDialogs.resolveTheme(builder.buttonTheme);
        // Each setup method returns the button it made visible, or null when that button is
        // hidden; the even layout below only weights non-null ones.
        final Button positiveResult = setupPositiveButton(builder, theme);
        final Button negativeResult = setupNegativeButton(builder, theme);
        // 分别按三种情况设置样式
        if (builder.buttonStack == UMaDialogs.BUTTON_STACK_HORIZONTAL) {
            // 多个按钮横向排列
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        } else if (builder.buttonStack == UMaDialogs.BUTTON_STACK_VERTICAL) {
            // 多个按钮垂直排列
            buttonContainer.setOrientation(LinearLayout.VERTICAL);
            // Only the bottom padding changes, to 8dp converted to pixels; at density 2.0 that is
            // (int)(8 * 2.0 + 0.5) = 16 px.
            buttonContainer.setPadding(buttonContainer.getPaddingLeft(),
                    buttonContainer.getPaddingTop(),
                    buttonContainer.getPaddingRight(),
                    UMaDialogs.dp2px(getContext(), 8.0F));
        } else if (builder.buttonStack == UMaDialogs.BUTTON_STACK_EVEN) {
            // 多个按钮平均排列
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
            // Centred horizontal row where each visible button gets weight 1, so two buttons split
            // the width equally.
            buttonContainer.setGravity(Gravity.CENTER);
            if (negativeResult != null) {
                setButtonWeight(negativeResult, 1);
            }
            if (positiveResult != null) {
                setButtonWeight(positiveResult, 1);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        final Window window = getWindow();
        // Window attributes for bottom dialogs are set after super.show(); center dialogs keep the
        // 0.6 dim set in the constructor.
        if (window != null && builder.gravity == GRAVITY_BOTTOM) {
            final WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            params.horizontalMargin = 0F;
            params.horizontalWeight = 0F;
            // Bottom dialogs dim the rest of the screen a little more than center ones (0.7
            // against 0.6).
            params.dimAmount = 0.7F;
            window.setAttributes(params);
        }
    }

    /**
     * The cast assumes the button sits in a LinearLayout, as the button container does;
     * setLayoutParams is needed for the new weight to be applied.
     */
    private void setButtonWeight(@NonNull final Button button,@IntRange(from = 1L)
            final int weight) {
        final LinearLayout.LayoutParams buttonParams =
                (LinearLayout.LayoutParams) button.getLayoutParams();
        buttonParams.weight = weight;
        button.setLayoutParams(buttonParams);
    }

    @Nullable
    private Button setupNegativeButton(final Builder builder,
                                       @NonNull final UMaDialogs.DialogButtonTheme theme) {
        // A null text is the only signal that no negative button is wanted; the view is hidden and
        // null tells the caller nothing was shown.
        if (builder.negativeText == null) {
            negativeButton.setVisibility(View.GONE);
            return null;
        }
        // 负向键
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(builder.negativeText);
        // Clicks only call the given listener; the dialog is not dismissed here, so the listener
        // must dismiss it if that is wanted.
        negativeButton.setOnClickListener(builder.negativeListener);
        theme.apply(negativeButton, builder.negativeStyle);
        return negativeButton;
    }

    @Nullable
    private Button setupPositiveButton(final Builder builder,
                                       @NonNull final UMaDialogs.DialogButtonTheme theme) {
        // Without positive text, both positive views are hidden, the normal one and the emphasised
        // one.
        if (builder.positiveText == null) {
            strongIntroduceButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
            return null;
        }
        // The emphasised style uses a separate button view, so exactly one of the two positive
        // views ends up visible.
        if (builder.positiveStyle == UMaDialogs.BUTTON_STYLE_STRONG_INTRODUCE) {
            // 隐藏普通的正向键，显示强调样式的正向键
            strongIntroduceButton.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.GONE);
            strongIntroduceButton.setText(builder.positiveText);
            strongIntroduceButton.setOnClickListener(builder.positiveListener);
            // The style is passed through to the theme, which chooses background and text colour.
            theme.apply(strongIntroduceButton, builder.positiveStyle);
            return strongIntroduceButton;
        } else if (builder.positiveStyle == UMaDialogs.BUTTON_STYLE_NORMAL
                || builder.positiveStyle == UMaDialogs.BUTTON_STYLE_WEAK_INTRODUCE) {
            // 普通正向键
            strongIntroduceButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(builder.positiveText);
            positiveButton.setOnClickListener(builder.positiveListener);
            theme.apply(positiveButton, builder.positiveStyle);
            return positiveButton;
        }
        // Any other style value leaves both positive views as they are and reports no button to
        // the even-weight layout.
        return null;
    }

    /**
     * 对话框创建
     */
    public static class Builder {

        /**
         * Used for resource lookups in the setters, so text and image IDs are resolved when set,
         * not when the dialog is built.
         */
        private final Context context;

        private CharSequence title;

        private CharSequence content;

        /**
         * -1 means no image resource; setImage with a Drawable or Bitmap overrides it regardless
         * of call order.
         */
        @DrawableRes
        private int imageResId = -1;

        private Drawable imageDrawable;

        private CharSequence negativeText;

        /**
         * Left at 0, which equals BUTTON_STYLE_NORMAL, when the negative button is set without a
         * style.
         */
        @SuppressWarnings("WeakerAccess")
        private int negativeStyle;

        private View.OnClickListener negativeListener;

        private CharSequence positiveText;

        /**
         * Also defaults to 0, BUTTON_STYLE_NORMAL, so the plain positive button is used unless a
         * style is given.
         */
        @SuppressWarnings("WeakerAccess")
        private int positiveStyle;

        private View.OnClickListener positiveListener;

        // 是否可取消
        private boolean cancelable = true;

        // 点击对话框外时是否取消，默认是
        private boolean cancelOnTouchOutside = true;

        // 对话框的布局风格
        @DialogGravity
        private int gravity = GRAVITY_CENTER;

        // 按钮堆叠方式，默认为水平堆叠
        private int buttonStack = UMaDialogs.BUTTON_STACK_HORIZONTAL;

        // 按钮的样式主题，优先于全局的样式主题
        private UMaDialogs.DialogButtonTheme buttonTheme;

        private DialogInterface.OnCancelListener cancelListener;

        private DialogInterface.OnDismissListener dismissListener;

        /**
         * 构建对话框，这里提供上下文
         *
         * @param context 上下文
         */
        public Builder(@NonNull final Context context) {
            this.context = context;
        }

        /**
         * 设置此对话框是否可在取消，默认允许
         *
         * @param cancelable 是否取消
         */
        @SuppressWarnings("unused")
        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置对话框的按钮样式主题，可全局修改，可覆盖（优先使用）全局的样式主题
         *
         * @param theme 样式主题
         */
        @SuppressWarnings("unused")
        public Builder setDialogButtonTheme(final UMaDialogs.DialogButtonTheme theme) {
            this.buttonTheme = theme;
            return this;
        }

        /**
         * 设置对话框的布局风格
         *
         * @param gravity 布局风格
         * @return 此建造者，用于链式调用
         */
        @SuppressWarnings("unused")
        public Builder setDialogGravity(@DialogGravity final int gravity) {
            this.gravity = gravity;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder setCancelOnTouchOutside(final boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        /**
         * 设置对话框取消监听器
         *
         * @param listener 监听器
         */
        @SuppressWarnings("unused")
        public Builder setOnCancelListener(final DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * 设置对话框消失监听器，dismiss 后调用
         *
         * @param listener 监听器
         */
        @SuppressWarnings("unused")
        public Builder setOnDismissListener(final DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * 设置对话框上方的标题，此标题使用值
         *
         * @param title 标题
         * @return 此建造者，用于链式调用
         */
        public Builder setTitle(@NonNull final CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 设置对话框上方的标题，此标题使用资源 ID
         *
         * @param titleResId 标题的资源 ID
         * @return 此建造者，用于链式调用
         */
        public Builder setTitle(@StringRes final int titleResId) {
            // The string is read from resources now; a missing ID fails here rather than at
            // build().
            this.title = context.getResources().getText(titleResId);
            return this;
        }

        /**
         * 设置对话框的内容信息，使用值
         *
         * @param content 内容信息
         * @return 此建造者，用于链式调用
         */
        public Builder setContent(@NonNull final CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * 设置对话框显示的内容信息，使用资源 ID
         *
         * @param contentResId 内容信息的资源 ID
         * @return 此建造者，用于链式调用
         */
        public Builder setContent(@StringRes final int contentResId) {
            this.content = context.getResources().getText(contentResId);
            return this;
        }

        /**
         * 设置对话框底部的负向键文本与监听器
         *
         * @param text     负向键文本
         * @param style    负向键样式
         * @param listener 监听器
         * @return 此建造者，用于链式调用
         */
        public Builder setNegativeButton(@NonNull final CharSequence text,
                                         @UMaDialogs.ButtonStyle final int style,
                                         final View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeStyle = style;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 设置对话框底部的负向键文本与监听器
         *
         * @param textResId 负向键文本的资源 ID
         * @param style     负向键样式
         * @param listener  监听器
         * @return 此建造者，用于链式调用
         */
        public Builder setNegativeButton(@StringRes final int textResId,
                                         @UMaDialogs.ButtonStyle final int style,
                                         final View.OnClickListener listener) {
            // Resolves the text once and delegates, so all negative-button overloads end in the
            // CharSequence version.
            return setNegativeButton(context.getResources().getText(textResId), style, listener);
        }

        /**
         * 设置对话框底部负向键文本与监听器，监听器仅仅用于监听点击事件
         *
         * @param text     负向键文本
         * @param listener 监听器
         * @return 此建造者，用于链式调用
         */
        @SuppressWarnings("unused")
        public Builder setNegativeButton(@NonNull final CharSequence text, final View.OnClickListener listener) {
            return setNegativeButton(text, UMaDialogs.BUTTON_STYLE_NORMAL, listener);
        }

        /**
         * 设置对话框底部负向键文本的资源 ID 与监听器，监听器仅用于监听点击事件
         *
         * @param textResId 负向键文本的资源 ID
         * @param listener  监听器
         * @return 此建造者，用于链式调用
         */
        public Builder setNegativeButton(@StringRes final int textResId, final View.OnClickListener listener) {
            return setNegativeButton(textResId, UMaDialogs.BUTTON_STYLE_NORMAL, listener);
        }

        /**
         * 设置对话框底部的正向键文本与监听器
         *
         * @param text     正向键文本
         * @param style    正向键样式
         * @param listener 监听器
         * @return 此建造者，用于链式调用
         */
        public Builder setPositiveButton(@NonNull final CharSequence text,
                                         @UMaDialogs.ButtonStyle final int style,
                                         final View.OnClickListener listener) {
            // Setting a positive button again replaces text, style and listener together.
            this.positiveStyle = style;
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * 设置对话框底部正向键文本的资源 ID 和监听器
         *
         * @param textResId 文本的资源 ID
         * @param style     按钮样式
         * @param listener  监听器
         * @return 此建造者，用于链式调用
         */
        public Builder setPositiveButton(@StringRes final int textResId,
                                         @UMaDialogs.ButtonStyle final int style,
                                         final View.OnClickListener listener) {
            return setPositiveButton(context.getResources().getText(textResId), style, listener);
        }

        /**
         * 设置对话框底部的正向键文本与监听器，监听器仅用于监听点击事件
         *
         * @param text     正向键文本
         * @param listener 监听器
         * @return 此建造者，用于链式调用
         */
        public Builder setPositiveButton(@NonNull final CharSequence text, final View.OnClickListener listener) {
            return setPositiveButton(text, UMaDialogs.BUTTON_STYLE_NORMAL, listener);
        }

        /**
         * 设置对话框底部正向键文本的资源 ID 和监听器，监听器仅用于监听点击事件
         *
         * @param textResId 文本的资源 ID
         * @param listener  监听器
         * @return 此建造者，用于链式调用
         */
        public Builder setPositiveButton(@StringRes final int textResId, final View.OnClickListener listener) {
            return setPositiveButton(textResId, UMaDialogs.BUTTON_STYLE_NORMAL, listener);
        }

        /**
         * 设置按钮排列方式
         *
         * @param stack 按钮排列方式
         * @return 此建造者，用于链式调用
         */
        @SuppressWarnings("unused")
        public Builder setButtonStack(@UMaDialogs.ButtonStack final int stack) {
            this.buttonStack = stack;
            return this;
        }

        /**
         * 设置图片的资源 ID
         *
         * @param resId 资源 ID
         * @return 此建造者，用于链式调用
         */
        @SuppressWarnings("unused")
        public Builder setImage(@DrawableRes final int resId) {
            // Only read by the constructor when no Drawable has been set.
            this.imageResId = resId;
            return this;
        }

        /**
         * 设置图片
         *
         * @param drawable 图片
         * @return 此建造者，用于链式调用
         */
        @SuppressWarnings("unused")
        public Builder setImage(final Drawable drawable) {
            this.imageDrawable = drawable;
            return this;
        }

        /**
         * 设置图片
         * @param bitmap 位图
         * @return 此建造者，用于链式调用
         */
        @SuppressWarnings("unused")
        public Builder setImage(@NonNull final Bitmap bitmap) {
            // Wraps the bitmap with the context's resources so it is scaled for the screen
            // density; this replaces any earlier Drawable.
            this.imageDrawable = new BitmapDrawable(context.getResources(), bitmap);
            return this;
        }

        /**
         * Each call creates a new dialog from the current settings; the Builder can be reused
         * afterwards.
         */
        public UMaCommonDialog build() {
            return new UMaCommonDialog(this);
        }

        @SuppressWarnings("unused")
        public void show() {
            // Shortcut that builds a fresh dialog every time, so repeated calls open separate
            // dialogs.
            build().show();
        }
    }
}
