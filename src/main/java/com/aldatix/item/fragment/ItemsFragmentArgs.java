package com.aldatix.item.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.aldatix.models.Direction;

/**
 * Safe Args holder of the navigation argument "params", the Direction that every route to this
 * screen puts under that key.
 */
public class ItemsFragmentArgs implements NavArgs {
   private Direction params;

   private ItemsFragmentArgs() {
   }

   @NonNull
   public static ItemsFragmentArgs fromBundle(@NonNull Bundle bundle) {
      ItemsFragmentArgs args = new ItemsFragmentArgs();
      // The class loader must be set before the Parcelable Direction is read.
      bundle.setClassLoader(ItemsFragmentArgs.class.getClassLoader());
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
