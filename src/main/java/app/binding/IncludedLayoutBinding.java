package app.binding;

import android.view.View;

/** Binding of a layout included by id: its callers only bind it, so it holds just the root. */
public final class IncludedLayoutBinding
{
  private final View rootView;

  private IncludedLayoutBinding(View rootView)
  {
    this.rootView = rootView;
  }

  public static IncludedLayoutBinding bind(View rootView)
  {
    return new IncludedLayoutBinding(rootView);
  }

  public View getRoot()
  {
    return this.rootView;
  }
}
