/*
 * Data binding for the calendar component. The weekday names, month title and state are set
 * directly or through setVariable and kept in fields. Each setter marks the binding dirty and
 * schedules a rebind, and executeBindings then writes all three at once: the names into seven text
 * views, the title, and the visibility of four sections chosen by the state. The seven day
 * bindings are built from the included views at construction, and at the end of each pass they are
 * rebound as children, so a pass here also refreshes the day buttons. The dirty flag is read and
 * written only under the binding's lock.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldatix.R;
import com.aldatix.libraries.ui.components.selections.calendar_weekday_selection.CalendarState;
import com.aldatix.libraries.ui.components.selections.calendar_weekday_selection.WeekdayLabels;
import com.aldatix.libraries.ui.components.selections.calendar_weekday_selection.calendar_card.CalendarCardView;

/**
 * Data binding of layout component_calendar (EdfCalendarWeekdaySelection): the weekday names
 * (variable "dayNames"), the month title ("currentMonth") and the state ("calendarState"), which
 * shows the week strip while Weekly and the month bar with the date picker while Monthly. The seven
 * days are the included component_calendar_button bindings.
 */
public class CalendarBinding extends ViewDataBinding {
  /**
   * The only variable ids setVariable accepts; any other id returns false.
   */
  private static final int BR_CALENDAR_STATE = 2, BR_CURRENT_MONTH = 3, BR_DAY_NAMES = 7;
  /**
   * Entry i of DAY_IDS and of DAY_NAME_IDS belongs to day i + 1; both hold seven ids, matching the
   * loops' bound of 7.
   */
  private static final int[] DAY_IDS = {R.id.calendar_day1, R.id.calendar_day2, R.id.calendar_day3,
      R.id.calendar_day4, R.id.calendar_day5, R.id.calendar_day6, R.id.calendar_day7};
  private static final int[] DAY_NAME_IDS = {R.id.calendar_day_name1, R.id.calendar_day_name2, R.id.calendar_day_name3,
      R.id.calendar_day_name4, R.id.calendar_day_name5, R.id.calendar_day_name6, R.id.calendar_day_name7};
  public final CalendarButtonBinding day1, day2, day3, day4, day5, day6, day7;
  public final TextView tvWeek;
  public final TextView weekTitle;
  public final TextView planToggle;
  public final View previousButton;
  public final View nextButton;
  public final CalendarCardView datePicker;
  private final CalendarButtonBinding[] days;
  private final View weekNames, weekStrip, monthBar;
  private final TextView monthTitle;
  private WeekdayLabels weekdayLabels;
  private String monthTitleValue;
  /**
   * Starts as Weekly, so the first pass shows the week strip even before a state is set.
   */
  private CalendarState calendarState = CalendarState.Weekly;

  /**
   * Starts true, so hasPendingBindings reports work before the first executeBindings.
   */
  private boolean dirty = true;

  public CalendarBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    days = new CalendarButtonBinding[7];
    // Each included day view gets its own child binding, which looks up its label at once, so all
    // seven day ids must exist in the layout.
    for (int i = 0; i < 7; i++) days[i] = new CalendarButtonBinding(component, root.findViewById(DAY_IDS[i]));
    day1 = days[0]; day2 = days[1]; day3 = days[2]; day4 = days[3]; day5 = days[4]; day6 = days[5]; day7 = days[6];
    tvWeek = root.findViewById(R.id.calendar_week_number);
    weekTitle = root.findViewById(R.id.calendar_week_title);
    planToggle = root.findViewById(R.id.calendar_plan_toggle);
    previousButton = root.findViewById(R.id.calendar_previous_button);
    nextButton = root.findViewById(R.id.calendar_next_button);
    datePicker = root.findViewById(R.id.calendar_date_picker);
    weekNames = root.findViewById(R.id.calendar_week_names);
    weekStrip = root.findViewById(R.id.calendar_week_strip);
    monthBar = root.findViewById(R.id.calendar_month_bar);
    monthTitle = root.findViewById(R.id.calendar_month_title);
    // Tags the root with this binding so that DataBindingUtil can find the binding from the view
    // later.
    setRootTag(root);
    // Schedules the first pass, so the initial state is written to the views.
    invalidateAll();
  }

  public static CalendarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.component_calendar, parent, attachToParent);
  }

  /**
   * Each setter stores the value and schedules a full rebind; old and new values are not compared,
   * so setting the same value again still rebinds.
   */
  public void setWeekdayLabels(WeekdayLabels labels) {
    weekdayLabels = labels;
    invalidateAll();
  }

  public void setMonthTitle(String title) {
    monthTitleValue = title;
    invalidateAll();
  }

  public void setCalendarState(CalendarState state) {
    calendarState = state;
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch (variableId) {
      // The casts throw ClassCastException for a value of the wrong type; a null state counts as
      // not Weekly, so the month view is shown.
      case BR_CALENDAR_STATE: setCalendarState((CalendarState) variable); return true;
      case BR_CURRENT_MONTH: setMonthTitle((String) variable); return true;
      case BR_DAY_NAMES: setWeekdayLabels((WeekdayLabels) variable); return true;
      default: return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirty = true;
    }
    // Only schedules a pass, so several setters called in a row lead to a single executeBindings.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirty;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so only the setters ever trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Cleared before the views are written, so a setter called during the pass sets the flag
      // again and gets another pass.
      dirty = false;
    }
    // Null labels leave the names as they were; otherwise all() must hold at least seven entries,
    // with index 0 going to the first column.
    if (weekdayLabels != null) {
      for (int i = 0; i < 7; i++) ((TextView) getRoot().findViewById(DAY_NAME_IDS[i])).setText(weekdayLabels.all().get(i));
    }
    monthTitle.setText(monthTitleValue);
    // Example: with Monthly, weekNames and weekStrip become GONE and monthBar and datePicker
    // VISIBLE; Weekly gives the reverse.
    boolean weekly = calendarState == CalendarState.Weekly;
    weekNames.setVisibility(weekly ? View.VISIBLE : View.GONE);
    weekStrip.setVisibility(weekly ? View.VISIBLE : View.GONE);
    monthBar.setVisibility(weekly ? View.GONE : View.VISIBLE);
    datePicker.setVisibility(weekly ? View.GONE : View.VISIBLE);
    // Runs each day binding's pending work in this same pass instead of waiting for a separate
    // one.
    for (CalendarButtonBinding day : days) executeBindingsOn(day);
  }
}
