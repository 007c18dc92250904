/*
 * Holds a single lazily created AppSingleton in a static field that is reached through a static
 * getter and setter pair. getInstance on the class forwards to the Companion's getInstance. That
 * method creates the object on the first call and returns the stored one after that. The class
 * declares no instance fields, so the object carries no state of its own.
 */
package com.aldatix.shared.utils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class AppSingleton {

   private static AppSingleton instance = null;
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    public static final AppSingleton access$getInstance$cp() {
        return instance;
    }

    public static final void access$setInstance$cp(AppSingleton value) {
        instance = value;
    }

    /** The instance, for Kotlin callers (the nested class Companion hides the field from them). */
    public static AppSingleton getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        @NotNull
        public final AppSingleton getInstance() {
            if (AppSingleton.access$getInstance$cp() == null) {
                AppSingleton.access$setInstance$cp(new AppSingleton());
            }

            return AppSingleton.access$getInstance$cp();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
