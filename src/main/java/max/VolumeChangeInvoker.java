package max;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Delivers the captured volume to one listener; obj must be a Player.Listener.
 */
public final class VolumeChangeInvoker implements ListenerSet.Event {

    @Override
    public final void invoke(Object obj) {
        ((Player.Listener) obj).onVolumeChanged(this.volume);
    }

    public final float volume;

    public VolumeChangeInvoker(float volume) {
        this.volume = volume;
    }
}
