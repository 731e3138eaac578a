package max;

import android.media.AudioManager;

/**
 * Resolves AudioManager from the component's own scope if it is a ScopeOwner, else the root scope.
 */
public final class AudioManagerProvider extends FunctionBase implements LazyFunction {

    @Override
    public final Object invoke() {
        KoinAware component = this.component;
        return (component instanceof ScopeOwner ? ((ScopeOwner) component).getScope() : component.getKoin().registry.rootScope).get(ReflectionHelper.classOf(AudioManager.class), null, null);
    }

    public final KoinAware component;

    public AudioManagerProvider(KoinAware koinAware) {
        super(0);
        this.component = koinAware;
    }
}
