package com.cysadex.pjsip;

/**
 * Stand-in for the app's wrapper over the native PJSIP stack, which no registry serves: one instance,
 * which says whether the stack has been started.
 */
public final class PJSUA {
    private static final PJSUA INSTANCE = new PJSUA();
    private static volatile boolean running;

    public static PJSUA getInstance() {
        return INSTANCE;
    }

    public static boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
