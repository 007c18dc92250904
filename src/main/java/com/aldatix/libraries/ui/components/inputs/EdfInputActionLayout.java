package com.aldatix.libraries.ui.components.inputs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatix.R;
import com.aldatix.libraries.ui.components.listItems.EdfSingleLineLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The quantity bar at the bottom of the product screens: a container for extra views (the profit
 * panel), the basket summary line, and a row with the unit icon, the quantity field, the unit name
 * and the action button (add to basket, showing the price). Written in Java so that its
 * properties are also callable as setX (setActionButtonText).
 */
public class EdfInputActionLayout extends LinearLayout {
    public final LinearLayout linearLayout;
    public final EdfSingleLineLayout singleLineLayout;
    public final ImageView imgIcon;
    public final EdfInputWithoutLabel edtNumberInput;
    public final TextView tvRightText;
    public final TextView btnAction;
    private Integer iconResource;

    public EdfInputActionLayout(Context context) {
        this(context, null);
    }

    public EdfInputActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ui_input_action, this, true);
        linearLayout = findViewById(R.id.input_action_container);
        singleLineLayout = findViewById(R.id.input_action_single_line);
        imgIcon = findViewById(R.id.input_action_icon);
        edtNumberInput = findViewById(R.id.input_action_number);
        tvRightText = findViewById(R.id.input_action_right_text);
        btnAction = findViewById(R.id.input_action_button);
    }

    public EdfSingleLineLayout getSingleLineLayout() {
        return singleLineLayout;
    }

    public EdfInputWithoutLabel getEdtNumberInput() {
        return edtNumberInput;
    }

    public TextView getBtnAction() {
        return btnAction;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    /** The unit's icon left of the quantity; null hides it. */
    public Integer getIconResource() {
        return iconResource;
    }

    public void setIconResource(Integer iconResource) {
        this.iconResource = iconResource;
        if (iconResource == null || iconResource == 0) {
            imgIcon.setVisibility(View.GONE);
        } else {
            imgIcon.setImageResource(iconResource);
            imgIcon.setVisibility(View.VISIBLE);
        }
    }

    /** The text right of the quantity (the unit's name). */
    public String getRightText() {
        return tvRightText.getText().toString();
    }

    public void setRightText(String rightText) {
        tvRightText.setText(rightText);
    }

    public String getActionButtonText() {
        return btnAction.getText().toString();
    }

    public void setActionButtonText(String text) {
        btnAction.setText(text);
    }

    /** The quantity as typed. */
    public String getNumberInputText() {
        return edtNumberInput.getEditText().getText().toString();
    }

    public void setNumberInputText(String text) {
        edtNumberInput.getEditText().setText(text);
    }

    /** Sets the unit name, the button's text, the quantity and (when given) the quantity's hint. */
    public void prepareText(String rightText, String actionButtonText, String numberInputText, Object hint) {
        setRightText(rightText);
        setActionButtonText(actionButtonText);
        setNumberInputText(numberInputText);
        if (hint != null) {
            edtNumberInput.getEditText().setHint(hint.toString());
        }
    }

    /** The button reports the quantity text as typed. */
    public void prepareButtonClickListener(Function1<String, Unit> listener) {
        btnAction.setOnClickListener(v -> listener.invoke(getNumberInputText()));
    }
}
