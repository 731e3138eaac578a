package us.zoom.proguard;

import android.widget.TimePicker;

/** Stand-in for the Zoom SDK's time picker dialog holder; its listener hears the time set. */
public class ww0 {
    public interface a {
        void a(TimePicker timePicker, int hourOfDay, int minute);
    }
}
