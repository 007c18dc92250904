/*
 * Keeps one process-wide set of SimpleDateFormat objects for a single locale: one for hours and
 * minutes, and one for each separate time and date part. Companion.init must run before
 * Companion.getInstance. init builds a DateFormats for the given locale and stores it in the
 * static field, and getInstance throws UninitializedPropertyAccessException while that field is
 * still null. Calling init again replaces the shared set, while references taken earlier keep the
 * old locale.
 */
package com.aldatix.shared.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DateFormats {

    /**
     * Public and writable, so it can also be replaced directly or through setInstance. Every
     * getter result comes from whichever object is stored here.
     */
    public static DateFormats instance;
    public static final Companion Companion = new Companion(null);

    @NotNull
    private final Locale locale;
    @NotNull
    private final SimpleDateFormat timeFormat;
    @NotNull
    private final SimpleDateFormat minuteFormat;
    @NotNull
    private final SimpleDateFormat hourFormat;
    @NotNull
    private final SimpleDateFormat dayFormat;
    @NotNull
    private final SimpleDateFormat monthFormat;
    @NotNull
    private final SimpleDateFormat yearFormat;

    /**
     * These formatters are shared by every caller, and SimpleDateFormat is not synchronized, so
     * use from several threads needs outside coordination.
     */
    @NotNull
    public final SimpleDateFormat getDayFormat() {
        return dayFormat;
    }

    @NotNull
    public final SimpleDateFormat getMonthFormat() {
        return monthFormat;
    }


    @NotNull
    public final SimpleDateFormat getYearFormat() {
        return yearFormat;
    }

    /**
     * Every pattern yields zero-padded two-digit fields except the year: day 5 formats as "05",
     * and hour 9 with minute 7 formats as "09:07".
     */
    public DateFormats(Locale locale) {
        Intrinsics.checkNotNullParameter(locale, "locale");
        this.locale = locale;
        this.timeFormat = new SimpleDateFormat("HH:mm", this.locale);
        this.minuteFormat = new SimpleDateFormat("mm", this.locale);
        this.hourFormat = new SimpleDateFormat("HH", this.locale);
        this.dayFormat = new SimpleDateFormat("dd", this.locale);
        this.monthFormat = new SimpleDateFormat("MM", this.locale);
        this.yearFormat = new SimpleDateFormat("yyyy", this.locale);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void init(@NotNull Locale locale) {
            Intrinsics.checkNotNullParameter(locale, "locale");
            this.setInstance(new DateFormats(locale));
        }

        @NotNull
        public final DateFormats getInstance() {
            DateFormats current = instance;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
            }
            return current;
        }

        public final void setInstance(@NotNull DateFormats  value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            instance = value;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


}
