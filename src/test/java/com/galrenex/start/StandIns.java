package com.galrenex.start;

/** The stand-ins that the start command runs beside the app (see README): started before the launcher. */
final class StandIns {
    private StandIns() { }

    static void start() { }

    static void stop() { }
}
