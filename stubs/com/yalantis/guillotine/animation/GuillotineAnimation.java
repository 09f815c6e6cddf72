// Stand-in for Yalantis' GuillotineAnimation: a tap on the opening view shows the menu view over the
// page, a tap on the menu's own button hides it again. Start delay and action-bar view are only
// stored; there is no animation.
package com.yalantis.guillotine.animation;

import android.view.View;

public class GuillotineAnimation {
    private final View mGuillotineView;

    private GuillotineAnimation(GuillotineBuilder builder) {
        mGuillotineView = builder.guillotineView;
        // The open menu takes the taps, so they do not reach the page below it.
        mGuillotineView.setClickable(true);
        if (builder.closedOnStart) {
            mGuillotineView.setVisibility(View.GONE);
        }
        builder.openingView.setOnClickListener(v -> open());
        builder.guillotineButton.setOnClickListener(v -> close());
    }

    private void open() {
        mGuillotineView.setVisibility(View.VISIBLE);
        mGuillotineView.bringToFront();
    }

    private void close() {
        mGuillotineView.setVisibility(View.GONE);
    }

    public static class GuillotineBuilder {
        private final View guillotineView;
        private final View guillotineButton;
        private final View openingView;
        private long startDelay;
        private View actionBarView;
        private boolean closedOnStart;

        public GuillotineBuilder(View guillotineView, View guillotineButton, View openingView) {
            this.guillotineView = guillotineView;
            this.guillotineButton = guillotineButton;
            this.openingView = openingView;
        }

        public GuillotineBuilder setStartDelay(long delay) {
            startDelay = delay;
            return this;
        }

        public GuillotineBuilder setActionBarViewForAnimation(View view) {
            actionBarView = view;
            return this;
        }

        /** When true the menu starts hidden (GONE). */
        public GuillotineBuilder setClosedOnStart(boolean closed) {
            closedOnStart = closed;
            return this;
        }

        public GuillotineAnimation build() {
            return new GuillotineAnimation(this);
        }
    }
}
