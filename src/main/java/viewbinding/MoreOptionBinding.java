/*
 * Looks up every view of the more_option layout once, in the private constructor, and keeps them
 * in final fields so callers reach them without further lookups. inflate creates the layout and
 * hands its root to bind, which casts it to ScrollView and builds the binding; bind alone wraps a
 * view inflated elsewhere. getRoot returns that ScrollView for use as the screen's content.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aldatix.R;
import com.aldatix.libraries.ui.components.listItems.EdfSingleLineLayout;

/** Binding of the More tab (layout more_option): its rows, links and texts. */
public final class MoreOptionBinding
{
  public final TextView txtCustomerNumber;
  public final EdfSingleLineLayout layoutBtnCountIndicator;
  public final EdfSingleLineLayout layoutBtnShowPrice;
  public final EdfSingleLineLayout layoutBtnAutoSwitchItems;
  public final EdfSingleLineLayout layoutBtnAutoAddBasket;
  public final EdfSingleLineLayout layoutBtnAutoFocusToQuantityOnProductDetailScreen;
  public final EdfSingleLineLayout layoutBtnAutoCloseProductDetailAfterBasketOperation;
  public final EdfSingleLineLayout layoutBtnAutoCloseScannerAfterItemFound;
  public final EdfSingleLineLayout layoutRecentlyPurchasedSetting;
  public final EdfSingleLineLayout layoutBtnFavoriteItems;
  public final EdfSingleLineLayout layoutBtnPurchasedItems;
  public final EdfSingleLineLayout layoutBtnOrders;
  public final EdfSingleLineLayout layoutBtnInvoices;
  public final EdfSingleLineLayout layoutBtnAllUpdate;
  public final EdfSingleLineLayout layoutBtnCheckUpdates;
  public final EdfSingleLineLayout layoutBtnDownloadImages;
  public final EdfSingleLineLayout layoutBtnPrivacyPolicy;
  public final EdfSingleLineLayout layoutBtnContact;
  public final EdfSingleLineLayout layoutLogout;
  public final View openWebSite;
  public final View openDebugPanel;
  @Nullable public final View clearImageCache;
  public final TextView txtAppVersion;
  private final ScrollView rootView;

  /**
   * Private, so bindings come only from bind or inflate; each findViewById searches the root's
   * whole hierarchy, and an id missing from it leaves its field null.
   */
  private MoreOptionBinding(ScrollView rootView)
  {
    this.rootView = rootView;
    txtCustomerNumber = rootView.findViewById(R.id.txt_customer_number);
    layoutBtnCountIndicator = rootView.findViewById(R.id.layout_btn_count_indicator);
    layoutBtnShowPrice = rootView.findViewById(R.id.layout_btn_show_price);
    layoutBtnAutoSwitchItems = rootView.findViewById(R.id.layout_btn_auto_switch_items);
    layoutBtnAutoAddBasket = rootView.findViewById(R.id.layout_btn_auto_add_basket);
    layoutBtnAutoFocusToQuantityOnProductDetailScreen = rootView.findViewById(R.id.layout_btn_auto_focus_to_quantity_on_product_detail_screen);
    layoutBtnAutoCloseProductDetailAfterBasketOperation = rootView.findViewById(R.id.layout_btn_auto_close_product_detail_after_basket_operation);
    layoutBtnAutoCloseScannerAfterItemFound = rootView.findViewById(R.id.layout_btn_auto_close_scanner_after_item_found);
    layoutRecentlyPurchasedSetting = rootView.findViewById(R.id.layout_recently_purchased_setting);
    layoutBtnFavoriteItems = rootView.findViewById(R.id.layout_btn_favorite_items);
    layoutBtnPurchasedItems = rootView.findViewById(R.id.layout_btn_purchased_items);
    layoutBtnOrders = rootView.findViewById(R.id.layout_btn_orders);
    layoutBtnInvoices = rootView.findViewById(R.id.layout_btn_invoices);
    layoutBtnAllUpdate = rootView.findViewById(R.id.layout_btn_all_update);
    layoutBtnCheckUpdates = rootView.findViewById(R.id.layout_btn_check_updates);
    layoutBtnDownloadImages = rootView.findViewById(R.id.layout_btn_download_images);
    layoutBtnPrivacyPolicy = rootView.findViewById(R.id.layout_btn_privacy_policy);
    layoutBtnContact = rootView.findViewById(R.id.layout_btn_contact);
    layoutLogout = rootView.findViewById(R.id.layout_logout);
    openWebSite = rootView.findViewById(R.id.open_web_site);
    openDebugPanel = rootView.findViewById(R.id.open_debug_panel);
    clearImageCache = rootView.findViewById(R.id.clear_image_cache);
    txtAppVersion = rootView.findViewById(R.id.txt_app_version);
  }

  /**
   * The cast throws ClassCastException when the view is not a ScrollView, so only the root of
   * more_option, or a view of the same kind, may be passed.
   */
  public static MoreOptionBinding bind(View rootView)
  {
    return new MoreOptionBinding((ScrollView)rootView);
  }

  public static MoreOptionBinding inflate(LayoutInflater inflater)
  {
    // With no parent the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  public static MoreOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // Inflating with attachToRoot false still lets the parent supply layout params; the root is
    // then added by hand, so bind receives the root itself rather than the parent that an
    // attaching inflate would return.
    View root = inflater.inflate(R.layout.more_option, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public ScrollView getRoot()
  {
    return this.rootView;
  }
}
