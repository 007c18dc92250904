package com.aldatix.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.aldatix.EdafApplication;
import com.aldatix.libraries.ui.managers.DialogManager;
import com.aldatix.libraries.ui.managers.ToastManager;
import com.aldatix.managers.LocalizedStrings;
import com.aldatix.models.BaseResponse;
import com.aldatix.shared.views.components.EdfBottomNavigationView;
import com.aldatix.start.NewLoginActivity;

import org.json.JSONObject;

import io.realm.Realm;

/**
 * The app's screens: their dialog managers, the server's replies and errors shown to the user,
 * and push messages that arrive while the screen is in front.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private DialogManager dialogManager;
    private DialogManager _dialogManager;
    private ToastManager _toastManager;
    private Realm realm;
    /** The bottom tab bar of the main screen; screens without one leave it null. */
    public EdfBottomNavigationView navView;
    /** Where an item added to the basket flies to: the basket's view, its place on screen, the layer drawn over the screen. */
    private View basketLayout;
    private View rootView;
    private FrameLayout animationLayer;
    private int topOffset;
    private static final int[] basketLocation = new int[2];

    /** Shows the server's message for a failed request; a 401 sends the user back to sign in. */
    private final ConSessionErrorListener conSessionErrorListener = new ConSessionErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Screens hand over their request's error as it came, null when the request succeeded.
            if (error == null) return;
            getDialogManager().hide();
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                Intent intent = new Intent(BaseActivity.this, NewLoginActivity.class);
                intent.putExtra("UNAUTHORIZED", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return;
            }
            showGeneralErrorMessage(BaseResponse.parseFrom(error).getUserMessage());
        }
    };

    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNotification(intent.getStringExtra("message"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createDialogManagers();
    }

    /** The managers are made again over the new content, where their snack bars live. */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        createDialogManagers();
        initializeUIElements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        createDialogManagers();
        initializeUIElements();
    }

    /** Finds the screen's own views once its content is set. */
    public void initializeUIElements() {
    }

    private void createDialogManagers() {
        dialogManager = new DialogManager(this);
        set_dialogManager(new DialogManager(this));
        _toastManager = new ToastManager(this);
    }

    public ToastManager get_toastManager() {
        return _toastManager;
    }

    /** The user's Realm, the application's until a screen sets another. */
    public Realm getRealm() {
        if (realm == null) {
            realm = EdafApplication.Companion.getRealm();
        }
        return realm;
    }

    public void setRealm(Realm realm) {
        this.realm = realm;
    }

    public View getBasketLayout() {
        return basketLayout;
    }

    public void setBasketLayout(View basketLayout) {
        this.basketLayout = basketLayout;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getAnimationLayer() {
        return animationLayer;
    }

    public void setAnimationLayer(FrameLayout animationLayer) {
        this.animationLayer = animationLayer;
    }

    /**
     * A copy of the view flies over the animation layer to the basket (an item added), or from
     * the basket back to the view when removing (decreased or deleted). Without a layer, a basket
     * position or a laid-out view nothing is shown.
     */
    public void basketAnimation(View view, boolean removing) {
        if (animationLayer == null || view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        if (basketLocation[0] == 0 && basketLocation[1] == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ImageView flying = new ImageView(this);
        flying.setImageBitmap(bitmap);
        animationLayer.addView(flying, new FrameLayout.LayoutParams(view.getWidth(), view.getHeight()));

        int[] layerLocation = new int[2];
        int[] viewLocation = new int[2];
        animationLayer.getLocationOnScreen(layerLocation);
        view.getLocationOnScreen(viewLocation);
        float viewX = viewLocation[0] - layerLocation[0];
        float viewY = viewLocation[1] - layerLocation[1];
        float basketX = basketLocation[0] - layerLocation[0];
        float basketY = basketLocation[1] - layerLocation[1];

        flying.setTranslationX(removing ? basketX : viewX);
        flying.setTranslationY(removing ? basketY : viewY);
        flying.setScaleX(removing ? 0.2f : 1f);
        flying.setScaleY(removing ? 0.2f : 1f);
        flying.animate()
                .translationX(removing ? viewX : basketX)
                .translationY(removing ? viewY : basketY)
                .scaleX(removing ? 1f : 0.2f)
                .scaleY(removing ? 1f : 0.2f)
                .alpha(0.3f)
                .setDuration(500)
                .withEndAction(() -> animationLayer.removeView(flying))
                .start();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /** The basket view's place on screen, written by the main screen. */
    public static int[] locationBuffer() {
        return basketLocation;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ContextCompat.registerReceiver(this, notificationReceiver, new IntentFilter("NotificationReceived"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(notificationReceiver);
        super.onStop();
    }

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public DialogManager get_dialogManager() {
        return _dialogManager;
    }

    public void set_dialogManager(DialogManager dialogManager) {
        _dialogManager = dialogManager;
    }

    public ConSessionErrorListener getConSessionErrorListener() {
        return conSessionErrorListener;
    }

    /** Whether the reply succeeded; if not, its message is shown. */
    public boolean newCheckResponse(JSONObject response) {
        BaseResponse baseResponse = BaseResponse.parseFrom(response);
        if (!baseResponse.isSuccess()) {
            showGeneralErrorMessage(baseResponse.getUserMessage());
        }
        return baseResponse.isSuccess();
    }

    /** Whether the reply succeeded; screens with their own error handling override it. */
    public Boolean checkResponse(JSONObject response) {
        return newCheckResponse(response);
    }

    /** The message in an error dialog; with no message, the general error text. */
    public void showGeneralErrorMessage(String message) {
        if (message == null || message.isEmpty()) {
            message = LocalizedStrings.companion.translate("GeneralError");
        }
        get_dialogManager().showMessageDialog(LocalizedStrings.companion.translate("Error"), message,
                LocalizedStrings.companion.translate("OK"), true, false, null, false, null, true);
    }

    /** A push message shown as a toast with a close button, for screens other than the main one. */
    public void showToastForNotificationOnActivity(String notificationMessage) {
        get_toastManager().showWithAction(notificationMessage, LocalizedStrings.companion.translate("Close"),
                true, true, null);
    }

    /** A push message that arrived while this screen is in front. */
    public void showNotification(String notificationMessage) {
        get_dialogManager().showSnackBar(notificationMessage);
    }
}
