/*
 * Adds no behaviour to BottomNavigationView: each of the three constructors passes its arguments
 * unchanged to the matching super constructor, so the bar can be created from code, from XML or
 * with a style attribute.
 */
package com.aldatix.shared.views.components;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** The main screen's tab bar. */
public class EdfBottomNavigationView extends BottomNavigationView {

    public EdfBottomNavigationView(Context context) {
        super(context);
    }

    public EdfBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EdfBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
