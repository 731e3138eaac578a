/*
 * Builds Zoom join options for a webinar: it takes the base request's options, adds the webinar
 * token, and sets the no-dial-in, no-dial-out and no-disconnect-audio flags.
 */
package max;

import android.content.Context;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingService;

public final class WebinarMeetingRequest extends MeetingRequest {

    @Override
    public final JoinMeetingOptions buildJoinOptions() {
        // Starting from the base options keeps every setting they hold; only these four fields are
        // overwritten.
        JoinMeetingOptions options = super.buildJoinOptions();
        options.webinar_token = this.webinarToken;
        options.no_dial_in_via_phone = true;
        options.no_dial_out_to_phone = true;
        options.no_disconnect_audio = true;
        return options;
    }

    /**
     * The webinar token is not passed to the base class. The base receives false
     * in place of a string argument.
     */
    public WebinarMeetingRequest(Context context, ServiceManagerHolder serviceManagerHolder, MeetingService meetingService, MeetingDetails meetingDetails, String str, String str2, String webinarToken, String str4, MeetingRequest.Listener listener) {
        super(context, serviceManagerHolder, meetingService, meetingDetails, str, str2, false, str4, listener);
        // Stored after the base constructor runs, so the token is unset until that constructor
        // returns.
        this.webinarToken = webinarToken;
    }

    public final String webinarToken;

}
