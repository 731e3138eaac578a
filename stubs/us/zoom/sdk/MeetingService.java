package us.zoom.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Zoom SDK's meeting service: it keeps the meeting the user is in (one joined by its
 * number, or an instant one it starts, with a new ten-digit number) and whom it invited to it. The
 * meeting's screen is in front from the join until one of the app's screens comes up; returning to the
 * meeting brings it back.
 */
public final class MeetingService implements Application.ActivityLifecycleCallbacks {
    private long currentMeetingNumber;
    private long nextInstantNumber = 8200000001L;
    private boolean meetingShown;
    private final List<String> invitees = new ArrayList<>();

    /** Joins the meeting with that number, leaving any other; returns 0, or 1 when the number is none. */
    public synchronized int joinMeeting(Context context, String meetingNumber, String displayName) {
        long number;
        try {
            number = Long.parseLong(meetingNumber);
        } catch (NumberFormatException e) {
            return 1;
        }
        enter(number);
        return 0;
    }

    /** Starts a meeting of the user's own, at once, and joins it; returns 0. */
    public synchronized int startInstantMeeting(Context context, String displayName) {
        enter(nextInstantNumber++);
        return 0;
    }

    private void enter(long number) {
        if (number != currentMeetingNumber) {
            invitees.clear();
        }
        currentMeetingNumber = number;
        meetingShown = true;
    }

    /** The number of the meeting the user is in, or 0 when there is none. */
    public synchronized long getCurrentMeetingNumber() {
        return currentMeetingNumber;
    }

    public synchronized void leaveCurrentMeeting(boolean endMeeting) {
        currentMeetingNumber = 0;
        meetingShown = false;
        invitees.clear();
    }

    /** Brings the meeting's screen back to the front; false when the user is in no meeting. */
    public synchronized boolean returnToMeeting(Context context) {
        meetingShown = currentMeetingNumber != 0;
        return meetingShown;
    }

    /** Whether the meeting's screen is in front. */
    public synchronized boolean isMeetingShown() {
        return meetingShown;
    }

    /** Invites someone (a chat address or a number) to the meeting; false when the user is in no meeting. */
    public synchronized boolean inviteToMeeting(String address) {
        if (currentMeetingNumber == 0 || address == null || address.isEmpty()) {
            return false;
        }
        invitees.add(address);
        return true;
    }

    /** Whom the meeting's invitations went to, in order. */
    public synchronized List<String> getInvitees() {
        return new ArrayList<>(invitees);
    }

    /** One of the app's screens came up, over the meeting's. */
    @Override
    public synchronized void onActivityResumed(Activity activity) {
        meetingShown = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
