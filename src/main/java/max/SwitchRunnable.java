package max;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;

import com.cysadex.call.frontend.MakeCallActivity;
import com.cysadex.cp.unyc.R;
import com.cysadex.main.frontend.MainActivity;
import com.cysadex.meeting.frontend.IncomingMeetingActivity;
import com.cysadex.meeting.frontend.InviteMeetingParticipantsActivity;
import com.cysadex.pjsip.AudioDriver;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Shared Runnable whose index picks the action to run on target. The target must be the type that
 * case casts to, or the cast throws ClassCastException. Any index above 28 falls to the default
 * case.
 */
public final class SwitchRunnable implements Runnable {
    public final int index;
    public final Object target;

    /**
     * Work for case 17. When e75.j2 accepts the endpoint, every queued event is dropped. Otherwise
     * the send decision is made under the session lock, and any send is started only after that
     * lock is released.
     */
    private final void refreshSession() {
        EventUploader session = (EventUploader) this.target;
        int i = EventUploader.DEFAULT_STATE;
        // Discarding here means none of the batch checks below run.
        if (e75.j2(session.getEndpoint())) {
            session.discardAll();
        } else {
            int action;
            // Reading batches and lastSendTime under the same monitor keeps them consistent with
            // code that appends batches.
            synchronized (session) {
                action = 0;
                // Send once there is more than one batch, the batch is full or it is too old
                if (session.batches.size() > 1 || ((List) session.batches.get(0)).size() >= session.getMaxBatchSize() ||
                        System.currentTimeMillis() - session.lastSendTime >= session.getMaxBatchAgeMs()) {
                    // A null log counts as an uninitialized property and aborts the run instead of
                    // sending.
                    if (session.log != null) {
                        action = 1;
                    } else {
                        ObjectUtils.throwUninitializedProperty("log");
                        throw null;
                    }
                }
                if (session.log != null) {
                    session.getPendingCount();
                    System.currentTimeMillis();
                } else {
                    ObjectUtils.throwUninitializedProperty("log");
                    throw null;
                }
            }
            // action is 1 only when one of the three send conditions held and log was set.
            if (action != 0) {
                if (session.log == null) {
                    ObjectUtils.throwUninitializedProperty("log");
                    throw null;
                }
                // Removes any timer-driven send already queued, so it does not fire alongside this
                // one.
                Handler handler = session.handler;
                if (handler != null) {
                    handler.removeCallbacks(session.sendRunnable);
                }
                // A null request means there is nothing to send.
                ow3 pending = session.nextRequest();
                if (session.log == null) {
                    ObjectUtils.throwUninitializedProperty("log");
                    throw null;
                }
                s04.r.e(pending != null ? (String) pending.r : null);
                Objects.toString(pending != null ? pending.s : null);
                // The request is handed to the coroutine scope, so this runnable returns without
                // waiting for the send.
                if (pending != null) {
                    uu2.X(session.scope, null, 0, new SendRequestBlock(session, pending, null), 3);
                } else {
                    // An empty trailing batch is only acted on when at least one other batch
                    // exists.
                    synchronized (session) {
                        if (((List) ListJoiner.last(session.batches)).isEmpty() && session.batches.size() > 1) {
                            session.startNewBatch();
                        }
                    }
                }
            } else {
                // Not due yet, so a later send is scheduled instead.
                session.scheduleSend();
            }
        }
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                ((ComponentActivity) this.target).invalidateMenu();
                break;
            case 1:
                PendingWork.execute((PendingWork) this.target);
                break;
            case 2:
                ((ToggleController) this.target).setActive(false);
                break;
            case 3:
                final androidx.emoji2.text.f.b loader = (androidx.emoji2.text.f.b) this.target;
                // The load is skipped when loader.h is already null, checked under loader.d's
                // monitor. The break leaves the whole switch.
                synchronized (loader.d) {
                    if (loader.h == null)
                        break;
                }
                try {
                    final pj1 font = loader.d();
                    final int status = font.e;
                    if (status == 2)
                        synchronized (loader.d) {}
                    // Any non-zero status is thrown, so it is reported through the same failure
                    // callback as other errors.
                    if (status != 0)
                        throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
                    androidx.emoji2.text.h metadata;
                    try {
                        int traceState = nf5.a;
                        ((nf5.a) null).a("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        final androidx.emoji2.text.f.a helper = loader.c;
                        final Context context = loader.a;
                        Objects.requireNonNull(helper);
                        final pj1[] fonts = {font};
                        final Typeface typeface = sk5.a.b(context, fonts, 0);
                        final ByteBuffer buffer = zk5.e(loader.a, font.a);
                        // A missing font file or typeface is also routed to the failure callback.
                        if (buffer == null || typeface == null)
                            throw new RuntimeException("Unable to open file.");
                        try {
                            ((nf5.a) null).a("EmojiCompat.MetadataRepo.create");
                            metadata = new androidx.emoji2.text.h(typeface, dd3.a(buffer));
                        } catch (Throwable e) {
                            int innerTraceState = nf5.a;
                            ((nf5.a) null).b();
                            throw e;
                        }
                        ((nf5.a) null).b();
                    } catch (Throwable e) {
                        int outerTraceState = nf5.a;
                        ((nf5.a) null).b();
                        throw e;
                    }
                    ((nf5.a) null).b();
                    // loader.h is read again under the lock instead of reusing the earlier check,
                    // because it can change while the font loads.
                    synchronized (loader.d) {
                        final androidx.emoji2.text.c.h callback = loader.h;
                        if (callback != null) {
                            callback.b(metadata);
                        }
                    }
                    // loader.b() runs after both success and failure, so it is reached on every
                    // path past the initial null check.
                    loader.b();
                } catch (final Throwable t) {
                    // Every Throwable, including the RuntimeExceptions thrown above, is passed to
                    // callback.a when loader.h is still set.
                    synchronized (loader.d) {
                        final androidx.emoji2.text.c.h callback = loader.h;
                        if (callback != null) {
                            callback.a(t);
                        }
                    }
                    loader.b();
                }
                break;
            case 4:
                ValueBroadcaster broadcaster = (ValueBroadcaster) this.target;
                broadcaster.listener.onValue(broadcaster.currentValue());
                break;
            case 5:
                ((DeferredCallback) this.target).callback.invoke();
                break;
            case 6:
                ((DelayedCallback) this.target).callback.invoke();
                break;
            case 7:
                final fk4 liveData = (fk4) this.target;
                // compareAndSet on h means the observer is registered at most once, even when
                // several runs race.
                if (liveData.h.compareAndSet(false, true)) {
                    ee2 tracker = liveData.a.e;
                    fk4.a observer = liveData.e;
                    Objects.requireNonNull(tracker);
                    tracker.a(new ee2.e(tracker, observer));
                }
                boolean computed;
                // g allows only one thread into the compute loop. A run that loses the race on g
                // just returns.
                do {
                    if (liveData.g.compareAndSet(false, true)) {
                        try {
                            Object value = null;
                            computed = false;
                            // f is cleared before each compute. A change that sets f during a
                            // compute causes one more pass instead of being lost.
                            while (liveData.f.compareAndSet(true, false)) {
                                try {
                                    value = liveData.d.call();
                                    computed = true;
                                } catch (Exception ex) {
                                    // The failure is wrapped and rethrown. The finally block still
                                    // releases g.
                                    throw new RuntimeException("Exception while computing database live data.", ex);
                                }
                            }
                            if (computed) {
                                liveData.postValue(value);
                            }
                        } finally {
                            liveData.g.set(false);
                        }
                    } else {
                        // Without this, a run that set f while another thread held g could leave
                        // the newest value unposted.
                        computed = false;
                    }
                } while (computed && liveData.f.get());
                break;
            case 8:
                UpdateTask updateTask = (UpdateTask) this.target;
                int defaultValue = UpdateTask.Defaults.VALUE;
                updateTask.refresh();
                break;
            case 9:
                xr0 collector = (xr0) this.target;
                q8.a eventTime = collector.K();
                collector.R(eventTime, 1028, new rq0(eventTime, 1));
                collector.w.c();
                break;
            case 10:
                qs0.e reference = (qs0.e) this.target;
                // The t flag makes this case run once. Later runs on the same reference do
                // nothing.
                if (!reference.t) {
                    d31 handle = reference.s;
                    if (handle != null) {
                        handle.d(reference.r);
                    }
                    reference.this$0.n.remove(reference);
                    reference.t = true;
                }
                break;
            case 11:
                v44 period = (v44) this.target;
                Map<String, String> headers = v44.d0;
                period.w();
                break;
            case 12:
                ((xu1.a) (fv1.b) this.target).b();
                break;
            case 13:
                ((com.google.android.exoplayer2.ui.c) this.target).c();
                break;
            case 14:
                g25 glView = (g25) this.target;
                Surface surface = glView.y;
                // Listeners are told before the surface and texture are released, while both are
                // still valid.
                if (surface != null) {
                    for (g25.b listener : glView.r) {
                        listener.w();
                    }
                }
                SurfaceTexture texture = glView.x;
                if (texture != null) {
                    texture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                // Nulling both fields after release means a repeated run skips the listeners and
                // does not release twice.
                glView.x = null;
                glView.y = null;
                break;
            case 15:
                ((ListRefresher) this.target).refresh(true);
                break;
            case 16:
                y31 delegate = (y31) this.target;
                boolean popupShowing = delegate.e.isPopupShowing();
                // During v, j still holds the previous popup state. It is updated only afterwards.
                delegate.v(popupShowing);
                delegate.j = popupShowing;
                break;
            case 17:
                refreshSession();
                break;
            case 18:
                OverlayWindow overlay = (OverlayWindow) this.target;
                Logger overlayLog = OverlayWindow.LOG;
                // -1 width and height are MATCH_PARENT, and -3 is PixelFormat.TRANSLUCENT. The
                // window type comes from the provider at the moment of adding.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1,
                        ((WindowTypeProvider) overlay.windowTypeProvider.getValue()).getType(), 524840, -3);
                params.gravity = overlay.gravity;
                params.x = 0;
                params.y = 0;
                params.screenOrientation = 12;
                overlay.getWindowManager().addView(overlay.getView(), params);
                break;
            case 19:
                Activity activity = (MakeCallActivity) this.target;
                MakeCallActivity.Companion makeCallCompanion = MakeCallActivity.Companion;
                // -1 is Activity.RESULT_OK.
                activity.setResult(-1);
                activity.finish();
                break;
            case 20:
                LongstopMonitor monitor = (LongstopMonitor) this.target;
                LongstopMonitor.LOG.log("Longstop timer fired", 4);
                // The timer reference is cleared before the timeout handler, so that handler sees
                // no timer outstanding.
                monitor.longstopTimer = null;
                monitor.onLongstopTimeout();
                break;
            case 21:
                QueuedTask task = (QueuedTask) this.target;
                int taskDefault = TaskDefaults.VALUE;
                QueuedTask.process(task);
                break;
            case 22:
                RegistrationFragment registration = (RegistrationFragment) this.target;
                Objects.requireNonNull(RegistrationFragment.Companion);
                Handler handler = registration.handler;
                Runnable runnable = registration.registerAttemptRunnable;
                // registerAttemptRunnable must have been assigned. If not, this throws instead of
                // cancelling.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    // 8 is View.GONE.
                    registration.getBinding().progress.setVisibility(8);
                    RegistrationAttempts.Tracker attempts = RegistrationAttempts.TRACKER;
                    attempts.cancel();
                    attempts.clear();
                    break;
                } else {
                    ObjectUtils.throwUninitializedProperty("registerAttemptRunnable");
                    throw null;
                }
            case 23:
                SearchFocusTask focusTask = (SearchFocusTask) this.target;
                Logger mainLog = MainActivity.LOG;
                focusTask.view.requestFocus();
                ShareUrlHelper.INSTANCE.showKeyboard(focusTask.view);
                break;
            case 24:
                IncomingMeetingActivity incomingMeetingActivity = (IncomingMeetingActivity) this.target;
                IncomingMeetingActivity.LOG.log("Ringer has timed out.  Stop ringer", 4);
                incomingMeetingActivity.setRinging(false);
                break;
            case 25:
                InviteMeetingParticipantsActivity inviteMeetingParticipantsActivity = (InviteMeetingParticipantsActivity) this.target;
                Logger inviteLog = InviteMeetingParticipantsActivity.LOG;
                inviteMeetingParticipantsActivity.reloadParticipants();
                inviteMeetingParticipantsActivity.updateViews();
                break;
            case 26:
                CollapsibleOverlay collapsibleOverlay = (CollapsibleOverlay) this.target;
                CollapsibleOverlay.LOG.log("Collapse overlay", 4);
                // 8 is View.GONE.
                collapsibleOverlay.getContent().setVisibility(8);
                break;
            case 27:
                AudioDriver.runPending((AudioDriver) this.target);
                break;
            case 28:
                ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) this.target;
                ChangePasswordFragment.Companion fragmentCompanion = ChangePasswordFragment.Companion;
                MessageDialogFragment.Companion dialogCompanion = MessageDialogFragment.Companion;
                String string = changePasswordFragment.getString(R.string.change_password_success);
                MessageDialogFragment dialog = new MessageDialogFragment();
                Bundle bundle = new Bundle(1);
                bundle.putString("message", string);
                dialog.setArguments(bundle);
                // The success dialog targets this fragment with request code 0 and is shown under
                // the tag "successDialog".
                dialog.setTargetFragment(changePasswordFragment, 0);
                dialog.show(changePasswordFragment.requireActivity().getSupportFragmentManager(), "successDialog");
                break;
            // Cleanup runs before the listener is told, and a null listener just skips the
            // notification.
            default:
                PlaybackSession playback = (PlaybackSession) this.target;
                Logger playbackLog = PlaybackSession.LOG;
                playbackLog.log("Playback failed, cleaning up", 5);
                playback.cleanUp();
                if (playback.listener != null) {
                    playbackLog.log("Notify our listener that playback failed", 4);
                    playback.listener.onPlaybackFailed();
                }
                break;
        }
    }

    /**
     * Arguments are target first, then index.
     */
    public SwitchRunnable(Object target, int index) {
        this.index = index;
        this.target = target;
    }
}
