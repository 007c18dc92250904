package com.aldatix.order;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.aldatix.models.Direction;

/**
 * Safe Args holder of the navigation argument "params", the Direction that every route to this
 * screen puts under that key (the screen reads it as direction).
 */
public class OrderDetailsFragmentArgs implements NavArgs {
   private Direction direction;

   private OrderDetailsFragmentArgs() {
   }

   @NonNull
   public static OrderDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
      OrderDetailsFragmentArgs args = new OrderDetailsFragmentArgs();
      // The class loader must be set before the Parcelable Direction is read.
      bundle.setClassLoader(OrderDetailsFragmentArgs.class.getClassLoader());
      if (!bundle.containsKey("params")) {
         throw new IllegalArgumentException("Required argument \"params\" is missing and does not have an android:defaultValue");
      }
      args.direction = bundle.getParcelable("params");
      if (args.direction == null) {
         throw new IllegalArgumentException("Argument \"params\" is marked as non-null but was passed a null value.");
      }
      return args;
   }

   @NonNull
   public Direction getDirection() {
      return direction;
   }

   @NonNull
   public Bundle toBundle() {
      Bundle bundle = new Bundle();
      bundle.putParcelable("params", direction);
      return bundle;
   }
}
