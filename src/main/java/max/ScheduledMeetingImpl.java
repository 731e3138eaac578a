/*
 * Holds a scheduled meeting's values in final fields and carries them across a Parcel.
 * writeToParcel puts the strings and times first, then the audio option's ordinal, then seven
 * flags packed into one boolean array. CREATOR reads the same sequence back and unpacks the flags
 * into constructor order. The two methods must change together: a parcel has no field names, so
 * any shift misreads every later value.
 */
package max;

import android.os.Parcel;
import android.os.Parcelable;

/** A scheduled meeting's values, as the schedule screen's form or the meeting service gives them. */
public final class ScheduledMeetingImpl implements ScheduledMeeting {
    private final String id;
    private final String originalMeetingNumber;
    private final String topic;
    private final long startTime;
    private final long endTime;
    private final boolean joinBeforeHost;
    private final boolean waitingRoom;
    private final String password;
    private final String joinUrl;
    private final boolean passwordRequired;
    private final boolean hostVideoOff;
    private final boolean participantVideoOff;
    private final String timeZoneId;
    private final AudioOption audioOption;
    private final boolean recurring;
    private final boolean usePmid;

    /**
     * Takes every value as given, with no checks; audioOption must not be null if the object is to
     * be written to a parcel, since its ordinal is read.
     */
    public ScheduledMeetingImpl(String id, String originalMeetingNumber, String topic, long startTime, long endTime,
                                boolean joinBeforeHost, boolean waitingRoom, String password, String joinUrl,
                                boolean passwordRequired, boolean hostVideoOff, boolean participantVideoOff,
                                String timeZoneId, AudioOption audioOption, boolean recurring, boolean usePmid) {
        this.id = id;
        this.originalMeetingNumber = originalMeetingNumber;
        this.topic = topic;
        this.startTime = startTime;
        this.endTime = endTime;
        this.joinBeforeHost = joinBeforeHost;
        this.waitingRoom = waitingRoom;
        this.password = password;
        this.joinUrl = joinUrl;
        this.passwordRequired = passwordRequired;
        this.hostVideoOff = hostVideoOff;
        this.participantVideoOff = participantVideoOff;
        this.timeZoneId = timeZoneId;
        this.audioOption = audioOption;
        this.recurring = recurring;
        this.usePmid = usePmid;
    }

    @Override public String getId() { return id; }
    @Override public String getOriginalMeetingNumber() { return originalMeetingNumber; }
    @Override public String getTopic() { return topic; }
    @Override public long getStartTime() { return startTime; }
    @Override public long getEndTime() { return endTime; }
    @Override public boolean getJoinBeforeHost() { return joinBeforeHost; }
    @Override public boolean getWaitingRoom() { return waitingRoom; }
    @Override public String getPassword() { return password; }
    @Override public String getJoinUrl() { return joinUrl; }
    @Override public boolean isPasswordRequired() { return passwordRequired; }
    @Override public boolean isHostVideoOff() { return hostVideoOff; }
    @Override public boolean isParticipantVideoOff() { return participantVideoOff; }
    @Override public String getTimeZoneId() { return timeZoneId; }
    @Override public AudioOption getAudioOption() { return audioOption; }
    @Override public boolean isRecurring() { return recurring; }
    @Override public boolean getUsePmid() { return usePmid; }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(originalMeetingNumber);
        out.writeString(topic);
        out.writeLong(startTime);
        out.writeLong(endTime);
        out.writeString(password);
        out.writeString(joinUrl);
        out.writeString(timeZoneId);
        // The option travels as its position in the enum, so reading it back depends on both sides
        // sharing the same enum order.
        out.writeInt(audioOption.ordinal());
        // The flags go in this order: joinBeforeHost, waitingRoom, passwordRequired, hostVideoOff,
        // participantVideoOff, recurring, usePmid. For example, a recurring meeting with a waiting
        // room writes false, true, false, false, false, true, false.
        out.writeBooleanArray(new boolean[]{joinBeforeHost, waitingRoom, passwordRequired, hostVideoOff,
                participantVideoOff, recurring, usePmid});
    }

    public static final Parcelable.Creator<ScheduledMeetingImpl> CREATOR = new Parcelable.Creator<ScheduledMeetingImpl>() {
        @Override
        public ScheduledMeetingImpl createFromParcel(Parcel in) {
            String id = in.readString();
            String original = in.readString();
            String topic = in.readString();
            long start = in.readLong();
            long end = in.readLong();
            String password = in.readString();
            String joinUrl = in.readString();
            String timeZoneId = in.readString();
            AudioOption audio = AudioOption.values()[in.readInt()];
            // The length must equal the seven flags written, or readBooleanArray throws.
            boolean[] flags = new boolean[7];
            in.readBooleanArray(flags);
            // Flags 0 and 1 go before the password, 2 to 4 after the join link, and 5 and 6 after
            // the audio option, which is where the constructor takes them.
            return new ScheduledMeetingImpl(id, original, topic, start, end, flags[0], flags[1], password, joinUrl,
                    flags[2], flags[3], flags[4], timeZoneId, audio, flags[5], flags[6]);
        }

        @Override
        public ScheduledMeetingImpl[] newArray(int size) {
            // The platform uses this to make typed arrays of unparcelled meetings.
            return new ScheduledMeetingImpl[size];
        }
    };
}
