/*
 * Disables the button while its press animation plays and toggles the server as the animation
 * starts. The button is enabled again when the animation ends, so it cannot be tapped again
 * mid-animation.
 */
package com.obrerel.vncserver;

import android.view.animation.Animation;
import android.widget.Button;

final class ButtonAnimationListener implements Animation.AnimationListener {
    private final Button button;

    private AnimatedClickListener parent;

    ButtonAnimationListener(AnimatedClickListener parent, Button button) {
        this.parent = parent;
        this.button = button;
    }

    public final void onAnimationEnd(Animation animation) {
        button.setEnabled(true);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        button.setEnabled(false);

        // Reaches the activity through the click listener that created this listener.
        parent.activity.toggleServer();
    }
}
