package us.zoom.proguard;

import android.view.View;

/** Stand-in for the Zoom SDK's popup menu item click listener. */
public interface s30 {
    void onItemClick(b3 item, View view, int position);
}
