package cn.welravia.pls.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Command-line entry point: boots the app inside Robolectric with the stub server (no surefire involved).
 *   mvn -B -o test-compile exec:exec@run -Dapp.commands="dump;click ID;shot"
 *   printf 'dump\nclick ID\nquit\n' | mvn -B -o -q test-compile exec:exec@run
 */
public final class RunApp {
    public static void main(String[] args) {
        // Set only when absent, so a -Drobolectric.usePreinstrumentedJars given on the command
        // line still wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Runs LaunchApp as a JUnit test so AppRunner's setup applies; failures are collected, not
        // thrown.
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app run OK" : "app run FAILED");
        // Robolectric's "SDK 35 Main Thread" is a non-daemon thread that never ends: exit explicitly
        // (otherwise exec:java waits for it forever).
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
