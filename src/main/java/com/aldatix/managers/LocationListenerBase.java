/*
 * Abstract base for Android LocationListener implementations that adds an empty companion holder
 * and a mutable static enabled flag, true by default, shared by every subclass.
 */
package com.aldatix.managers;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.location.LocationListener;

public abstract class LocationListenerBase implements LocationListener {

    public static final LocationListenerBaseCompanion companion = new LocationListenerBaseCompanion(null);

    public static final class LocationListenerBaseCompanion {

        public LocationListenerBaseCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private LocationListenerBaseCompanion() {
        }
    }
    public static boolean enabled = true;
}
