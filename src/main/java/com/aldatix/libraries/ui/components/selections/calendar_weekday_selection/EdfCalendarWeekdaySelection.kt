/*
 * Builds a week strip of seven day buttons, Monday through Sunday, plus a month-view date picker
 * that is hidden until the user switches modes. Construction reads translated labels and theme
 * colors, wires the listeners, then fills in the current week. Day-button taps and external
 * setDate calls go through setWeek and activate, which set selectedDate, notify
 * selectedDateChangedListener and, unless told not to, push the date to the picker. Dates picked
 * in the picker come back through setDate with that push turned off. The week/month toggle flips
 * calendarState and relabels itself.
 */
package com.aldatix.libraries.ui.components.selections.calendar_weekday_selection

import com.aldatix.R
import bindings.CalendarBinding as CalendarWeekdayBinding
import bindings.CalendarButtonBinding as DayButton
import app.ui.keyboard.DimensionUtils
import utils.findLifecycleOwner
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.aldatix.libraries.ui.components.selections.calendar_weekday_selection.calendar_card.CalendarDates
import com.aldatix.libraries.ui.components.selections.calendar_weekday_selection.calendar_card.CommonUtils
import com.aldatix.libraries.ui.components.selections.calendar_weekday_selection.calendar_card.DaySelection
import com.aldatix.libraries.ui.components.selections.calendar_weekday_selection.calendar_card.OnDateSelectedListener
import com.aldatix.libraries.ui.components.selections.calendar_weekday_selection.calendar_card.OnMonthChangedListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.properties.Delegates

class EdfCalendarWeekdaySelection @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var binding : CalendarWeekdayBinding = CalendarWeekdayBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private val btn1 get()       = binding.day1
    private val btn2 get()       = binding.day2
    private val btn3 get()       = binding.day3
    private val btn4 get()       = binding.day4
    private val btn5 get()       = binding.day5
    private val btn6 get()       = binding.day6
    private val btn7 get()       = binding.day7
    private val tvWeek get()     = binding.tvWeek

    val datePicker       get()   = binding.datePicker

    // Kotlin runs property initializers in declaration order, so this array is built only after
    // binding is inflated; moving it above binding would read the day buttons before they exist.
    val buttons = arrayOf(btn1, btn2, btn3, btn4, btn5, btn6, btn7)
    var selectedDate: Date = Date()
    var selectedMonth: Date = Date()
    var calendarState: CalendarState = CalendarState.Weekly

    private val tz: TimeZone = TimeZone.getDefault()

    var calendarStateChangedListener: ((CalendarState) -> Unit)? = null
    var selectedDateChangedListener:  ((Date) -> Unit)? = null
    var selectedMonthChangedListener: ((Date) -> Unit)? = null

    // Holds a color resource id, not a color. It is read through ContextCompat.getColor, and
    // reading it before init assigns it throws.
    var colorPrimary by Delegates.notNull<Int>()
    val colorTypedValuePrimary = TypedValue()
    var colorOnPrimary by Delegates.notNull<Int>()
    val colorTypedValueOnPrimary = TypedValue()

    // Default toggle labels, replaced in init when the layout sets the matching attributes.
    var weeklyPlanTranslation = "Weekly Plan"
    var monthlyPlanTranslation = "Monthly Plan"

    init {
        binding.lifecycleOwner = findLifecycleOwner(this)

        context.obtainStyledAttributes(
            attrs,
            R.styleable.EdfCalendarWeekdaySelection,
            0, 0
        ).apply {
            // Only the inner typed array is read for the three strings. Each typed array is
            // recycled after use.
            if (attrs != null) {
                context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.EdfCalendarWeekdaySelection,
                    0,
                    0,
                ).apply {
                    getString(R.styleable.EdfCalendarWeekdaySelection_weekTranslation)?.let { weekTitle -> binding.weekTitle.text = weekTitle }
                    getString(R.styleable.EdfCalendarWeekdaySelection_monthlyPlan)?.let { monthlyPlan -> monthlyPlanTranslation = monthlyPlan }
                    getString(R.styleable.EdfCalendarWeekdaySelection_weeklyPlan)?.let { weeklyPlan -> weeklyPlanTranslation = weeklyPlan }
                    recycle()
                }
            }
        }.recycle()

        // Takes the weekday abbreviations starting at Monday, so index 0 labels the first button
        // and the labels line up with the Monday-first week that setWeek lays out.
        val weekDays = CommonUtils.getWeekDaysAbbreviation(
            Calendar.MONDAY,
            resources.configuration)
        binding.setWeekdayLabels(
            WeekdayLabels(
                weekDays[0],
                weekDays[1],
                weekDays[2],
                weekDays[3],
                weekDays[4],
                weekDays[5],
                weekDays[6],
            )
        )

        context.theme?.resolveAttribute(
            R.attr.colorPrimary,
            colorTypedValuePrimary,
            true
        )
        // Colors must be resolved before setWeek runs below, because setWeek calls activate, which
        // reads both color fields.
        colorPrimary = colorTypedValuePrimary.resourceId

        context.theme?.resolveAttribute(
            R.attr.colorOnPrimary,
            colorTypedValueOnPrimary,
            true
        )
        colorOnPrimary = colorTypedValueOnPrimary.resourceId

        setListeners()
        datePicker.visibility = View.GONE

        // Shows the current week. With no date given, activate takes the matching button's own
        // date and pushes it to the picker.
        setWeek(false, null)
        updateCalendarMode()
    }

    // Clears the selection on every button, then marks and recolors only the button that matches.
    // selectedDate comes from specificDate when one is given, and otherwise from the button's
    // stored date, which must not be null. The listener is notified in every case, but the picker
    // is only updated when preventFireDateSelection is false.
    private fun activate(button: DayButton, specificDate: Date?, preventFireDateSelection: Boolean = false) {
        buttons.forEach {
            it.setSelectedState(false)
            if (it == button) {
                it.setSelectedState(true)
                it.setBackgroundColorValue(ContextCompat.getColor(context, colorPrimary))
                it.setTextColorValue(ContextCompat.getColor(context, colorOnPrimary))
            }
        }

        selectedDate =
            if (specificDate != null) specificDate
            else button.getDate()!!

        if (!preventFireDateSelection) {
            val c = Calendar.getInstance()
            c.time = selectedDate
            c.firstDayOfWeek = Calendar.MONDAY

            datePicker.setSelectedDate(CalendarDates.fromCalendar(c), c)
        }

        selectedDateChangedListener?.invoke(selectedDate)
    }

    private fun setListeners() {
        btn1.root.setOnClickListener {
            activate(btn1, null)
        }

        btn2.root.setOnClickListener {
            activate(btn2, null)
        }

        btn3.root.setOnClickListener {
            activate(btn3, null)
        }

        btn4.root.setOnClickListener {
            activate(btn4, null)
        }

        btn5.root.setOnClickListener {
            activate(btn5, null)
        }

        btn6.root.setOnClickListener {
            activate(btn6, null)
        }

        btn7.root.setOnClickListener {
            activate(btn7, null)
        }

        // Each tap switches to the other state, notifies the listener before the layout changes,
        // then refreshes the toggle.
        binding.planToggle.setOnClickListener {
            calendarState = if (calendarState == CalendarState.Weekly) CalendarState.Monthly else CalendarState.Weekly
            calendarStateChangedListener?.invoke(calendarState)
            updateCalendarMode()
        }

        binding.datePicker.setOnMonthChangedListener(object : OnMonthChangedListener {
            override fun onMonthChanged(calendar: Calendar?) {
                calendar?.let {
                    // The title joins the localized month name and the year, for example "March
                    // 2024".
                    binding.setMonthTitle(
                        CommonUtils.getMonthName(calendar, resources.configuration) + " " + calendar.get(Calendar.YEAR)
                    )
                    selectedMonth = calendar.time
                    selectedMonthChangedListener?.invoke(it.time)
                }
            }
        })

        binding.previousButton.setOnClickListener {
            binding.datePicker.goBack()
        }

        binding.nextButton.setOnClickListener {
            binding.datePicker.goNext()
        }

        binding.datePicker.setOnDateSelectedListener(object : OnDateSelectedListener {
            override fun onDateSelected(date: Calendar?, daySelection: DaySelection, dates: List<CalendarDates>?) {
                // Rebuilds the picked day in the same ISO-style week setup as setWeek. Kotlin's
                // five-index set fills year, month, day, hour and minute, and the assigned value
                // sets seconds to 0.
                val c: Calendar =
                    if (Build.VERSION.SDK_INT >= 24)
                        Calendar.getInstance(Resources.getSystem().configuration.locales[0])
                    else
                        Calendar.getInstance(Resources.getSystem().configuration.locale)

                c.minimalDaysInFirstWeek = 4
                c.firstDayOfWeek = Calendar.MONDAY
                c.timeZone = tz
                c[daySelection.year, daySelection.month, daySelection.day, 0, 0] = 0
                // Passes true so the week strip follows the picker without sending the same date
                // back to it.
                setDate(c.time, true)
            }
        })
    }

    // The date used for highlighting starts as today, or as toDate when customDate is true, in
    // which case toDate must not be null. It is then moved back to the Monday of its week. For
    // example, Thursday the 12th becomes Monday the 9th, the buttons get the labels 9 to 15, and
    // the one labelled "12" is activated.
    private fun setWeek(customDate: Boolean, toDate: Date?, preventFireDateSelection: Boolean = false) {
        val sdfDays = SimpleDateFormat("d")
        sdfDays.timeZone = tz
        val sdfDate = SimpleDateFormat("ddMMyyyy")
        sdfDate.timeZone = tz

        val c: Calendar =
            if (Build.VERSION.SDK_INT >= 24)
                Calendar.getInstance(Resources.getSystem().configuration.locales[0])
            else
                Calendar.getInstance(Resources.getSystem().configuration.locale)

        // Monday as the first day with at least four days in the first week gives ISO 8601 week
        // numbers for the label at the end.
        c.minimalDaysInFirstWeek = 4
        c.firstDayOfWeek = Calendar.MONDAY
        c.timeZone = tz

        val calendarToHighlight = Calendar.getInstance()
        if (customDate) {
            val calendar = Calendar.getInstance()
            calendar.time = toDate!!
            c[Calendar.YEAR] = calendar.get(Calendar.YEAR)
            c[Calendar.MONTH] = (calendar.get(Calendar.MONTH))
            c[Calendar.DAY_OF_MONTH] = calendar.get(Calendar.DAY_OF_MONTH)

            calendarToHighlight[Calendar.YEAR] = calendar[Calendar.YEAR]
            calendarToHighlight[Calendar.MONTH] = calendar[Calendar.MONTH]
            calendarToHighlight[Calendar.DAY_OF_MONTH] = calendar[Calendar.DAY_OF_MONTH]
        }

        // Only the day-of-month number is kept, so buttons are matched by their visible label.
        val strToday = sdfDays.format(calendarToHighlight.time)

        // Walk the week from Monday, labelling each button and activating the one matching the highlighted day
        calendarToHighlight.firstDayOfWeek = Calendar.MONDAY
        // With firstDayOfWeek set to Monday, setting DAY_OF_WEEK to MONDAY stays inside the
        // current week rather than jumping ahead.
        calendarToHighlight[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        for (i in 0..6) {
            buttons[i].setLabel(sdfDays.format(calendarToHighlight.time))
            // Formatting to day, month and year and then parsing back drops the time of day, so
            // each button stores midnight of its date in tz.
            buttons[i].setDateValue(sdfDate.parse(sdfDate.format(calendarToHighlight.time)))
            // strToday holds only digits, so used as a format pattern it comes back unchanged. The
            // comparison is simply the highlighted day number against the button label.
            val currentDateSelected = String.format(strToday, calendarToHighlight.time)
            if (currentDateSelected == buttons[i].getLabel())
                activate(buttons[i], toDate, preventFireDateSelection)
            calendarToHighlight.add(Calendar.DATE, 1)
        }
        tvWeek.text = " "+c[Calendar.WEEK_OF_YEAR]
    }

    // The toggle always names the mode the user can switch to, so it reads "Monthly Plan" while
    // the weekly view is shown, and the other way round.
    private fun updateCalendarMode() {
        binding.setCalendarState(calendarState)
        when (calendarState) {
            CalendarState.Weekly -> binding.planToggle.text = monthlyPlanTranslation
            CalendarState.Monthly -> binding.planToggle.text = weeklyPlanTranslation
        }
        binding.planToggle.text = DimensionUtils.formatText(binding.planToggle.text.toString())
        binding.planToggle.setTextColor(ContextCompat.getColor(context, colorPrimary))
    }

    // Jumps the strip to the week containing customDate and also moves the picker to it.
    fun setDate(customDate: Date) {
        setWeek(true, customDate)
    }

    // When preventFireDateSelection is true, the strip and selectedDate update but the picker is
    // left as it is.
    fun setDate(customDate:  Date, preventFireDateSelection: Boolean) {
        setWeek(true, customDate, preventFireDateSelection)
    }

    fun setWeekTranslation(translation: String) {
        binding.weekTitle.text = translation
    }
}
