package us.zoom.sdk;

import android.content.Context;

/** Stand-in for the Zoom SDK's meeting service: it keeps the meeting joined, and who joined it. */
public final class MeetingService {
    private String currentMeetingNumber;
    private String displayName;

    /** Joins the meeting with that number; returns 0, or 1 when no number is given. */
    public synchronized int joinMeeting(Context context, String meetingNumber, String displayName) {
        if (meetingNumber == null || meetingNumber.isEmpty()) {
            return 1;
        }
        this.currentMeetingNumber = meetingNumber;
        this.displayName = displayName;
        return 0;
    }

    public synchronized String getCurrentMeetingNumber() {
        return currentMeetingNumber;
    }

    public synchronized String getDisplayName() {
        return displayName;
    }
}
