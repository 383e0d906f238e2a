/*
 * Inflates its row layout into itself and fills the title and summary from the standard android
 * title and summary attributes in XML. Checked state and the listener are forwarded to the switch,
 * and a click anywhere on the row toggles it.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

/**
 * A settings row: title, summary and a switch; a tap on the row flips the switch.
 */
public class SLPreference extends LinearLayout implements View.OnClickListener {

    private final SwitchButton mSwitch;

    public SLPreference(Context context) {
        this(context, null);
    }

    public SLPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.sl_preference, this);
        mSwitch = findViewById(R.id.sl_preference_switch);
        // Indices 0 and 1 follow the order of this attribute array; an attribute missing from the
        // XML gives null text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title, android.R.attr.summary});
        ((TextView) findViewById(R.id.sl_preference_title)).setText(a.getText(0));
        ((TextView) findViewById(R.id.sl_preference_summary)).setText(a.getText(1));
        a.recycle();
        // The row itself is the click target, so a tap outside the switch still reaches it through
        // onClick.
        setOnClickListener(this);
    }

    public void setCheckedImmediately(boolean checked) {
        mSwitch.setCheckedImmediately(checked);
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onClick(View v) {
        mSwitch.toggle();
    }
}
