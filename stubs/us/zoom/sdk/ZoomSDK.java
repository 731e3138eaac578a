package us.zoom.sdk;

import android.content.Context;

/**
 * Stand-in for the Zoom meeting SDK's entry point, which no registry serves. Initialized with an app
 * key, it hands out the two services; each initialization starts them afresh, and they keep the
 * meetings they are given in memory. The meeting service hears the app's screens come up.
 */
public final class ZoomSDK {
    private static final ZoomSDK INSTANCE = new ZoomSDK();

    private String appKey;
    private PreMeetingService preMeetingService;
    private MeetingService meetingService;

    private ZoomSDK() {
    }

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, String appKey) {
        this.appKey = appKey;
        this.preMeetingService = new PreMeetingService();
        this.meetingService = new MeetingService();
    }

    public synchronized boolean isInitialized() {
        return appKey != null && !appKey.isEmpty();
    }

    /** Null until the SDK is initialized with a key. */
    public synchronized PreMeetingService getPreMeetingService() {
        return isInitialized() ? preMeetingService : null;
    }

    /** Null until the SDK is initialized with a key. */
    public synchronized MeetingService getMeetingService() {
        return isInitialized() ? meetingService : null;
    }
}
