package us.zoom.sdk;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Zoom SDK's meeting service: it keeps the meeting the user is in (one joined by its
 * number, or an instant one it starts, with a new ten-digit number) and whom it invited to it.
 */
public final class MeetingService {
    private long currentMeetingNumber;
    private long nextInstantNumber = 8200000001L;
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
    }

    /** The number of the meeting the user is in, or 0 when there is none. */
    public synchronized long getCurrentMeetingNumber() {
        return currentMeetingNumber;
    }

    public synchronized void leaveCurrentMeeting(boolean endMeeting) {
        currentMeetingNumber = 0;
        invitees.clear();
    }

    /** Brings the meeting's screen back to the front; false when the user is in no meeting. */
    public synchronized boolean returnToMeeting(Context context) {
        return currentMeetingNumber != 0;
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
}
