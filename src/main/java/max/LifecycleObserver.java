package max;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Redeclares only the create, start and resume callbacks; the others come from
 * DefaultLifecycleObserver.
 */
public interface LifecycleObserver extends DefaultLifecycleObserver {
    @Override
    void onCreate(LifecycleOwner owner);

    @Override
    void onResume(LifecycleOwner owner);

    @Override
    void onStart(LifecycleOwner owner);
}
