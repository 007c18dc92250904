package com.aldatix.order;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.aldatix.models.Direction;

/**
 * Safe Args holder of the navigation argument "params", the Direction that every route to this
 * screen puts under that key.
 */
public class ParkedOrderDetailFragmentArgs implements NavArgs {
   private Direction params;

   private ParkedOrderDetailFragmentArgs() {
   }

   @NonNull
   public static ParkedOrderDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
      ParkedOrderDetailFragmentArgs args = new ParkedOrderDetailFragmentArgs();
      // The class loader must be set before the Parcelable Direction is read.
      bundle.setClassLoader(ParkedOrderDetailFragmentArgs.class.getClassLoader());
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
}
