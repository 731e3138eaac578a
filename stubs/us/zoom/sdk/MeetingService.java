package us.zoom.sdk;

import android.content.Context;

/** Stand-in for the Zoom SDK's meeting service: it joins the user to a meeting by its number. */
public final class MeetingService {
    /** Joins the meeting with that number; returns 0, or 1 when no number is given. */
    public synchronized int joinMeeting(Context context, String meetingNumber, String displayName) {
        return meetingNumber == null || meetingNumber.isEmpty() ? 1 : 0;
    }
}
