/*
 * Looks up each of the code screen's views once by id and keeps them in final fields, so the
 * activity never searches the tree again. inflate builds the layout with no parent and returns it
 * detached. bind casts the root to LinearLayout, which throws ClassCastException if the layout's
 * top view is any other type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatix.R;
import com.aldatix.libraries.ui.components.inputs.EdfInputWithoutLabel;

/** The views of activity_verification (the two-factor code screen). */
public final class ActivityVerificationBinding {
  private final LinearLayout rootView;
  /**
   * Typed as plain View, so only View methods such as click listeners are available on it without
   * a cast.
   */
  public final View btnBack;
  public final TextView btnResend;
  public final Button btnVerify;
  /**
   * The library's input component, which keeps its own inner edit text; the entered code has to be
   * read through that component.
   */
  public final EdfInputWithoutLabel inputVerificationCode;
  public final View languageSelector;
  public final TextView tvCountdown;
  public final TextView tvLanguage;
  public final TextView tvMessage;
  public final TextView tvTitle;

  private ActivityVerificationBinding(LinearLayout rootView) {
    this.rootView = rootView;
    btnBack = rootView.findViewById(R.id.btn_back);
    btnResend = rootView.findViewById(R.id.btn_resend);
    btnVerify = rootView.findViewById(R.id.btn_verify);
    inputVerificationCode = rootView.findViewById(R.id.input_verification_code);
    languageSelector = rootView.findViewById(R.id.language_selector);
    tvCountdown = rootView.findViewById(R.id.tv_countdown);
    tvLanguage = rootView.findViewById(R.id.tv_language);
    tvMessage = rootView.findViewById(R.id.tv_message);
    tvTitle = rootView.findViewById(R.id.tv_title);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityVerificationBinding inflate(LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_verification, null, false));
  }

  public static ActivityVerificationBinding bind(View rootView) {
    return new ActivityVerificationBinding((LinearLayout) rootView);
  }
}
