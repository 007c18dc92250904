/*
 * Maps data-binding layout ids and view tags to the binding classes of three layouts, and maps
 * bound-field ids to their names. Static tables are filled once, when the class loads. layoutIds
 * turns a layout resource id into a local index from 1 to 3, TagToLayoutId turns a tag string back
 * into the layout id, and BrIdNames turns ids 0 to 10 into field names. getDataBinder uses the
 * local index to choose which tag to expect and which binding to build. collectDependencies
 * returns one further mapper, the library's base-adapters mapper.
 */
package com.aldatix.libraries.ui;

import com.aldatix.R;

import bindings.CalendarBinding;
import bindings.CalendarButtonBinding;
import databinding.EdfButtonBinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
   /**
    * Keyed by layout resource id. A layout not in the table reads as 0, which getDataBinder treats
    * as unknown.
    */
   private static final SparseIntArray layoutIds = new SparseIntArray(3);

   public List collectDependencies() {
      ArrayList dependencies = new ArrayList(1);
      dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return dependencies;
   }

   public String convertBrIdToString(int brId) {
      // Returns null for an id outside 0 to 10, since the SparseArray has no entry for it.
      return (String)DataBinderMapperImpl.BrIdNames.namesById.get(brId);
   }

   public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // For example, the calendar button layout gives 2, which enters the first branch, skips the
      // second and requires the tag "layout/component_calendar_button_0".
      int localId = layoutIds.get(layoutId);
      if (localId > 0) {
         Object tag = view.getTag();
         // A known layout whose root view has no tag cannot be matched, so this throws instead of
         // returning null.
         if (tag == null) {
            throw new RuntimeException("view must have a tag");
         }

         if (localId != 1) {
            if (localId != 2) {
               if (localId != 3) {
                  // Only a positive index other than 1, 2 or 3 lands here, and the table as filled
                  // holds none.
                  return null;
               }

               if ("layout/component_edfbutton_0".equals(tag)) {
                  return new EdfButtonBinding(component, view);
               }

               // A known layout with a different tag is an error, not a miss, and the exception
               // reports the tag that was received.
               throw new IllegalArgumentException("The tag for component_edfbutton is invalid. Received: " + tag);
            }

            if ("layout/component_calendar_button_0".equals(tag)) {
               return new CalendarButtonBinding(component, view);
            }

            throw new IllegalArgumentException("The tag for component_calendar_button is invalid. Received: " + tag);
         }

         if ("layout/component_calendar_0".equals(tag)) {
            return new CalendarBinding(component, view);
         }

         throw new IllegalArgumentException("The tag for component_calendar is invalid. Received: " + tag);
      } else {
         return null;
      }
   }

   /**
    * Returns 0 for a null or unknown tag, the same value the layoutIds table gives for an unknown
    * layout.
    */
   public int getLayoutId(String tag) {
      if (tag == null) {
         return 0;
      } else {
         Integer layoutId = (Integer)DataBinderMapperImpl.TagToLayoutId.idsByTag.get(tag);
         return layoutId == null ? 0 : layoutId;
      }
   }

   /**
    * Checks that the first view has a tag only when the layout is known. It returns null in every
    * case, so none of the three layouts is bound from a view array here.
    */
   public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      if (views != null && views.length != 0 && layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
         throw new RuntimeException("view must have a tag");
      }
      return null;
   }

   static {
      layoutIds.put(R.layout.component_calendar, 1);
      layoutIds.put(R.layout.component_calendar_button, 2);
      layoutIds.put(R.layout.component_edfbutton, 3);
   }

   private abstract static class BrIdNames {
      static final SparseArray namesById = new SparseArray(11);

      static {
         namesById.put(0, "_all");
         namesById.put(1, "backgroundColor");
         namesById.put(2, "calendarState");
         namesById.put(3, "currentMonth");
         namesById.put(4, "date");
         namesById.put(5, "day");
         namesById.put(6, "dayName");
         namesById.put(7, "dayNames");
         namesById.put(8, "model");
         namesById.put(9, "selected");
         namesById.put(10, "textColor");
      }
   }

   private abstract static class TagToLayoutId {
      static final HashMap idsByTag = new HashMap(3);

      static {
         idsByTag.put("layout/component_calendar_0", R.layout.component_calendar);
         idsByTag.put("layout/component_calendar_button_0", R.layout.component_calendar_button);
         idsByTag.put("layout/component_edfbutton_0", R.layout.component_edfbutton);
      }
   }
}
