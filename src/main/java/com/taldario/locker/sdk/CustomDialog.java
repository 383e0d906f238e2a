/*
 * Dialog on the dialog style that loads a layout, caches its title, message and two button views
 * by id, and forwards text, listeners, visibility, colors and clickability straight to them.
 * setWindowStyle and setDialogInScreenWidth are optional layout steps to call after construction,
 * and destroy closes it through DialogUtils.
 */
package com.taldario.locker.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.uma.graphics.DialogUtils;

class CustomDialog extends Dialog {

    Object test_hook;
    protected View mDialogLayout;
    protected TextView  mTitle ;
    protected TextView mMessage;
    protected TextView mRightBtn;
    protected TextView  mLeftBtn = null;

    public CustomDialog(Context context) {
        this(context, R.layout.custom_dialog);
    }

    /**
     * The layout must contain all five ids; a missing one leaves its field null, and the setters
     * that use it then throw, except setTitle(int), which checks.
     */
    public CustomDialog(Context context, int layoutRes) {
        super(context,R.style.dialog);
        setContentView(layoutRes);

        mDialogLayout = findViewById(R.id.dialog_layout);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mMessage = (TextView) findViewById(R.id.dialog_message);
        mRightBtn = (TextView) findViewById(R.id.btn_right);
        mLeftBtn = (TextView) findViewById(R.id.btn_left);

        // Lets the back key cancel the dialog.
        setCancelable(true);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setWindowStyle(){
        // Anchors the window to the screen bottom at full width and content height, with the
        // dialog_translate_anim window animations.
        final Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_translate_anim);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDialogInScreenWidth(){
        // The cast assumes the dialog_layout view sits in a FrameLayout parent; otherwise it
        // throws ClassCastException. Width becomes the full display width in pixels.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDialogLayout.getLayoutParams();
        final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        params.width = dm.widthPixels;
        mDialogLayout.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setMessage(CharSequence message){
        mMessage.setText(message);
    }
    public void setMessage(int resId){
        mMessage.setText(resId);
    }



    @Override
    public void setTitle(CharSequence title) {
        // Unlike setTitle(int), this does not check mTitle for null.
        mTitle.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        if (mTitle != null) {
            mTitle.setText(resId);
        }
    }

    public void setRightBtnBg(int resID) {
    }

    public void setLeftBtnBg(int resID) {
    }

    public void setRightButton(int title, View.OnClickListener listener){
        // The int is a string resource id passed to setText.
        mRightBtn.setText(title);
        mRightBtn.setOnClickListener(listener);
    }

    public void setLeftButton(int title, View.OnClickListener listener){
        mLeftBtn.setText(title);
        mLeftBtn.setOnClickListener(listener);
    }

    public void setRightBtnVisibility(int visibility) {
        mRightBtn.setVisibility(visibility);
    }

    public void setLeftBtnVisibility(int visibility) {
        mLeftBtn.setVisibility(visibility);
    }

    public void setLeftBtnTextColor(int color) {
        mLeftBtn.setTextColor(color);
    }

    public void setRightBtnTextColor(int color) {
        mRightBtn.setTextColor(color);
    }

    public void setRightButtonClickable(boolean clickable) {
        mRightBtn.setClickable(clickable);
    }

    public void setLeftButtonClickable(boolean clickable) {
        mLeftBtn.setClickable(clickable);
    }

    /**
     * Despite the name, this replaces the left button's text.
     */
    public void setLeftButtonTextSize(String text) {
        mLeftBtn.setText(text);
    }

    public void setRightButtonText(String text) {
        mRightBtn.setText(text);
    }

    public void setRightButtonTextSize(float size) {
        // Size is taken as raw pixels, not scaled sp.
        mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void destroy() {
        // Dismissing goes through DialogUtils instead of calling dismiss directly.
        DialogUtils.dismissDialog(this);
    }
}
