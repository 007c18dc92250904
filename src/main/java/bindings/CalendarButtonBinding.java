/*
 * Keeps one day button's label, date, selection and colours in fields. Every setter except the
 * date's marks the binding dirty and schedules a rebind, and executeBindings then writes the label
 * text, the text colour and the background. The selection decides which colours are shown: the
 * given ones while selected, otherwise the label's text colour read at construction and a
 * transparent background.
 */
package bindings;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldatix.R;

import java.util.Date;

/**
 * Data binding of layout component_calendar_button, one day of EdfCalendarWeekdaySelection's week
 * strip: its label (variable "day"), the date it stands for ("date"), and while selected the given
 * background and text colours ("selected", "backgroundColor", "textColor").
 */
public class CalendarButtonBinding extends ViewDataBinding {
  /**
   * The only variable ids setVariable accepts; any other id returns false.
   */
  private static final int BR_BACKGROUND_COLOR = 1, BR_DATE = 4, BR_DAY = 5, BR_SELECTED = 9, BR_TEXT_COLOR = 10;
  public final TextView label;
  /**
   * Read from the label before any binding runs; it is the colour restored whenever the day is not
   * selected.
   */
  private final int defaultTextColor;
  private boolean selectedState;
  /**
   * The text colour starts equal to the label's own colour and the background starts transparent,
   * so a day selected without colours being set looks unchanged.
   */
  private int backgroundColorValue = Color.TRANSPARENT;
  private int textColorValue;
  private Date dateValue;
  private String labelValue = "";

  private boolean dirty = true;

  public CalendarButtonBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    label = root.findViewById(R.id.calendar_day_label);
    defaultTextColor = textColorValue = label.getCurrentTextColor();
    setRootTag(root);
    invalidateAll();
  }

  public void setSelectedState(boolean selected) {
    selectedState = selected;
    invalidateAll();
  }

  public void setBackgroundColorValue(int color) {
    backgroundColorValue = color;
    invalidateAll();
  }

  public void setTextColorValue(int color) {
    textColorValue = color;
    invalidateAll();
  }

  public Date getDate() {
    return dateValue;
  }

  /**
   * Does not invalidate, because executeBindings never shows the date; it is only kept for
   * getDate.
   */
  public void setDateValue(Date date) {
    dateValue = date;
  }

  public String getLabel() {
    return labelValue;
  }

  public void setLabel(String day) {
    labelValue = day;
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch (variableId) {
      // The colours and the selection are unboxed, so a null Integer or Boolean throws
      // NullPointerException.
      case BR_BACKGROUND_COLOR: setBackgroundColorValue((Integer) variable); return true;
      case BR_DATE: setDateValue((Date) variable); return true;
      case BR_DAY: setLabel((String) variable); return true;
      case BR_SELECTED: setSelectedState((Boolean) variable); return true;
      case BR_TEXT_COLOR: setTextColorValue((Integer) variable); return true;
      default: return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirty = true;
    }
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirty = false;
    }
    label.setText(labelValue);
    // Example: selected with a white text colour and a blue background, the day shows white on
    // blue. Deselecting restores the default text colour and a transparent background but keeps
    // the stored colours for the next selection.
    label.setTextColor(selectedState ? textColorValue : defaultTextColor);
    getRoot().setBackgroundColor(selectedState ? backgroundColorValue : Color.TRANSPARENT);
  }
}
