/*
 * setupActivity takes MainActivity through create, start and resume, so the printed label and
 * enabled state are those onCreate set from /proc, before any tap.
 */
package com.obrerel.vncserver;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: does the host's part, under Robolectric, by starting MainActivity as
 * the launcher would, then prints what the screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() {
        Button button = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.button);
        System.out.println("Screen: button \"" + button.getText() + "\", " + (button.isEnabled() ? "enabled" : "disabled"));
    }
}
