/*
 * Fills a LinearLayout with a row of small icons describing an item and reports how many it
 * counted. renderItemAttributes clears the layout and adds fixed icons for the promotion,
 * sold-to-customer and liked flags. It then adds one remotely loaded icon per attribute, in
 * sortOrder order, and stops once the count passes six. Every icon goes through addAttributeIcon,
 * which sizes, tints and spaces it. The two static methods on the outer class both forward to the
 * companion with identical arguments.
 */
package app.ui.attributes;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.ui.keyboard.DimensionUtils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.aldatix.R;
import com.aldatix.managers.ImageLoader;
import com.aldatix.models.Item;
import com.aldatix.models.ItemAttribute;
import com.aldatix.models.LastPrice;
import com.aldatix.shared.utils.Utils;

import io.realm.RealmList;
import io.realm.RealmResults;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

/**
 * Renders item attribute icons into a given layout.
 */
public abstract class ItemAttributeBinder {
    /** Singleton instance. */
    public static final Companion Companion = new Companion(null);

    /** Kotlin callers name the class: the companion's renderItemAttributes. */
    public static int renderItemAttributes(Context context, Item item, LastPrice lastPrice, LinearLayout layoutItemAttributes, float f) {
        return Companion.renderItemAttributes(context, item, lastPrice, layoutItemAttributes, f);
    }

    /** The same icons, under the name the campaign lines' last price row uses. */
    public static int bindLastPrice(Context context, Item item, LastPrice lastPrice, LinearLayout layout, float f) {
        return Companion.renderItemAttributes(context, item, lastPrice, layout, f);
    }

    /**
     * Companion providing attribute rendering.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /** Render attributes for an item inside a linear layout and return count. */
        public final int renderItemAttributes(Context context, Item item, LastPrice lastPrice, LinearLayout layoutItemAttributes, float f) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(layoutItemAttributes, "layoutItemAttributes");
            // Clearing first means repeated calls on the same layout replace the old icons instead
            // of adding to them.
            layoutItemAttributes.removeAllViews();
            int i = 0;
            if (Intrinsics.areEqual(item.getHasPromotion(), Boolean.TRUE)) {
                // The promotion icon always uses 16 dp and ignores the size f that the other icons
                // get.
                addAttributeIcon(context, null, R.drawable.ic_promotion, layoutItemAttributes, R.color.promotion_tint, 16.0f);
                i = 1;
            }
            if (item.isSoldToCustomer()) {
                LastPrice lastSoldPrice = lastPrice;
                // The tint comes from the last price date; a null lastPrice passes a null date to
                // getTimeHasPassedColor.
                addAttributeIcon(context, null, R.drawable.ic_sold_to_customer, layoutItemAttributes, Utils.Companion.getTimeHasPassedColor(lastSoldPrice != null ? lastSoldPrice.getDate() : null), f);
                i++;
            }
            if (item.isLiked()) {
                addAttributeIcon(context, null, R.drawable.ic_liked, layoutItemAttributes, R.color.liked_tint, f);
                i++;
            }
            RealmResults<ItemAttribute> realmResults = null;
            RealmList<ItemAttribute> attributes = item.getAttributes();
            if (attributes != null) {
                realmResults = attributes.sort("sortOrder");
            }
            // A null attribute list makes this check throw instead of being treated as an empty
            // list.
            Intrinsics.checkNotNull(realmResults);
            for (IndexedValue indexedValue : CollectionsKt.withIndex(realmResults)) {
                // i2 is the count including this attribute. With promotion and liked set (i = 2),
                // the attributes at i2 = 3 to 6 are added, which is four attributes. The fifth
                // gives 7 and returns 7 without being drawn, so a result of 7 means the row was
                // cut short.
                int i2 = i + 1;
                // Stop once more than six icons would be shown
                if (i2 > 6) {
                    return i2;
                }
                addAttributeIcon(context, (ItemAttribute) indexedValue.getValue(), 0, layoutItemAttributes, 0, f);
                i = i2;
            }
            return i;
        }

        /**
         * Draws the bundled drawable i when it is positive, and otherwise the attribute's
         * visualUrl through ImageLoader. f is the icon side in dp, and i2 is an optional color
         * resource for tinting.
         */
        private final void addAttributeIcon(Context context, ItemAttribute itemAttribute, int i, LinearLayout linearLayout, int i2, float f) {
            AppCompatImageView appCompatImageView = new AppCompatImageView(context);
            if (i > 0) {
                appCompatImageView.setImageResource(i);
            } else if (itemAttribute != null) {
                ImageLoader.Companion imageLoader = ImageLoader.Companion;
                String visualUrl = itemAttribute.getVisualUrl();
                Intrinsics.checkNotNull(visualUrl);
                imageLoader.load(appCompatImageView, visualUrl, itemAttribute.getAttributeDrawable());
            }
            // The view is added before sizing because addView without parameters gives it the
            // layout's default LayoutParams, which the next lines then change.
            linearLayout.addView(appCompatImageView);
            appCompatImageView.requestLayout();
            appCompatImageView.getLayoutParams().height = DimensionUtils.INSTANCE.dpToPx(f, context);
            appCompatImageView.getLayoutParams().width = DimensionUtils.INSTANCE.dpToPx(f, context);
            if (i2 > 0) {
                // SRC_IN keeps the icon's shape and fills it with the tint color; attribute icons
                // pass 0 and keep their own colors.
                appCompatImageView.setColorFilter(ContextCompat.getColor(context, i2), PorterDuff.Mode.SRC_IN);
            }
            // New LinearLayout params copy the size just set and add a 12 dp gap after each icon.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(appCompatImageView.getLayoutParams().width, appCompatImageView.getLayoutParams().height);
            layoutParams.setMargins(0, 0, DimensionUtils.INSTANCE.dpToPx(12.0f, context), 0);
            appCompatImageView.setLayoutParams(layoutParams);
        }
    }
}
