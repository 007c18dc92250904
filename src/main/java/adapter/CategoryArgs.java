package adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

/**
 * Safe Args holder of categoriesFragment's argument: the parent category whose subcategories are
 * shown, null for the top level. The routes put it under "parentCategoryId".
 */
public class CategoryArgs implements NavArgs {
   private String categoryId;

   private CategoryArgs() {
   }

   @NonNull
   public static CategoryArgs fromBundle(@NonNull Bundle bundle) {
      CategoryArgs args = new CategoryArgs();
      bundle.setClassLoader(CategoryArgs.class.getClassLoader());
      args.categoryId = bundle.getString("parentCategoryId");
      return args;
   }

   @Nullable
   public String getCategoryId() {
      return categoryId;
   }

   @NonNull
   public Bundle toBundle() {
      Bundle bundle = new Bundle();
      bundle.putString("parentCategoryId", categoryId);
      return bundle;
   }
}
