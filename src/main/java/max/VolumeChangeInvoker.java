package max;

/**
 * Delivers the captured volume to one listener; obj must be a PlaybackPlayer.Listener.
 */
public final class VolumeChangeInvoker implements ListenerNotifier.Event {

    @Override
    public final void invoke(Object obj) {
        float volume = this.volume;
        ((PlaybackPlayer.Listener) obj).onVolumeChanged(volume);
    }

    public final float volume;

    public VolumeChangeInvoker(float volume) {
        this.volume = volume;
    }
}
