package com.aldatix.libraries.ui.components.symbols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/** The "no results" content of a list: one centred text. */
public class EdfComponentContentNoResult extends LinearLayout {

    private final TextView tvText;

    public EdfComponentContentNoResult(Context context) {
        this(context, null);
    }

    public EdfComponentContentNoResult(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tvText = new AppCompatTextView(context);
        tvText.setGravity(Gravity.CENTER);
        addView(tvText);
    }

    public TextView getTvText() {
        return tvText;
    }
}
