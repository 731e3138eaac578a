/*
 * Holds a scheduled meeting's settings as public fields; copy duplicates each one, so
 * PreMeetingService keeps and hands out separate items.
 */
package us.zoom.sdk;

/** Stand-in for the Zoom SDK's scheduled meeting item: what a meeting was scheduled with. */
public final class MeetingItem {
    public long meetingNumber;
    public String meetingTopic;
    public long startTime;
    public long durationInMinutes;
    public String password;
    public boolean canJoinBeforeHost;
    public boolean enableWaitingRoom;
    public boolean hostVideoOff;
    public boolean attendeeVideoOff;
    public String timeZoneId;
    public int audioType;
    public boolean recurring;
    public boolean usePmiAsMeetingID;

    MeetingItem copy() {
        MeetingItem item = new MeetingItem();
        item.meetingNumber = meetingNumber;
        item.meetingTopic = meetingTopic;
        item.startTime = startTime;
        item.durationInMinutes = durationInMinutes;
        item.password = password;
        item.canJoinBeforeHost = canJoinBeforeHost;
        item.enableWaitingRoom = enableWaitingRoom;
        item.hostVideoOff = hostVideoOff;
        item.attendeeVideoOff = attendeeVideoOff;
        item.timeZoneId = timeZoneId;
        item.audioType = audioType;
        item.recurring = recurring;
        item.usePmiAsMeetingID = usePmiAsMeetingID;
        return item;
    }
}
