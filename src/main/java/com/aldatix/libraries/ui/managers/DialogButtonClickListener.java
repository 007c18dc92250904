/*
 * Adapts a DialogManager.BottomActionHandler to a view click listener; each click passes the
 * handler and the clicked view to DialogManager.onBottomActionClick.
 */
package com.aldatix.libraries.ui.managers;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {
    private final DialogManager.BottomActionHandler handler;

    public DialogButtonClickListener(DialogManager.BottomActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        DialogManager.onBottomActionClick(handler, view);
    }
}
