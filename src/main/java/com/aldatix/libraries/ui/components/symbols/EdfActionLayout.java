/*
 * Builds its view tree in code: a row of two weighted columns, each a title over a description,
 * above a row of three buttons. Every text view and button goes through show, which sets the text
 * and hides the view when it is null or empty, so setup and the description setters also switch
 * visibility.
 */
package com.aldatix.libraries.ui.components.symbols;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The totals bar at the bottom of a list: a title and a value on the left and on the right, and up
 * to three buttons (primary, primary action, primary variant). A text or button given as null is
 * hidden. Button presses go to the {@link ActionLayoutListener}.
 */
public class EdfActionLayout extends LinearLayout {

    /**
     * Each handler has an empty default, so a caller overrides only the buttons it shows.
     */
    public interface ActionLayoutListener {
        default void primaryButtonHandler() {}
        default void primaryActionButtonHandler() {}
        default void primaryVariantButtonHandler() {}
    }

    private final TextView leftTitleText;
    private final TextView rightTitleText;
    private final TextView leftDescriptionText;
    private final TextView rightDescriptionText;
    private final AppCompatButton primaryButton;
    private final AppCompatButton primaryActionButton;
    private final AppCompatButton primaryVariantButton;
    /**
     * Null until setActionListener runs; taps before that do nothing.
     */
    private ActionLayoutListener listener;

    public EdfActionLayout(Context context) {
        this(context, null);
    }

    public EdfActionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(HORIZONTAL);
        LinearLayout left = column(context, Gravity.START);
        LinearLayout right = column(context, Gravity.END);
        leftTitleText = new AppCompatTextView(context);
        leftDescriptionText = new AppCompatTextView(context);
        rightTitleText = new AppCompatTextView(context);
        rightDescriptionText = new AppCompatTextView(context);
        left.addView(leftTitleText);
        left.addView(leftDescriptionText);
        right.addView(rightTitleText);
        right.addView(rightDescriptionText);
        texts.addView(left);
        texts.addView(right);
        addView(texts);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        primaryVariantButton = new AppCompatButton(context);
        primaryActionButton = new AppCompatButton(context);
        primaryButton = new AppCompatButton(context);
        // Width 0 with weight 1 splits the row evenly among the visible buttons; a GONE button
        // takes no share, so two shown buttons get half each. The buttons sit start to end in the
        // order they are added: variant, action, primary.
        buttons.addView(primaryVariantButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(primaryActionButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(primaryButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons);
        // The listener field is read on each tap rather than captured here, so a later
        // setActionListener takes effect without rebinding the buttons.
        primaryButton.setOnClickListener(v -> { if (listener != null) listener.primaryButtonHandler(); });
        primaryActionButton.setOnClickListener(v -> { if (listener != null) listener.primaryActionButtonHandler(); });
        primaryVariantButton.setOnClickListener(v -> { if (listener != null) listener.primaryVariantButtonHandler(); });
        // Starts with every part hidden: an empty leftTitle and null for the rest are both treated
        // as empty by show.
        setup("", null, null, null, null, null, null);
    }

    private static LinearLayout column(Context context, int gravity) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(gravity);
        // Width 0 with weight 1 gives the left and right columns equal halves of the text row.
        column.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return column;
    }

    private static void show(TextView view, @Nullable String text) {
        view.setText(text);
        // TextUtils.isEmpty is true for null and for empty text, so both hide the view; the text
        // is still set, so an old value is cleared.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The titles, values and button texts; null or empty hides that part. */
    public void setup(String leftTitle, @Nullable String rightTitle, @Nullable String leftDescription,
                      @Nullable String rightDescription, @Nullable String primaryButtonTitle,
                      @Nullable String primaryActionButtonTitle, @Nullable String primaryVariantButtonTitle) {
        show(leftTitleText, leftTitle);
        show(rightTitleText, rightTitle);
        show(leftDescriptionText, leftDescription);
        show(rightDescriptionText, rightDescription);
        // AppCompatButton is a TextView, so buttons share the same rule, and a hidden button
        // cannot be tapped.
        show(primaryButton, primaryButtonTitle);
        show(primaryActionButton, primaryActionButtonTitle);
        show(primaryVariantButton, primaryVariantButtonTitle);
    }

    public void setActionListener(@Nullable ActionLayoutListener listener) {
        this.listener = listener;
    }

    @Nullable
    public String getLeftDescription() {
        // Returns null while the view is hidden, so a value set as null or empty reads back as
        // null.
        return leftDescriptionText.getVisibility() == View.VISIBLE ? leftDescriptionText.getText().toString() : null;
    }

    public void setLeftDescription(@Nullable String text) {
        show(leftDescriptionText, text);
    }

    @Nullable
    public String getRightDescription() {
        // Same rule as getLeftDescription, for the right value.
        return rightDescriptionText.getVisibility() == View.VISIBLE ? rightDescriptionText.getText().toString() : null;
    }

    public void setRightDescription(@Nullable String text) {
        show(rightDescriptionText, text);
    }
}
