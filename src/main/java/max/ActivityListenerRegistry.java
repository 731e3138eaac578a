package max;

import android.app.Activity;

/**
 * Registry to which activity listeners can be added.
 */
public interface ActivityListenerRegistry {

    /**
     * Listener that is called with an activity and its state.
     */
    public interface ActivityListener {
        /**
         * @param activity The activity.
         * @param lifecycleState The state of the activity.
         */
        void onActivity(Activity activity, ActivityState lifecycleState);
    }

    /**
     * @param listener The listener to add.
     */
    void addListener(ActivityListener listener);
}
