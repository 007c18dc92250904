package app.binding;

import android.view.View;

/**
 * Binding of a section bar included in the detail panel (DetailPanelBinding's actionBar,
 * detailsBar, docBar and filesBar): its users only bind it, so it holds just the root.
 */
public final class SectionBarBinding {
  private final View rootView;

  private SectionBarBinding(View rootView) {
    this.rootView = rootView;
  }

  public View getRoot() {
    return rootView;
  }

  public static SectionBarBinding bind(View rootView) {
    return new SectionBarBinding(rootView);
  }
}
