/*
 * Routes call-related intents to a SipManager held by ServiceManagerHolder. dispatchIntent logs an
 * intent and passes it to sendIntent from IntentHandler, while the handleIntent override finds a
 * SipManager and maps each known action string to a SipManager call. When the holder has no
 * SipManager, one is created only for the LOGGED_IN action or when the CallRegistrar, fetched
 * lazily through Koin, reports a registration; otherwise the intent is logged and dropped. Koin is
 * the global instance from GlobalContext, and each constructed service stores itself in
 * App.sipIntentService.
 */
package max;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;

import com.cysadex.global.App;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;

@SuppressLint({"HandlerLeak"})
public final class SipIntentService extends IntentHandler implements KoinComponent {

  public static final Logger LOG = new Logger(SipIntentService.class);
  public final ServiceManagerHolder manager;
  // Filled on the first getValue() by LazyRegistrarInit, and read only in handleIntent when the
  // holder has no SipManager.
  public final Lazy<Object> lazyRegistrar$delegate;

  public final void dispatchIntent(Intent intent) {
    LOG.log("Receive " + intent, Log.INFO);
    sendIntent(intent);
  }

  @Override
  public final Koin getKoin() {
    // Returns the global Koin, which LazyRegistrarInit uses when this object is not a
    // KoinScopeComponent.
    return GlobalContext.INSTANCE.get();
  }

  public SipIntentService(ServiceManagerHolder manager) {
    super(manager.getContext());
    this.manager = manager;
    // SYNCHRONIZED mode runs first-time initialization under a lock; once it returns, later
    // getValue() calls reuse the same registrar.
    this.lazyRegistrar$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new LazyRegistrarInit(this));
    // Every new instance overwrites this static field, so it points at the one constructed last.
    App.sipIntentService = this;
  }

  @Override
  public final void handleIntent(Intent intent) {
    SipManager sipManager;
    String action = intent.getAction();
    LOG.log("Intent with action " + action, Log.INFO);
    // A SipManager already in the holder is used as is, whatever the action.
    sipManager = manager.getSipManager();
    if (sipManager == null) {
      LOG.log("onHandleIntent: when no SipManager: " + intent, Log.INFO);
      // The || short-circuits, so a LOGGED_IN intent creates a SipManager without touching the
      // registrar; areEqual also returns false for a null action, which then depends on
      // getRegistration() alone.
      if (Intrinsics.areEqual("com.cysadex.cp.unyc.call.LOGGED_IN", action) ||
        ((CallRegistrar) lazyRegistrar$delegate.getValue()).getRegistration() != null) {
        sipManager = manager.createSipManager();
      } else {
        sipManager = null;
      }
    }
    // A destroyed SipManager counts the same as none: the intent is only logged at WARN level.
    if (sipManager != null && !sipManager.isDestroyed()) {
      // A null action with a live SipManager does nothing beyond the INFO logs above.
      if (action != null) {
        // The string switch compares with equals(); an action not listed reaches default and is
        // ignored without a log, and every listed case except KICK_REGISTER and USER_PRESENT
        // returns right after its call.
        switch (action) {
          case "com.cysadex.cp.unyc.call.LOGGED_IN":
            sipManager.handleLoggedIn(intent);
            return;
          case "com.cysadex.cp.unyc.pjsip.TRANSFER_STATE":
            sipManager.handleTransferState(intent);
            return;
          case "com.cysadex.cp.unyc.call.REJECT":
            sipManager.rejectCall(intent);
            return;
          case "com.cysadex.cp.unyc.call.CONTINUE_POSTDIAL":
            sipManager.continuePostDial(intent);
            return;
          case "com.cysadex.cp.unyc.call.MERGE_CALLS":
            sipManager.mergeCalls(intent);
            return;
          case "com.cysadex.cp.unyc.call.CALL_HOLD":
            sipManager.holdCall(intent);
            return;
          case "android.net.conn.CONNECTIVITY_CHANGE":
            sipManager.onConnectivityChange();
            return;
          case "com.cysadex.cp.unyc.call.FOREGROUND_CALL":
            sipManager.foregroundCall(intent);
            return;
          case "com.cysadex.cp.unyc.call.SWITCH_CALL":
            sipManager.switchCall(intent);
            return;
          case "com.cysadex.cp.unyc.call.HANGUP_CALL":
            sipManager.hangupCall(intent);
            return;
          case "com.cysadex.cp.unyc.call.GET_PPS_CONFIG":
            LOG.log("Intent to get PPS config", Log.INFO);
            sipManager.getPpsConfig();
            return;
          case "com.cysadex.cp.unyc.pjsip.INCOMING_CALL":
            sipManager.incomingCall(intent);
            return;
          case "com.cysadex.cp.unyc.call.UNREGISTER_AND_CLEAR_PPS_DATA":
            // Passing true here and false for the plain UNREGISTER action below is the only
            // difference between the two unregister requests.
            sipManager.unregister(true);
            return;
          case "com.cysadex.cp.unyc.call.REGISTER":
            {
              LOG.log("Intent to Register", Log.INFO);
              // The registration_log extra is optional and only logged; register() runs whether or
              // not it is present.
              String registrationLog = intent.getStringExtra("registration_log");
              if (registrationLog != null) {
                LOG.log("Register due to: " + registrationLog, Log.INFO);
              }
              sipManager.register();
              return;
            }
          case "com.cysadex.cp.unyc.call.KICK_REGISTER":
            // break leaves the switch and reaches refreshRegistration() after it.
            break;
          case "com.cysadex.cp.unyc.pjsip.MEDIA_STATE":
            sipManager.mediaState(intent);
            return;
          case "com.cysadex.cp.unyc.call.UNATTENDED_CALL_TRANSFER":
            sipManager.unattendedTransfer(intent);
            return;
          case "com.cysadex.cp.unyc.pjsip.REG_STATE":
            sipManager.regState(intent);
            return;
          case "com.cysadex.cp.unyc.call.CALL":
            sipManager.placeCall(intent);
            return;
          case "com.cysadex.cp.unyc.call.MUTE":
            sipManager.mute(intent);
            return;
          case "com.cysadex.cp.unyc.call.RETURN_TO_CALL":
            LOG.logIntent(intent);
            sipManager.returnToCall();
            return;
          case "android.intent.action.USER_PRESENT":
            break;
          case "com.cysadex.cp.unyc.call.BACKGROUND_CALL":
            sipManager.backgroundCall(intent);
            return;
          case "com.cysadex.cp.unyc.pjsip.TRANS_CONNECTED":
            sipManager.transConnected(intent);
            return;
          case "com.cysadex.cp.unyc.call.ANSWER_CALL":
            LOG.logIntent(intent);
            sipManager.answerCall(intent);
            return;
          case "com.cysadex.cp.unyc.call.RESOLVE_CALLS":
            sipManager.resolveCalls(intent);
            return;
          case "com.cysadex.cp.unyc.pjsip.TRANS_FAIL":
            sipManager.transFail();
            return;
          case "com.cysadex.cp.unyc.pjsip.CALL_STATE":
            sipManager.callState(intent);
            return;
          case "com.cysadex.cp.unyc.call.UNREGISTER":
            sipManager.unregister(false);
            return;
          case "com.cysadex.cp.unyc.call.HANGUP_ALL_CALLS":
            sipManager.hangupAll();
            return;
          case "com.cysadex.cp.unyc.AccRemoved":
            sipManager.accRemoved(intent);
            return;
          case "android.intent.action.MEDIA_BUTTON":
            sipManager.mediaButton(intent);
            return;
          case "com.cysadex.cp.unyc.call.ATTENDED_CALL_TRANSFER":
            sipManager.attendedTransfer(intent);
            return;
          default:
            return;
        }
        // KICK_REGISTER and USER_PRESENT both refresh the registration
        sipManager.refreshRegistration();
      }
    } else {
      LOG.log("Throw away intent with action " + action + " since no SipManager", Log.WARN);
    }
  }
}
