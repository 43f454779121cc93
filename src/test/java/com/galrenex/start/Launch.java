package com.galrenex.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The program's start: java -cp <test class path> com.galrenex.start.Launch, run by
 * {@code mvn -q test-compile exec:exec@launch [-Dscreen=NAME]}. Starts the manifest's launcher under
 * Robolectric (its host), prints the view tree, saves target/screen.png.
 */
public final class Launch {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(ScreenDump.class);
        r.getFailures().forEach(f -> { System.err.println(f.getTestHeader()); f.getException().printStackTrace(); });
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
