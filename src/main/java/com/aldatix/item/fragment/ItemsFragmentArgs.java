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
      // The search tab is opened without "params": it gets an empty Direction.
      args.params = bundle.containsKey("params") ? bundle.getParcelable("params") : new Direction();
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
