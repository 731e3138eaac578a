/*
 * Forwards telephony call-state changes to a CallStateMonitor, passing only the state and dropping
 * the phone number.
 */
package max;

import android.telephony.PhoneStateListener;

public final class CallStateRelay extends PhoneStateListener {

  public final CallStateMonitor callStateHandler;

  public CallStateRelay(CallStateMonitor callStateHandler) {
    this.callStateHandler = callStateHandler;
  }

  @Override
  public final void onCallStateChanged(int state, String phoneNumber) {
    callStateHandler.handleCallState(state);
  }
}
