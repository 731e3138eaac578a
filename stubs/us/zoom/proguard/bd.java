package us.zoom.proguard;

import android.widget.TimePicker;

/** Stand-in for the Zoom SDK's meeting time chooser: it keeps the time the user set. */
public class bd {
    public int hourOfDay = -1;
    public int minute = -1;

    /** The chooser's handler for its time picker's time. */
    public static void k(bd chooser, TimePicker timePicker, int hourOfDay, int minute) {
        chooser.hourOfDay = hourOfDay;
        chooser.minute = minute;
    }
}
