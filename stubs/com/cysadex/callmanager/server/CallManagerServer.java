package com.cysadex.callmanager.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the provider's call manager server, which can't be had here: it keeps the call manager
 * settings it is sent, by name, and returns them as they stand when the app loads them again.
 */
public final class CallManagerServer {
    private final Map<String, String> settings = new LinkedHashMap<>();

    /** Takes the settings changed; each replaces the one kept under its name. */
    public synchronized void update(Map<String, String> changed) {
        settings.putAll(changed);
    }

    /** The settings kept. */
    public synchronized Map<String, String> getSettings() {
        return new LinkedHashMap<>(settings);
    }
}
