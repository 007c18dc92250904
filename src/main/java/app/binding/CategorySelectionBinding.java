package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.R;

/**
 * View binding of layout category_selection: the category list of the Categories tab and of the
 * sort/filter category picker. The list is named categoriesRecyclerView (CategoriesFragment) and
 * recyclerView (CategorySelectionFragment): both name the same view.
 */
public final class CategorySelectionBinding {
  private final ConstraintLayout rootView;
  public final TextView recentlyPurchasedTextView;
  public final SearchLayout layoutSearch;
  public final TextView tvBreadCrumb;
  public final ShowAllProductsLayout showAllProductsLayout;
  public final RecyclerView categoriesRecyclerView, recyclerView;
  public final LinearLayout layoutButtons;
  public final Button btnApply;

  private CategorySelectionBinding(ConstraintLayout root) {
    rootView = root;
    recentlyPurchasedTextView = root.findViewById(R.id.recentlyPurchasedTextView);
    layoutSearch = new SearchLayout(root.findViewById(R.id.layoutSearch));
    tvBreadCrumb = root.findViewById(R.id.tvBreadCrumb);
    showAllProductsLayout = new ShowAllProductsLayout(root.findViewById(R.id.showAllProductsLayout));
    categoriesRecyclerView = recyclerView = root.findViewById(R.id.categoriesRecyclerView);
    layoutButtons = root.findViewById(R.id.layoutButtons);
    btnApply = root.findViewById(R.id.btnApply);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CategorySelectionBinding bind(View root) {
    return new CategorySelectionBinding((ConstraintLayout) root);
  }

  /** The search bar above the list. */
  public static final class SearchLayout {
    private final LinearLayout rootView;

    SearchLayout(LinearLayout root) {
      rootView = root;
    }

    public LinearLayout getRoot() {
      return rootView;
    }
  }

  /** The "show all products" row of a category, with its product count. */
  public static final class ShowAllProductsLayout {
    private final LinearLayout rootView;
    public final TextView titleTextView;
    public final TextView productCountTextView;

    ShowAllProductsLayout(LinearLayout root) {
      rootView = root;
      titleTextView = root.findViewById(R.id.titleTextView);
      productCountTextView = root.findViewById(R.id.productCountTextView);
    }

    public LinearLayout getRoot() {
      return rootView;
    }
  }
}
