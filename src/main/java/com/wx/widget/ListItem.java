/*
 * A settings-style list row: a LinearLayout that inflates a row layout (from li_layout or the
 * default) into itself, binds the icon, title, summary, arrow, red-point and Checkable children by
 * id, and configures them from XML attributes. It implements Checkable by passing each call on to
 * the child Checkable. Every click listener is wrapped so that a click runs the caller's listener
 * and then toggles that child. A bottom divider is drawn over the children in dispatchDraw, either
 * between the configured margins or across the title and summary area mapped into this view's
 * coordinates. Most setters return this so calls can be chained.
 */
package com.wx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

public final class ListItem extends LinearLayout implements Checkable {

    /**
     * Child views are bound once in findViews, and an id missing from a custom layout leaves its
     * field null; parseAttrs checks summary, icon, arrow and checkable for null before using them.
     */
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mSummary;
    private ImageView mArrow;
    private ImageView mRedPoint;

    /**
     * Kept so setCheckedFSilently can put it back after it temporarily clears the listener on the
     * Checkable.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangedListener;
    private Checkable mCheckable;

    /**
     * Divider settings come from XML in parseAttrs and from the chained setters; dispatchDraw
     * reads them again on each draw.
     */
    private int mDividerThickness;
    /**
     * Starts true only when the XML thickness is positive; setDividerVisible(true) alone draws
     * nothing while thickness is 0, since dispatchDraw tests both.
     */
    private boolean mDividerVisible;
    private int mDividerColor;
    private int mDividerMarginStart;
    private int mDividerMarginEnd;
    /**
     * When true, the divider spans the text area and the start and end margins are ignored.
     */
    private boolean mDividerAlignWithTextArea;
    // 分隔线与文字区域对齐时使用
    private Rect mTextArea = new Rect();
    // 用于绘制分隔线的画笔
    private Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ListItem(Context context) {
        this(context, null);
    }

    public ListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated into this view before findViews can find the children, and both
     * must run before parseAttrs writes to them; the finally block recycles the TypedArray even if
     * parsing throws.
     */
    public ListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mDividerPaint.setStyle(Paint.Style.STROKE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListItem);
        int layoutId = typedArray.getResourceId(R.styleable.ListItem_li_layout, R.layout.wx_default_list_item);
        inflate(context, layoutId, this);
        findViews();
        try {
            parseAttrs(typedArray);
        } finally {
            typedArray.recycle();
        }
    }

    private void findViews() {
        mIcon = (ImageView) findViewById(R.id.wx_list_item_icon);
        mTitle = (TextView) findViewById(R.id.wx_list_item_title);
        mSummary = (TextView) findViewById(R.id.wx_list_item_summary);
        mArrow = (ImageView) findViewById(R.id.wx_list_item_arrow);
        mCheckable = (Checkable) findViewById(R.id.wx_list_item_checkable);
        mRedPoint = (ImageView) findViewById(R.id.wx_list_item_red_point);
    }

    /**
     * Takes the union of the title and summary bounds, which start in their direct parent's
     * coordinates, then adds each ancestor's left and top until it reaches this view. For example,
     * a title at left 16 inside a container at left 48 that sits directly in this view gives
     * area.left 64. The shared Rect is reused, so each call overwrites the last result.
     */
    private Rect getTextArea() {
        mTextArea.set(mTitle.getLeft(), mTitle.getTop(),
                mTitle.getRight(), mTitle.getBottom());

        if (mSummary != null) {
            mTextArea.union(mSummary.getLeft(), mSummary.getTop(),
                    mSummary.getRight(), mSummary.getBottom());
        }

        ViewParent parentView = mTitle.getParent();
        while (parentView != this) {
            View v = (View) parentView;
            mTextArea.offset(v.getLeft(), v.getTop());
            parentView = parentView.getParent();
        }
        return mTextArea;
    }

    /**
     * Setting an image through setArrow or setIcon also makes the view visible, undoing the GONE
     * that parseAttrs sets when no drawable was given.
     */
    private void makeArrowVisible() {
        if (mArrow.getVisibility() != VISIBLE) {
            mArrow.setVisibility(VISIBLE);
        }
    }

    private void makeIconVisible() {
        if (mIcon.getVisibility() != View.VISIBLE) {
            mIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 解析属性
     */
    private void parseAttrs(TypedArray typedArray) {
        String title = typedArray.getString(R.styleable.ListItem_li_title);
        mTitle.setText(title);
        int color = typedArray.getColor(R.styleable.ListItem_li_title_color, Color.WHITE);
        mTitle.setTextColor(color);

        if (mSummary != null) {
            String summary = typedArray.getString(R.styleable.ListItem_li_summary);
            mSummary.setText(summary);
            color = typedArray.getColor(R.styleable.ListItem_li_summary_color, Color.GRAY);
            mSummary.setTextColor(color);
            // The enum maps 0 to visible, 1 to invisible and 2 to gone; the default -1 matches no
            // case and leaves the layout's own visibility.
            switch (typedArray.getInt(R.styleable.ListItem_li_summary_visibility, -1)) {
                case 0:
                    mSummary.setVisibility(VISIBLE);
                    break;
                case 1:
                    mSummary.setVisibility(INVISIBLE);
                    break;
                case 2:
                    mSummary.setVisibility(GONE);
                    break;
            }
        }

        if (mIcon != null) {
            Drawable icon = typedArray.getDrawable(R.styleable.ListItem_li_icon);
            mIcon.setImageDrawable(icon);
            // Without an explicit li_icon_visible, the icon shows only when a drawable was
            // supplied and is GONE otherwise.
            boolean visible = typedArray.getBoolean(R.styleable.ListItem_li_icon_visible, icon != null);
            setIconVisibility(visible ? VISIBLE : GONE);
        }

        if (mArrow != null) {
            Drawable arrow = typedArray.getDrawable(R.styleable.ListItem_li_arrow);
            mArrow.setImageDrawable(arrow);
            boolean visible = typedArray.getBoolean(R.styleable.ListItem_li_arrow_visible, arrow != null);
            mArrow.setVisibility(visible ? VISIBLE : GONE);
        }

        boolean checked = typedArray.getBoolean(R.styleable.ListItem_li_checked, false);
        if (mCheckable != null) {
            mCheckable.setChecked(checked);
        }

        // Passing null still installs the toggling wrapper through the overridden
        // setOnClickListener, so by default the row is clickable and toggles its Checkable on each
        // click.
        if (typedArray.getBoolean(R.styleable.ListItem_li_clickable, true)) {
            setOnClickListener(null);
        }

        // getDimensionPixelOffset truncates to whole pixels, so a thickness under one pixel
        // becomes 0 and hides the divider.
        mDividerThickness = typedArray.getDimensionPixelOffset(R.styleable.ListItem_li_divider_thickness, 0);
        mDividerVisible = mDividerThickness > 0;
        mDividerColor = typedArray.getColor(R.styleable.ListItem_li_divider_color, 0xFFCCCCCC);
        mDividerMarginStart = typedArray.getDimensionPixelSize(R.styleable.ListItem_li_divider_margin_start, 0);
        mDividerMarginEnd = typedArray.getDimensionPixelSize(R.styleable.ListItem_li_divider_margin_end, 0);
        mDividerAlignWithTextArea = typedArray.getBoolean(R.styleable.ListItem_li_divider_align_with_text_area, true);
    }

    /**
     * 直接对 Checkable 设置监听器时，这个方法会被覆盖而失效
     */
    private void setOnCheckedChangeListenerInternal(CompoundButton.OnCheckedChangeListener listener) {
        // Registering a listener and silent updates need a CompoundButton; any other Checkable, or
        // a missing one (null fails instanceof), throws IllegalStateException.
        if (!(mCheckable instanceof CompoundButton)) {
            throw new IllegalStateException("Checkable 不是 CompoundButton 子类");
        }
        ((CompoundButton) mCheckable).setOnCheckedChangeListener(listener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The divider is drawn after the children so it paints over them.
        super.dispatchDraw(canvas);
        if (mDividerVisible && mDividerThickness > 0) {
            mDividerPaint.setColor(mDividerColor);
            mDividerPaint.setStrokeWidth(mDividerThickness);
            int left = mDividerMarginStart;
            int right = getWidth() - mDividerMarginEnd;
            if (mDividerAlignWithTextArea) {
                Rect area = getTextArea();
                left = area.left;
                right = area.right;
            }
            // The line sits thickness pixels above the bottom edge, with the stroke centred on it;
            // with height 100 and thickness 2 it is drawn at y 98 and covers about 97 to 99.
            canvas.drawLine(left, getHeight() - mDividerThickness,
                    right, getHeight() - mDividerThickness, mDividerPaint);
        }
    }

    public ImageView getArrow() {
        return mArrow;
    }

    /**
     * Unchecked cast: the caller chooses T, and a wrong type fails with ClassCastException at the
     * call site.
     */
    @SuppressWarnings("unchecked")
    public <T extends Checkable> T getCheckable() {
        return (T) mCheckable;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public ImageView getRedPoint() {
        return mRedPoint;
    }

    public TextView getSummary() {
        return mSummary;
    }

    public TextView getTitle() {
        return mTitle;
    }

    @Override
    public boolean isChecked() {
        // Without a Checkable child the row always reports unchecked.
        return mCheckable != null && mCheckable.isChecked();
    }

    public ListItem setArrow(int resId) {
        makeArrowVisible();
        mArrow.setImageResource(resId);
        return this;
    }

    public ListItem setArrow(Bitmap bitmap) {
        makeArrowVisible();
        mArrow.setImageBitmap(bitmap);
        return this;
    }

    public ListItem setArrow(Drawable drawable) {
        makeArrowVisible();
        mArrow.setImageDrawable(drawable);
        return this;
    }

    public ListItem setArrowVisibility(int visibility) {
        mArrow.setVisibility(visibility);
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mCheckable != null) {
            mCheckable.setChecked(checked);
        }
    }

    /**
     * 设置选中状态, 是否带有动画
     */
    public void setCheckedAnim(boolean checked, boolean anim) {
        // The animated path is plain setChecked; the non-animated path uses SwitchButton's
        // immediate setter when the child is one, and plain setChecked for any other Checkable.
        if (anim) {
            setChecked(checked);
        } else {
            if (mCheckable instanceof SwitchButton) {
                ((SwitchButton) mCheckable).setCheckedImmediately(checked);
            } else {
                mCheckable.setChecked(checked);
            }
        }
    }

    /**
     * 更改选中状态(链式)
     */
    public ListItem setCheckedF(boolean checked) {
        this.setChecked(checked);
        return this;
    }

    /**
     * 静默的(不触发监听)设置选中状态, 同样支持链式
     */
    public ListItem setCheckedFSilently(boolean checked) {
        // The listener is detached around setCheckedF so its callback does not fire for this
        // change, then the recorded listener is attached again.
        CompoundButton.OnCheckedChangeListener backup = mOnCheckedChangedListener;
        setOnCheckedChangeListenerInternal(null);
        setCheckedF(checked);
        setOnCheckedChangeListenerInternal(backup);
        return this;
    }

    public ListItem setClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    public ListItem setDividerAlignWithTextArea(boolean dividerAlignWithTextArea) {
        // Invalidates only on an actual change, so repeated calls with the same value cause no
        // redraw; the other divider setters follow the same pattern.
        if (dividerAlignWithTextArea != mDividerAlignWithTextArea) {
            mDividerAlignWithTextArea = dividerAlignWithTextArea;
            invalidate();
        }
        return this;
    }

    public ListItem setDividerColor(int dividerColor) {
        if (mDividerColor != dividerColor) {
            mDividerColor = dividerColor;
            invalidate();
        }
        return this;
    }

    /**
     * The parameters are named left and right but set the start and end margins, which
     * dispatchDraw measures from this view's left and right edges.
     */
    public ListItem setDividerMargins(int marginLeft, int marginRight) {
        if (marginLeft != mDividerMarginStart || marginRight != mDividerMarginEnd) {
            mDividerMarginStart = marginLeft;
            mDividerMarginEnd = marginRight;
            invalidate();
        }
        return this;
    }

    public ListItem setDividerVisible(boolean dividerVisible) {
        if (dividerVisible != mDividerVisible) {
            mDividerVisible = dividerVisible;
            invalidate();
        }
        return this;
    }

    public ListItem setIcon(int resId) {
        makeIconVisible();
        mIcon.setImageResource(resId);
        return this;
    }

    public ListItem setIcon(Bitmap bitmap) {
        makeIconVisible();
        mIcon.setImageBitmap(bitmap);
        return this;
    }

    public ListItem setIcon(Drawable drawable) {
        makeIconVisible();
        mIcon.setImageDrawable(drawable);
        return this;
    }

    public ListItem setIconVisibility(int visibility) {
        mIcon.setVisibility(visibility);
        return this;
    }

    public ListItem setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Recorded before it is applied so setCheckedFSilently can attach it again later.
        mOnCheckedChangedListener = listener;
        setOnCheckedChangeListenerInternal(listener);
        return this;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Every listener, including null, is wrapped, so the row's toggle runs on each click after
        // the caller's listener.
        super.setOnClickListener(new ToggleOnClickListener(this, l));
    }

    public ListItem setRedPoint(Drawable drawable) {
        mRedPoint.setImageDrawable(drawable);
        return this;
    }

    public ListItem setRedPointVisibility(int visibility) {
        mRedPoint.setVisibility(visibility);
        return this;
    }

    public ListItem setSummary(int resId) {
        mSummary.setText(resId);
        return this;
    }

    public ListItem setSummary(CharSequence text) {
        mSummary.setText(text);
        return this;
    }

    public ListItem setSummaryVisibility(int visibility) {
        mSummary.setVisibility(visibility);
        return this;
    }

    public ListItem setTitle(int resId) {
        mTitle.setText(resId);
        return this;
    }

    public ListItem setTitle(CharSequence text) {
        mTitle.setText(text);
        return this;
    }

    @Override
    public void toggle() {
        if (mCheckable != null) {
            mCheckable.toggle();
        }
    }

    /**
     * 切换选中状态(链式)
     */
    public ListItem toggleF() {
        toggle();
        return this;
    }

    /**
     * Holds the row itself as its Checkable, so toggle goes through ListItem.toggle to the child,
     * and the caller's listener sees the state from before the toggle.
     */
    private static class ToggleOnClickListener implements View.OnClickListener {
        private final Checkable mCheckable;
        private final View.OnClickListener mRawOnClickListener;

        ToggleOnClickListener(Checkable checkable, View.OnClickListener listener) {
            mCheckable = checkable;
            mRawOnClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mRawOnClickListener != null) {
                mRawOnClickListener.onClick(v);
            }
            // Runs even when no listener was supplied.
            mCheckable.toggle();
        }
    }
}
