package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.aldatix.models.Direction;

/**
 * Safe Args holder of the navigation argument "params", the Direction that every route to this
 * screen puts under that key.
 */
public class PreOrderCampaignLinesFragmentArgs implements NavArgs {
   private Direction params;

   private PreOrderCampaignLinesFragmentArgs() {
   }

   @NonNull
   public static PreOrderCampaignLinesFragmentArgs fromBundle(@NonNull Bundle bundle) {
      PreOrderCampaignLinesFragmentArgs args = new PreOrderCampaignLinesFragmentArgs();
      // The class loader must be set before the Parcelable Direction is read.
      bundle.setClassLoader(PreOrderCampaignLinesFragmentArgs.class.getClassLoader());
      if (!bundle.containsKey("params")) {
         throw new IllegalArgumentException("Required argument \"params\" is missing and does not have an android:defaultValue");
      }
      args.params = bundle.getParcelable("params");
      if (args.params == null) {
         throw new IllegalArgumentException("Argument \"params\" is marked as non-null but was passed a null value.");
      }
      return args;
   }

   @NonNull
   public Direction getParams() {
      return params;
   }

   @NonNull
   public Bundle toBundle() {
      Bundle bundle = new Bundle();
      bundle.putParcelable("params", params);
      return bundle;
   }

   @NonNull
   public Builder toBuilder() {
      return new Builder(this);
   }

   /** Reads the campaign header number that the routes carry inside the Direction. */
   public static final class Builder {
      private final Direction params;

      public Builder(@NonNull PreOrderCampaignLinesFragmentArgs original) {
         this.params = original.params;
      }

      public String getHeaderNo() {
         return params.getHeaderNo();
      }

      @NonNull
      public PreOrderCampaignLinesFragmentArgs build() {
         PreOrderCampaignLinesFragmentArgs args = new PreOrderCampaignLinesFragmentArgs();
         args.params = params;
         return args;
      }
   }
}
