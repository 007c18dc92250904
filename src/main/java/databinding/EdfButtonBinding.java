/*
 * Binds an EdfButtonState to the button by the data binding cycle. setViewState or setVariable
 * stores the state and marks it dirty, and requestRebind schedules executeBindings.
 * executeBindings subscribes to the state's six LiveData values, so a later change to any one of
 * them comes back through onFieldChange and marks the binding dirty again. Each pass redraws the
 * whole button from the current values.
 */
package databinding;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldatix.R;
import com.aldatix.libraries.ui.components.buttons.edf_button.EdfButtonIconPosition;
import com.aldatix.libraries.ui.components.buttons.edf_button.EdfButtonSize;

import viewstate.EdfButtonState;
import viewstate.EdfButtonStyle;

/**
 * Data binding of layout component_edfbutton: renders its EdfButtonState (variable "model") and
 * follows each of the state's LiveData values. Style gives the colours, size the paddings, corner
 * radius, icon size and loading icon; while loading only the loading image shows; the icon
 * position picks which image shows beside (or instead of) the title.
 */
public class EdfButtonBinding extends ViewDataBinding {
  /**
   * The only id setVariable accepts; any other id returns false and leaves the state alone.
   */
  private static final int BR_MODEL = 8;
  public final ImageView leftImage;
  public final ImageView loadingImage;
  public final ImageView centerImage;
  public final TextView textView;
  public final ImageView rightImage;
  public final ImageView farRightImage;
  private EdfButtonState viewState;
  private boolean dirty = true;

  public EdfButtonBinding(DataBindingComponent component, View root) {
    // Six observed local fields, matching registration slots 0 to 5 in executeBindings.
    super(component, root, 6);
    leftImage = root.findViewById(R.id.edf_button_left_image);
    loadingImage = root.findViewById(R.id.edf_button_loading_image);
    centerImage = root.findViewById(R.id.edf_button_center_image);
    textView = root.findViewById(R.id.edf_button_text);
    rightImage = root.findViewById(R.id.edf_button_right_image);
    farRightImage = root.findViewById(R.id.edf_button_far_right_image);
    setRootTag(root);
    invalidateAll();
  }

  public EdfButtonState getViewState() {
    return viewState;
  }

  public void setViewState(EdfButtonState viewState) {
    this.viewState = viewState;
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (variableId != BR_MODEL) return false;
    setViewState((EdfButtonState) variable);
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirty = true;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirty;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      dirty = true;
    }
    // Returning true tells the base class the change matters, so it schedules a rebind.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // dirty is cleared before the state is read, so a LiveData change during this pass marks it
      // dirty again instead of being lost.
      dirty = false;
    }
    EdfButtonState state = viewState;
    if (state == null) return;
    // Registering on every pass keeps each slot on the current state's LiveData, so a replaced
    // state is observed from then on.
    updateLiveDataRegistration(0, state.getStyle());
    updateLiveDataRegistration(1, state.getIconPosition());
    updateLiveDataRegistration(2, state.getSize());
    updateLiveDataRegistration(3, state.getTitle());
    updateLiveDataRegistration(4, state.getEnabled());
    updateLiveDataRegistration(5, state.getLoading());
    // style and size are used without a null check, so both need values before the first bind; a
    // null position hides every position image.
    EdfButtonStyle style = state.getStyle().getValue();
    EdfButtonIconPosition position = state.getIconPosition().getValue();
    EdfButtonSize size = state.getSize().getValue();
    // A null enabled counts as enabled, and a null loading as not loading.
    boolean enabled = !Boolean.FALSE.equals(state.getEnabled().getValue());
    boolean loading = Boolean.TRUE.equals(state.getLoading().getValue());
    View root = getRoot();
    float density = root.getResources().getDisplayMetrics().density;

    GradientDrawable background = new GradientDrawable();
    // Sizes are in dp and scaled by density: a corner radius of 8 at density 2.0 becomes 16 px.
    background.setCornerRadius(size.getCornerRadius() * density);
    background.setColor(ContextCompat.getColor(root.getContext(), style.getBackground()));
    root.setBackground(background);
    int inSet = (int) (size.getInSet() * density), textPadding = (int) (size.getTextPadding() * density);
    root.setPadding(inSet, textPadding, inSet, textPadding);
    root.setEnabled(enabled);
    root.setAlpha(enabled ? 1f : 0.5f);

    textView.setText(state.getTitle().getValue());
    textView.setTextColor(ContextCompat.getColor(root.getContext(), style.getTextColor()));
    // The title is hidden while loading and for IconOnly, so the icon stands alone.
    textView.setVisibility(loading || position == EdfButtonIconPosition.IconOnly ? View.GONE : View.VISIBLE);
    loadingImage.setImageResource(size.getIconRes());
    showIcon(loadingImage, loading, size, density);
    // At most one of the four position images shows, and none while loading.
    showIcon(leftImage, !loading && position == EdfButtonIconPosition.Left, size, density);
    showIcon(centerImage, !loading && position == EdfButtonIconPosition.IconOnly, size, density);
    showIcon(rightImage, !loading && position == EdfButtonIconPosition.Right, size, density);
    showIcon(farRightImage, !loading && position == EdfButtonIconPosition.FarRight, size, density);
  }

  private static void showIcon(ImageView image, boolean visible, EdfButtonSize size, float density) {
    image.setVisibility(visible ? View.VISIBLE : View.GONE);
    // Half the spacing goes on each side: a spacing of 8 at density 2.0 gives 8 px left and 8 px
    // right.
    int iconSize = (int) (size.getIconSize() * density), spacing = (int) (size.getIconSpacing() * density / 2);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
    params.setMargins(spacing, 0, spacing, 0);
    image.setLayoutParams(params);
  }
}
