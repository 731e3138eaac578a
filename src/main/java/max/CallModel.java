package max;

import android.media.AudioManager;

/** The audio of the call on screen: the route it plays on (null until one is picked). */
public final class CallModel {
    public AudioRoute audioRoute;
    private final AudioManager audioManager;

    public CallModel(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /** Sends the call's audio to the route: the speaker, a Bluetooth headset, or the earpiece. */
    public void setAudioRoute(AudioRoute route) {
        audioRoute = route;
        audioManager.setSpeakerphoneOn(route == AudioRoute.SPEAKER);
        if (route == AudioRoute.BLUETOOTH) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }
}
