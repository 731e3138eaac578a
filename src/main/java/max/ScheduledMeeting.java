package max;

import android.os.Parcelable;

import com.cysadex.cp.unyc.R;

/**
 * A scheduled meeting, as the meeting service lists it and the schedule screen edits it. The list
 * screen names it ScheduledMeetingInterface. Times are epoch milliseconds.
 */
public interface ScheduledMeeting extends Parcelable {

    /** How participants may join the meeting's audio. Saved by ordinal as the default for new meetings. */
    enum AudioOption {
        COMPUTER_AUDIO(R.string.schedule_meeting_audio_computer),
        TELEPHONE(R.string.schedule_meeting_audio_telephone),
        TELEPHONE_AND_COMPUTER_AUDIO(R.string.schedule_meeting_audio_both);

        public final int labelResId;

        AudioOption(int labelResId) {
            this.labelResId = labelResId;
        }
    }

    /** The meeting number, or null for a meeting not scheduled yet. */
    String getId();

    /** The number of the recurring meeting this one is an occurrence of (its own number otherwise). */
    String getOriginalMeetingNumber();

    String getTopic();

    long getStartTime();

    long getEndTime();

    boolean getJoinBeforeHost();

    boolean getWaitingRoom();

    String getPassword();

    /** The link that joins the meeting, once it is scheduled. */
    String getJoinUrl();

    boolean isPasswordRequired();

    boolean isHostVideoOff();

    boolean isParticipantVideoOff();

    String getTimeZoneId();

    AudioOption getAudioOption();

    boolean isRecurring();

    boolean getUsePmid();

    /** An occurrence of a recurring meeting, which is deleted through the recurring meeting's number. */
    default boolean isRecurringInstance() {
        return getOriginalMeetingNumber() != null && !getOriginalMeetingNumber().equals(getId());
    }
}
