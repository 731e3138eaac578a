package com.cysadex.pjsip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native PJSIP stack (pjsua) behind com.cysadex.pjsip, which can't be had here.
 * It keeps, in memory, the account registration and the calls it is given, with the state each
 * operation leaves them in; no network and no media.
 */
public class PJSUA {
    /** A call the stack knows, by its id. */
    public static final class Call {
        public final int id;
        public final String remote;
        public final boolean incoming;
        public String state;
        public boolean held;
        public boolean muted;
        /** Digits sent on the call (DTMF), in order. */
        public final StringBuilder dtmf = new StringBuilder();
        /** Where the call was transferred to, or null. */
        public String transferredTo;
        /** The calls it is joined with in a conference. */
        public final List<Integer> conference = new ArrayList<>();
        private final PJSUA stack;

        Call(PJSUA stack, int id, String remote, boolean incoming) {
            this.stack = stack;
            this.id = id;
            this.remote = remote;
            this.incoming = incoming;
            this.state = incoming ? INCOMING : CALLING;
        }

        /** Answers a ringing incoming call; false when it isn't one. */
        public boolean answer() {
            synchronized (stack) {
                if (!incoming || !INCOMING.equals(state)) return false;
                state = CONFIRMED;
                return true;
            }
        }

        public boolean isDisconnected() {
            return DISCONNECTED.equals(state);
        }
    }

    public static final String CALLING = "CALLING";
    public static final String INCOMING = "INCOMING";
    public static final String CONFIRMED = "CONFIRMED";
    public static final String DISCONNECTED = "DISCONNECTED";

    private static PJSUA instance;

    /** Whether the stack has been created. */
    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /** Whether the stack is up with an account registered. */
    public static synchronized boolean isRunning() {
        return instance != null && instance.getRegisteredUri() != null;
    }

    public static synchronized PJSUA getInstance() {
        if (instance == null) instance = new PJSUA();
        return instance;
    }

    private final Map<Integer, Call> calls = new LinkedHashMap<>();
    private int nextId;
    private String registeredUri;

    public synchronized void register(String uri) {
        registeredUri = uri;
    }

    public synchronized void unregister() {
        registeredUri = null;
    }

    public synchronized String getRegisteredUri() {
        return registeredUri;
    }

    /** Places a call to the given address and returns its id. */
    public synchronized int makeCall(String uri) {
        Call call = new Call(this, nextId++, uri, false);
        calls.put(call.id, call);
        return call.id;
    }

    /** A call coming in from the network; returns its id. */
    public synchronized int receiveCall(String remote) {
        Call call = new Call(this, nextId++, remote, true);
        calls.put(call.id, call);
        return call.id;
    }

    public synchronized Call getCall(int id) {
        return calls.get(id);
    }

    public synchronized List<Call> getCalls() {
        return new ArrayList<>(calls.values());
    }

    /** Sets the state the network reports for a call; false for an unknown call. */
    public synchronized boolean setState(int id, String state) {
        Call call = calls.get(id);
        if (call == null) return false;
        call.state = state;
        return true;
    }

    /** Ends a call with the given SIP status code (486 busy for a rejection, 200 otherwise). */
    public synchronized boolean hangup(int id, int code) {
        Call call = calls.get(id);
        if (call == null || call.isDisconnected()) return false;
        call.state = DISCONNECTED;
        return true;
    }

    /** Forgets the calls that have ended. */
    public synchronized void removeDisconnected() {
        calls.values().removeIf(Call::isDisconnected);
    }

    public synchronized boolean setHold(int id, boolean hold) {
        Call call = calls.get(id);
        if (call == null || call.isDisconnected()) return false;
        call.held = hold;
        return true;
    }

    public synchronized boolean setMute(int id, boolean mute) {
        Call call = calls.get(id);
        if (call == null) return false;
        call.muted = mute;
        return true;
    }

    public synchronized boolean dialDtmf(int id, String digits) {
        Call call = calls.get(id);
        if (call == null || call.isDisconnected()) return false;
        call.dtmf.append(digits);
        return true;
    }

    /** Transfers a call to an address (blind) or, with another call's id, to that call's party. */
    public synchronized boolean transfer(int id, String destination) {
        Call call = calls.get(id);
        if (call == null || call.isDisconnected() || destination == null) return false;
        call.transferredTo = destination;
        return true;
    }

    /** Joins two calls' audio. */
    public synchronized boolean conference(int id, int otherId) {
        Call call = calls.get(id);
        Call other = calls.get(otherId);
        if (call == null || other == null || id == otherId) return false;
        call.conference.add(otherId);
        other.conference.add(id);
        return true;
    }
}
