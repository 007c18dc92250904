/*
 * Reads the navigation argument "params" from a Bundle into a holder and compares holders by
 * value. fromBundle is the only way to build an instance, because the constructor is private. It
 * throws when the key is absent or its value is null, so every instance it returns holds a
 * non-null Direction. equals, hashCode and toString all read through getParams, so they agree on
 * the single stored entry.
 */
package com.aldatix.item.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.aldatix.models.Direction;

import java.io.Serializable;
import java.util.HashMap;

public class ProductDetailFragmentArgs implements NavArgs {
   private final HashMap values = new HashMap();

   private ProductDetailFragmentArgs() {
   }

   @NonNull
   public static ProductDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
      ProductDetailFragmentArgs args = new ProductDetailFragmentArgs();
      // Sets the class loader before reading, so a Parcelable or Serializable Direction stored in
      // the bundle can be rebuilt with this app's classes.
      bundle.setClassLoader(ProductDetailFragmentArgs.class.getClassLoader());
      if (bundle.containsKey("params")) {
         if (Parcelable.class.isAssignableFrom(Direction.class) || Serializable.class.isAssignableFrom(Direction.class)) {
            Direction params = (Direction)bundle.get("params");
            if (params == null) {
               throw new IllegalArgumentException("Argument \"params\" is marked as non-null but was passed a null value.");
            } else {
               args.values.put("params", params);
               return args;
            }
         } else {
            throw new UnsupportedOperationException(Direction.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
         }
      } else {
         throw new IllegalArgumentException("Required argument \"params\" is missing and does not have an android:defaultValue");
      }
   }

   public Direction getParams() {
      return (Direction)this.values.get("params");
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (object != null && this.getClass() == object.getClass()) {
         ProductDetailFragmentArgs other = (ProductDetailFragmentArgs)object;
         // Two instances differ if only one holds the key. Otherwise their values are compared,
         // and two null params count as equal.
         if (this.values.containsKey("params") != other.values.containsKey("params")) {
            return false;
         } else {
            if (this.getParams() != null) {
               if (!this.getParams().equals(other.getParams())) {
                  return false;
               }
            } else if (other.getParams() != null) {
               return false;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   public int hashCode() {
      int paramsHash = 0;
      if (this.getParams() != null) {
         paramsHash = this.getParams().hashCode();
      }

      // The hash is 31 plus the params hash, or 31 when params is null. Equal params give equal
      // hashes, so this stays consistent with equals.
      return 1 * 31 + paramsHash;
   }

   public String toString() {
      return "ProductDetailFragmentArgs{params=" + this.getParams() + "}";
   }
}
