/*
 * Handles taps by loading the button's press animation into the activity's shared animation field
 * and starting it. A ButtonAnimationListener does the actual server toggle once the animation
 * starts.
 */
package com.obrerel.vncserver;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

final class AnimatedClickListener implements View.OnClickListener {
    MainActivity activity;

    AnimatedClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        Button button = activity.findViewById(R.id.button);
        activity.animation = AnimationUtils.loadAnimation(activity, R.anim.button_press);
        activity.animation.setAnimationListener(new ButtonAnimationListener(this, button));
        button.startAnimation(activity.animation);
    }
}
