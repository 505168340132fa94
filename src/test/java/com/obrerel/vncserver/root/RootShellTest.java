/*
 * Runs "echo started" then "exit 3" through su and expects the shell's exit code to reach the
 * callback as the Integer 3; result stays null until then, so waitFor polls it while pumping the
 * main looper.
 */
package com.obrerel.vncserver.root;

import static org.junit.Assert.assertEquals;

import com.obrerel.vncserver.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RootShellTest {
    private Object result;

    @Test
    public void theExitCodeOfTheQueuedCommandsReachesTheCallback() throws Exception {
        RootShell shell = new RootShell();
        shell.addCommand("echo started");
        shell.addCommand("exit 3");
        shell.execute(RuntimeEnvironment.getApplication(), new AbstractCallback() {
            public void onResult(Object exitCode) {
                result = exitCode;
            }
        });
        MainActivityTest.waitFor(() -> result != null);
        assertEquals(3, result);
    }
}
