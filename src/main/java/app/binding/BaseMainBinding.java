/*
 * Holds typed references to the views that several main-screen data-binding layouts share, so
 * callers can work with one type whichever of those layouts was inflated. Subclasses find the
 * views and hand them to the constructor. A view that a given layout lacks arrives as null, so any
 * field may be null depending on the concrete subclass. The fields are final and are set once,
 * after the ViewDataBinding constructor has run.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.aldatix.shared.views.EdafAppBar;
import com.aldatix.shared.views.components.EdfBottomNavigationView;
import com.google.android.material.card.MaterialCardView;

public abstract class BaseMainBinding
  extends ViewDataBinding
{
  public final EdafAppBar appBar;
  public final EdafAppBar appBarSecondary;
  public final EdafAppBar appBarTertiary;
  public final LinearLayout linearContent;
  public final MaterialCardView cardView;
  public final FrameLayout frameContainer;
  public final FrameLayout frameSecondary;
  public final FrameLayout frameTertiary;
  public final RelativeLayout relativeContent;
  public final RelativeLayout relativeSecondary;
  public final FragmentContainerView fragmentPrimary;
  public final FragmentContainerView fragmentSecondary;
  public final EdfBottomNavigationView bottomNavigation;
  
  /**
   * Parameter order differs from field order, so each subclass must put each view in the slot of
   * its matching parameter. Swapping two FrameLayout or two EdafAppBar arguments would still
   * compile and would silently bind the wrong view.
   */
  protected BaseMainBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout frameContainer, EdafAppBar appBar, LinearLayout linearContent, RelativeLayout relativeContent, FrameLayout frameSecondary, EdafAppBar appBarSecondary, RelativeLayout relativeSecondary, FragmentContainerView fragmentPrimary, FragmentContainerView fragmentSecondary, EdfBottomNavigationView bottomNavigation, FrameLayout frameTertiary, EdafAppBar appBarTertiary, MaterialCardView cardView)
  {
    // Java requires the base constructor to run first. localFieldCount is the number of observable
    // fields the binding watches, and every subclass shown passes 0.
    super(bindingComponent, root, localFieldCount);
    this.frameContainer = frameContainer;
    this.appBar = appBar;
    this.linearContent = linearContent;
    this.relativeContent = relativeContent;
    this.frameSecondary = frameSecondary;
    this.appBarSecondary = appBarSecondary;
    this.relativeSecondary = relativeSecondary;
    this.fragmentPrimary = fragmentPrimary;
    this.fragmentSecondary = fragmentSecondary;
    this.bottomNavigation = bottomNavigation;
    this.frameTertiary = frameTertiary;
    this.appBarTertiary = appBarTertiary;
    this.cardView = cardView;
  }
}
