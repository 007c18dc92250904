/*
 * A frame layout that is itself clickable and focusable and holds one ImageView, created in the
 * constructor and centred at its natural size; callers set the picture through the public icon
 * field or getIcon.
 */
package com.aldatix.libraries.ui.components.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A tappable frame holding one centred icon (the icon is changed through `icon`). */
public class EdfIconFrameButton extends FrameLayout {
    public final ImageView icon;

    public EdfIconFrameButton(Context context) {
        // Delegates so both constructors build and add the icon.
        this(context, null);
    }

    public EdfIconFrameButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getIcon() {
        return icon;
    }
}
