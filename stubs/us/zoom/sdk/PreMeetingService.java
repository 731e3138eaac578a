package us.zoom.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Zoom SDK's pre-meeting service: it keeps the meetings scheduled through it, by
 * meeting number, and answers at once. Scheduling gives a new ten-digit number; the personal meeting
 * id is one fixed number for the whole run.
 */
public final class PreMeetingService {
    public static final long PERSONAL_MEETING_ID = 5550001234L;

    private final Map<Long, MeetingItem> meetings = new LinkedHashMap<>();
    private long nextNumber = 8100000001L;

    public MeetingItem createScheduleMeetingItem() {
        return new MeetingItem();
    }

    /** Returns the new meeting's number. */
    public synchronized long scheduleMeeting(MeetingItem item) {
        MeetingItem kept = item.copy();
        kept.meetingNumber = item.usePmiAsMeetingID ? PERSONAL_MEETING_ID : nextNumber++;
        meetings.put(kept.meetingNumber, kept);
        return kept.meetingNumber;
    }

    /** Replaces the meeting with the item's number; false when there is none. */
    public synchronized boolean editMeeting(MeetingItem item) {
        if (!meetings.containsKey(item.meetingNumber)) {
            return false;
        }
        meetings.put(item.meetingNumber, item.copy());
        return true;
    }

    public synchronized boolean deleteMeeting(long meetingNumber) {
        return meetings.remove(meetingNumber) != null;
    }

    public synchronized List<Long> listMeeting() {
        return new ArrayList<>(meetings.keySet());
    }

    /** A copy of the meeting, or null when there is none with that number. */
    public synchronized MeetingItem getMeetingItemByUniqueId(long meetingNumber) {
        MeetingItem item = meetings.get(meetingNumber);
        return item == null ? null : item.copy();
    }
}
