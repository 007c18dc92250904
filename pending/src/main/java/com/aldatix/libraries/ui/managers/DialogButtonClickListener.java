package com.aldatix.libraries.ui.managers;

import android.view.View;

/**
 * Forwards every click to DialogManager.onBottomActionClick.
 */
public final class DialogButtonClickListener implements View.OnClickListener {

    public DialogButtonClickListener(DialogManager.BottomActionHandler handler) {
    }

    @Override
    public final void onClick(View view) {
        DialogManager.onBottomActionClick(null, view);
    }
}
