package com.aldatix.libraries.ui.managers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public abstract class ViewAnimations {
    public static final ViewAnimationsCompanion companion = new ViewAnimationsCompanion(null);

    public static final class ViewAnimationsCompanion {
        public ViewAnimationsCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Instantly collapses and fades out {@code v}.
         * Performs no animation.
         * Sets visibility to {@link View#GONE}, alpha to 0f, and translationY to the view height.
         */
        public final void hide(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            v.setVisibility(View.GONE);
            // Matches the end state of hideAnimated(v, false). If the view has not been laid out
            // yet, getHeight() is 0 and no offset is applied.
            v.setTranslationY(v.getHeight());
            v.setAlpha(0.0f);
        }

        /**
         * Shows {@code v} with a fade-in and slide animation (200 ms).
         * @param fromTop if true, the view slides in from the top (translationY starts at -height);
         *                if false, slides in from below (translationY starts at +height).
         *                When {@code fromTop} is true the view settles at +24 px.
         */
        public final void showAnimated(View v, boolean fromTop) {
            Intrinsics.checkNotNullParameter(v, "v");
            // Made visible before animating, otherwise the fade-in would run on a hidden view.
            v.setVisibility(View.VISIBLE);
            v.setAlpha(0.0f);
            // The start offset is one view height. For example, a 120 px view starts at -120
            // (fromTop) or +120, then moves to 24 or 0.
            v.setTranslationY(fromTop ? -v.getHeight() : v.getHeight());
            // A listener is always set because the animator keeps the last one. Without it, a
            // HideOnAnimationEndListener from hideAnimated would stay attached and set GONE after
            // this show.
            v.animate().setDuration(200L).translationY(fromTop ? 24.0f : 0.0f).setListener(new ShowAnimationListener()).alpha(1.0f).start();
        }

        /**
         * Hides {@code v} with a fade-out and slide animation (200 ms), then sets visibility to
         * {@link View#GONE} once the animation ends.
         * @param fromTop if true, the view slides out to the top (translationY ends at -height);
         *                if false, slides out to the bottom (translationY ends at +height).
         */
        public final void hideAnimated(View v, boolean fromTop) {
            Intrinsics.checkNotNullParameter(v, "v");
            // Forced visible and opaque first, so the fade-out starts from a known state even if
            // the view was already hidden.
            v.setVisibility(View.VISIBLE);
            v.setAlpha(1.0f);
            v.setTranslationY(fromTop ? 24.0f : 0.0f);
            // Ends one height past its edge. GONE is applied only when the animation ends.
            v.animate().setDuration(200L).translationY(fromTop ? -v.getHeight() : v.getHeight()).setListener(new HideOnAnimationEndListener(v)).alpha(0.0f).start();
        }

        private ViewAnimationsCompanion() {}

        /**
         * Replaces any hide listener left on the animator with one that does nothing.
         */
        public static final class ShowAnimationListener extends AnimatorListenerAdapter {
            // Adds no behaviour of its own.
            ShowAnimationListener() {}
        }
        public static final class HideOnAnimationEndListener extends AnimatorListenerAdapter {
            final View view;

            HideOnAnimationEndListener(View view) {
                this.view = view;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Intrinsics.checkNotNullParameter(animation, "animation");
                // The view becomes GONE only here, after the slide and fade have run.
                view.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        }
    }
}
