package max;

/**
 * Redeclares only the create, start and resume callbacks; the others come from
 * FullLifecycleObserver.
 */
public interface LifecycleObserver extends FullLifecycleObserver {
    @Override
    void onCreate(LifecycleOwner owner);

    @Override
    void onResume(LifecycleOwner owner);

    @Override
    void onStart(LifecycleOwner owner);
}
