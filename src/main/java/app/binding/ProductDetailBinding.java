/*
 * Looks up every view the product detail screen reads, each by an id of the same name, inside a
 * FrameLayout root. It keeps them as public final fields, so screen code touches views without its
 * own findViewById calls. All lookups run once in the constructor, reached either through bind for
 * a root that is already inflated or through inflate, which first builds the root from
 * product_detail. The fields are only references: the binding sets no text, visibility or
 * listeners itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.aldatix.R;
import com.aldatix.libraries.ui.components.buttons.EdfIconFrameButton;
import com.aldatix.libraries.ui.components.inputs.EdfInputActionLayout;
import com.google.android.material.tabs.TabLayout;

/** Binding of the product detail screen (layout product_detail): the views the screen reads. */
public final class ProductDetailBinding
{
  private final FrameLayout rootView;
  /**
   * Field names match their ids exactly, so an id renamed in the layout must also be renamed in
   * the matching lookup in the constructor.
   */
  public final EdfInputActionLayout inputActionLayout;
  public final RecyclerView rvUnitOfMeasures;
  public final NestedScrollView scrollView;
  /**
   * There are two pagers with their own TabLayouts, visuals with tabLayoutVisuals and details with
   * tabLayoutDetails; the binding does not connect a pager to its tabs.
   */
  public final ViewPager2 viewPagerVisuals;
  public final ViewPager2 viewPagerDetails;
  public final TabLayout tabLayoutVisuals;
  public final TabLayout tabLayoutDetails;
  public final EdfIconFrameButton btnLike;
  public final ProgressBar progressLike;
  public final LinearLayout layoutBrand;
  public final TextView tvBrandCode;
  public final ImageView imgBrand;
  public final LinearLayout layoutAttributes;
  /**
   * layoutAttributesContainer is a FrameLayout while layoutAttributes is a LinearLayout; each is
   * looked up on its own, so any nesting between them comes from the layout, not from this class.
   */
  public final FrameLayout layoutAttributesContainer;
  public final LinearLayout btnMore;
  public final TextView tvMore;
  public final ImageView imgMoreArrow;
  public final LinearLayout layoutItemDetailMore;
  public final TextView tvSimilarProducts;
  public final LinearLayout layoutSimilarProducts;
  public final RecyclerView rvSimilarProducts;
  public final LinearLayout layoutInputAction;
  public final LinearLayout layoutUnitOfMeasures;
  public final LinearLayout layoutPreOrderCampaigns;
  public final RecyclerView rvPreOrderCampaignHeaders;
  public final LinearLayout layoutDetailTabs;
  public final TextView tvNew;
  public final TextView tvShipsFrom;
  public final ImageView imgWasSold;
  public final TextView tvItemName;
  public final TextView tvProductNo;
  public final TextView tvTax;
  public final TextView tvDescription;
  public final TextView tvBaseBarcode;
  public final TextView tvSalesBarcode;
  public final TextView tvStock;

  /**
   * Each findViewById searches the whole tree under the root, and a field is null when no view in
   * that tree carries its id.
   */
  private ProductDetailBinding(FrameLayout rootView)
  {
    this.rootView = rootView;
    this.inputActionLayout = rootView.findViewById(R.id.inputActionLayout);
    this.rvUnitOfMeasures = rootView.findViewById(R.id.rvUnitOfMeasures);
    this.scrollView = rootView.findViewById(R.id.scrollView);
    this.viewPagerVisuals = rootView.findViewById(R.id.viewPagerVisuals);
    this.viewPagerDetails = rootView.findViewById(R.id.viewPagerDetails);
    this.tabLayoutVisuals = rootView.findViewById(R.id.tabLayoutVisuals);
    this.tabLayoutDetails = rootView.findViewById(R.id.tabLayoutDetails);
    this.btnLike = rootView.findViewById(R.id.btnLike);
    this.progressLike = rootView.findViewById(R.id.progressLike);
    this.layoutBrand = rootView.findViewById(R.id.layoutBrand);
    this.tvBrandCode = rootView.findViewById(R.id.tvBrandCode);
    this.imgBrand = rootView.findViewById(R.id.imgBrand);
    this.layoutAttributes = rootView.findViewById(R.id.layoutAttributes);
    this.layoutAttributesContainer = rootView.findViewById(R.id.layoutAttributesContainer);
    this.btnMore = rootView.findViewById(R.id.btnMore);
    this.tvMore = rootView.findViewById(R.id.tvMore);
    this.imgMoreArrow = rootView.findViewById(R.id.imgMoreArrow);
    this.layoutItemDetailMore = rootView.findViewById(R.id.layoutItemDetailMore);
    this.tvSimilarProducts = rootView.findViewById(R.id.tvSimilarProducts);
    this.layoutSimilarProducts = rootView.findViewById(R.id.layoutSimilarProducts);
    this.rvSimilarProducts = rootView.findViewById(R.id.rvSimilarProducts);
    this.layoutInputAction = rootView.findViewById(R.id.layoutInputAction);
    this.layoutUnitOfMeasures = rootView.findViewById(R.id.layoutUnitOfMeasures);
    this.layoutPreOrderCampaigns = rootView.findViewById(R.id.layoutPreOrderCampaigns);
    this.rvPreOrderCampaignHeaders = rootView.findViewById(R.id.rvPreOrderCampaignHeaders);
    this.layoutDetailTabs = rootView.findViewById(R.id.layoutDetailTabs);
    this.tvNew = rootView.findViewById(R.id.tvNew);
    this.tvShipsFrom = rootView.findViewById(R.id.tvShipsFrom);
    this.imgWasSold = rootView.findViewById(R.id.imgWasSold);
    this.tvItemName = rootView.findViewById(R.id.tvItemName);
    this.tvProductNo = rootView.findViewById(R.id.tvProductNo);
    this.tvTax = rootView.findViewById(R.id.tvTax);
    this.tvDescription = rootView.findViewById(R.id.tvDescription);
    this.tvBaseBarcode = rootView.findViewById(R.id.tvBaseBarcode);
    this.tvSalesBarcode = rootView.findViewById(R.id.tvSalesBarcode);
    this.tvStock = rootView.findViewById(R.id.tvStock);
  }

  /**
   * The root must be a FrameLayout or the cast throws; bind does not inflate, so the view passed
   * in must already come from product_detail or from a layout with the same ids.
   */
  public static ProductDetailBinding bind(View rootView)
  {
    return new ProductDetailBinding((FrameLayout)rootView);
  }

  public static ProductDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // Inflated with attach false so the inflater returns the layout's root rather than the parent,
    // which bind needs; the parent still provides layout params for the root.
    View root = inflater.inflate(R.layout.product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns the FrameLayout the binding was built on.
   */
  public FrameLayout getRoot()
  {
    return this.rootView;
  }
}
