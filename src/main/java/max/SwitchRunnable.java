/*
 * Stands in for many small tasks under one Runnable class. The constructor's index selects a case
 * in run, and target is cast to the type that case expects, so a wrong pair fails with
 * ClassCastException only when the task runs. Most cases call one or two methods on the target.
 * The larger ones load emoji font metadata (3), recompute Room-backed live data (7), release a GL
 * video surface (14), add an overlay window (18), and decide whether to send queued events (17, in
 * refreshSession). Any index that is not listed, including negative ones, reaches the default
 * playback-failure cleanup.
 */
package max;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.os.TraceCompat;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.room.InvalidationTracker;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;

import com.cysadex.call.frontend.MakeCallActivity;
import com.cysadex.cp.unyc.R;
import com.cysadex.meeting.frontend.IncomingMeetingActivity;
import com.cysadex.meeting.frontend.InviteMeetingParticipantsActivity;
import com.cysadex.pjsip.AudioDriver;

import java.nio.ByteBuffer;
import java.util.Objects;

import kotlin.Pair;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SwitchRunnable implements Runnable {
    /**
     * Selects the case in run. Values from 0 to 28 have their own cases, and every other value
     * runs the default branch.
     */
    public final int index;
    /**
     * Held as Object and cast per case. It must be of the type that the chosen case expects.
     */
    public final Object target;

    /**
     * Work for case 17. When the endpoint is blank, every queued event is dropped. Otherwise
     * the send decision is made under the session lock, and any send is started only after that
     * lock is released.
     */
    private final void refreshSession() {
        EventUploader session = (EventUploader) this.target;
        // isBlank is true for an empty or whitespace-only endpoint, so both of those drop the
        // queue instead of trying to send.
        if (kotlin.text.StringsKt.isBlank(session.getEndpoint())) {
            session.discardAll();
        } else {
            int action;
            synchronized (session) {
                // 0 means not due yet, so a send is only scheduled. 1 means try to send now.
                action = 0;
                // Send once there is more than one batch, the batch is full or it is too old
                if (session.batches.size() > 1 || session.batches.get(0).size() >= session.getMaxBatchSize() ||
                        System.currentTimeMillis() - session.lastSendTime >= session.getMaxBatchAgeMs()) {
                    // log is a Kotlin lateinit property. Reading it before it is assigned throws
                    // UninitializedPropertyAccessException, and the throw null after that call is
                    // never reached.
                    if (session.log != null) {
                        action = 1;
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("log");
                        throw null;
                    }
                }
                if (session.log != null) {
                    session.getPendingCount();
                    System.currentTimeMillis();
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("log");
                    throw null;
                }
            }
            if (action != 0) {
                if (session.log == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("log");
                    throw null;
                }
                Handler handler = session.handler;
                if (handler != null) {
                    // Removes any send already posted to the handler, so the send started here
                    // does not also run from an earlier schedule.
                    handler.removeCallbacks(session.sendRunnable);
                }
                // A null request means no batch can be sent yet.
                Pair<String, ?> pending = session.nextRequest();
                if (session.log == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("log");
                    throw null;
                }
                PhoneNumberUtil.INSTANCE.filterNumber(pending != null ? pending.getFirst() : null);
                Objects.toString(pending != null ? pending.getSecond() : null);
                if (pending != null) {
                    // The send runs as a coroutine in the session's scope and starts with default
                    // dispatch. This method returns without waiting for it, and the request pair
                    // is handed to the block.
                    BuildersKt.launch(session.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new SendRequestBlock(session, pending, null));
                } else {
                    // A trailing batch that holds events is closed, and a send is scheduled for
                    // it.
                    synchronized (session) {
                        if (!kotlin.collections.CollectionsKt.last(session.batches).isEmpty()) {
                            session.startNewBatch();
                            session.scheduleSend();
                        }
                    }
                }
            } else {
                // Not due yet, so the check is scheduled to run again later instead of sending
                // now.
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
                // Delegates to the static execute, which receives the queued work as its argument.
                PendingWork.execute((PendingWork) this.target);
                break;
            case 2:
                ((ToggleController) this.target).setActive(false);
                break;
            case 3:
                final FontRequestMetadataLoader loader = (FontRequestMetadataLoader) this.target;
                // The load is skipped when loader.callback is already null, checked under loader.lock's
                // monitor. The break leaves the whole switch.
                synchronized (loader.lock) {
                    if (loader.callback == null)
                        break;
                }
                try {
                    // The font lookup runs on the thread that calls run, outside loader.lock, so
                    // the lock is not held while fonts are fetched.
                    final FontsContractCompat.FontInfo font = loader.retrieveFontInfo();
                    final int status = font.getResultCode();
                    if (status == 2)
                        synchronized (loader.lock) {}
                    // Any non-zero result code becomes a RuntimeException. The outer catch passes
                    // that exception to onFailed, so the caller learns about the failure through
                    // the callback.
                    if (status != 0)
                        throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
                    MetadataRepo metadata;
                    try {
                        TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        final androidx.emoji2.text.FontRequestEmojiCompatConfig.FontProviderHelper helper = loader.fontProviderHelper;
                        final Typeface typeface = helper.buildTypeface(loader.context, font);
                        // Maps the font file into a ByteBuffer. A null buffer or a null typeface
                        // is reported as the same "Unable to open file." failure.
                        final ByteBuffer buffer = TypefaceCompatUtil.mmap(loader.context, null, font.getUri());
                        if (buffer == null || typeface == null)
                            throw new RuntimeException("Unable to open file.");
                        try {
                            TraceCompat.beginSection("EmojiCompat.MetadataRepo.create");
                            metadata = MetadataRepo.create(typeface, buffer);
                        } catch (Throwable e) {
                            TraceCompat.endSection();
                            throw e;
                        }
                        TraceCompat.endSection();
                    } catch (Throwable e) {
                        TraceCompat.endSection();
                        throw e;
                    }
                    TraceCompat.endSection();
                    // loader.callback is read again under the lock instead of reusing the earlier check,
                    // because it can change while the font loads.
                    synchronized (loader.lock) {
                        final EmojiCompat.MetadataRepoLoaderCallback callback = loader.callback;
                        if (callback != null) {
                            callback.onLoaded(metadata);
                        }
                    }
                    // loader.cleanUp() runs after both success and failure, so it is reached on every
                    // path past the initial null check but a scheduled retry.
                    loader.cleanUp();
                } catch (final Throwable t) {
                    // Every Throwable, including the RuntimeExceptions thrown above, is passed to
                    // callback.onFailed when loader.callback is still set.
                    synchronized (loader.lock) {
                        final EmojiCompat.MetadataRepoLoaderCallback callback = loader.callback;
                        if (callback != null) {
                            callback.onFailed(t);
                        }
                    }
                    loader.cleanUp();
                }
                break;
            case 4:
                ValueBroadcaster broadcaster = (ValueBroadcaster) this.target;
                // currentValue() is read when the task runs, not when it was posted, so the
                // listener gets the value as it is at that moment.
                broadcaster.listener.onValue(broadcaster.currentValue());
                break;
            case 5:
                ((DeferredCallback) this.target).callback.invoke();
                break;
            case 6:
                ((DelayedCallback) this.target).callback.invoke();
                break;
            case 7:
                final RoomTrackingLiveData liveData = (RoomTrackingLiveData) this.target;
                // compareAndSet on registeredObserver means the observer is registered at most once, even when
                // several runs race.
                if (liveData.registeredObserver.compareAndSet(false, true)) {
                    // Room's tracker holds this observer weakly, so registering it does not keep
                    // the live data reachable.
                    InvalidationTracker tracker = liveData.database.getInvalidationTracker();
                    tracker.addWeakObserver(liveData.observer);
                }
                boolean computed;
                // computing allows only one thread into the compute loop. A run that loses the race
                // on computing just returns.
                do {
                    if (liveData.computing.compareAndSet(false, true)) {
                        try {
                            Object value = null;
                            computed = false;
                            // invalid is cleared before each compute. A change that sets invalid during
                            // a compute causes one more pass instead of being lost.
                            while (liveData.invalid.compareAndSet(true, false)) {
                                try {
                                    // Only the value from the last pass of this inner loop is
                                    // posted. If invalid is set twice during one compute, the loop
                                    // runs one more time and posts a single, newest value.
                                    value = liveData.computeFunction.call();
                                    computed = true;
                                } catch (Exception ex) {
                                    // The failure is wrapped and rethrown. The finally block still
                                    // releases computing.
                                    throw new RuntimeException("Exception while computing database live data.", ex);
                                }
                            }
                            if (computed) {
                                // postValue hands the value to the main thread rather than setting
                                // it on this background thread.
                                liveData.postValue(value);
                            }
                        } finally {
                            liveData.computing.set(false);
                        }
                    } else {
                        // Without this, a run that set invalid while another thread held computing
                        // could leave the newest value unposted.
                        computed = false;
                    }
                } while (computed && liveData.invalid.get());
                break;
            case 8:
                UpdateTask updateTask = (UpdateTask) this.target;
                updateTask.refresh();
                break;
            case 9:
                AnalyticsCollector collector = (AnalyticsCollector) this.target;
                AnalyticsListener.EventTime eventTime = collector.generateCurrentPlayerMediaPeriodEventTime();
                // Listeners are told the player was released before the listener set is released,
                // so onPlayerReleased is the last event they get. The event time is taken from the
                // current media period.
                collector.sendEvent(eventTime, AnalyticsListener.EVENT_PLAYER_RELEASED, listener -> listener.onPlayerReleased(eventTime));
                collector.listeners.release();
                break;
            case 10:
                PreacquiredSessionReference reference = (PreacquiredSessionReference) this.target;
                // The isReleased flag makes this case run once. Later runs on the same reference do
                // nothing.
                if (!reference.isReleased) {
                    com.google.android.exoplayer2.drm.DrmSession handle = reference.session;
                    if (handle != null) {
                        handle.release(reference.eventDispatcher);
                    }
                    // Removal comes before isReleased is set. Both happen only on the first run
                    // for this reference.
                    reference.preacquiredSessionReferences.remove(reference);
                    reference.isReleased = true;
                }
                break;
            case 11:
                PreparingPeriod period = (PreparingPeriod) this.target;
                period.maybeFinishPrepare();
                break;
            case 12:
                ((ControllerHider) this.target).hide();
                break;
            case 13:
                ((ControllerHider) this.target).updateProgress();
                break;
            case 14:
                SphericalSurfaceView glView = (SphericalSurfaceView) this.target;
                Surface surface = glView.surface;
                if (surface != null) {
                    // Listeners are told the surface is going away while it is still valid, so
                    // they can stop drawing to it before it is released.
                    for (SphericalGLSurfaceView.VideoSurfaceListener listener : glView.videoSurfaceListeners) {
                        listener.onVideoSurfaceDestroyed(surface);
                    }
                }
                SurfaceTexture texture = glView.surfaceTexture;
                if (texture != null) {
                    texture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                // Clearing both fields means a later run of this case finds null values and
                // notifies and releases nothing.
                glView.surfaceTexture = null;
                glView.surface = null;
                break;
            case 15:
                ((ListRefresher) this.target).refresh(true);
                break;
            case 16:
                DropdownMenuEndIconDelegate delegate = (DropdownMenuEndIconDelegate) this.target;
                boolean popupShowing = delegate.autoCompleteTextView.isPopupShowing();
                // During setEndIconChecked, dropdownPopupDirty still holds the previous popup state. It is updated only afterwards.
                delegate.setEndIconChecked(popupShowing);
                delegate.dropdownPopupDirty = popupShowing;
                break;
            case 17:
                // See refreshSession for the send decision for queued events.
                refreshSession();
                break;
            case 18:
                OverlayWindow overlay = (OverlayWindow) this.target;
                // The window type comes from the provider at the moment of adding.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        overlay.windowTypeProvider.getValue().getType(),
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                        PixelFormat.TRANSLUCENT);
                // Placement comes only from the overlay's gravity, because both offsets are zero.
                // The window is kept in portrait while the user allows rotation.
                params.gravity = overlay.gravity;
                params.x = 0;
                params.y = 0;
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
                overlay.getWindowManager().addView(overlay.getView(), params);
                break;
            case 19:
                Activity activity = (MakeCallActivity) this.target;
                // The caller receives RESULT_OK before the activity closes.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 20:
                LongstopMonitor monitor = (LongstopMonitor) this.target;
                LongstopMonitor.LOG.log("Longstop timer fired", Log.INFO);
                // longstopTimer is cleared before onLongstopTimeout runs, so that method and
                // anything it calls read the timer as null.
                monitor.longstopTimer = null;
                monitor.onLongstopTimeout();
                break;
            case 21:
                QueuedTask task = (QueuedTask) this.target;
                QueuedTask.process(task);
                break;
            case 22:
                RegistrationFragment registration = (RegistrationFragment) this.target;
                Handler handler = registration.handler;
                Runnable runnable = registration.registerAttemptRunnable;
                // Drops any pending registration attempt, hides the progress indicator, then
                // cancels and clears the shared attempt tracker. registerAttemptRunnable is
                // lateinit, and reading it before it is set throws through the else branch.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    registration.getBinding().progress.setVisibility(View.GONE);
                    RegistrationAttempts.Tracker attempts = RegistrationAttempts.TRACKER;
                    attempts.cancel();
                    attempts.clear();
                    break;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("registerAttemptRunnable");
                    throw null;
                }
            case 23:
                SearchFocusTask focusTask = (SearchFocusTask) this.target;
                // The view is focused first because the soft keyboard is shown for the focused
                // view.
                focusTask.view.requestFocus();
                ShareUrlHelper.INSTANCE.showKeyboard(focusTask.view);
                break;
            case 24:
                IncomingMeetingActivity incomingMeetingActivity = (IncomingMeetingActivity) this.target;
                IncomingMeetingActivity.LOG.log("Ringer has timed out.  Stop ringer", Log.INFO);
                incomingMeetingActivity.setRinging(false);
                break;
            case 25:
                InviteMeetingParticipantsActivity inviteMeetingParticipantsActivity = (InviteMeetingParticipantsActivity) this.target;
                // The participants are reloaded before updateViews, so the views show the fresh
                // list.
                inviteMeetingParticipantsActivity.reloadParticipants();
                inviteMeetingParticipantsActivity.updateViews();
                break;
            case 26:
                CollapsibleOverlay collapsibleOverlay = (CollapsibleOverlay) this.target;
                CollapsibleOverlay.LOG.log("Collapse overlay", Log.INFO);
                collapsibleOverlay.getContent().setVisibility(View.GONE);
                break;
            case 27:
                AudioDriver.runPending((AudioDriver) this.target);
                break;
            case 28:
                ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) this.target;
                String message = changePasswordFragment.getString(R.string.change_password_success);
                MessageDialogFragment dialog = new MessageDialogFragment();
                // The success text is passed under the "message" argument key. The dialog gets
                // this fragment as its target and is shown with the tag "successDialog".
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached.
                Bundle bundle = new Bundle(1);
                bundle.putString("message", message);
                dialog.setArguments(bundle);
                dialog.setTargetFragment(changePasswordFragment, 0);
                dialog.show(changePasswordFragment.requireActivity().getSupportFragmentManager(), "successDialog");
                break;
            default:
                PlaybackSession playback = (PlaybackSession) this.target;
                Logger playbackLog = PlaybackSession.LOG;
                playbackLog.log("Playback failed, cleaning up", Log.WARN);
                // Cleanup always runs. The listener is told of the failure only when one is set,
                // and it is told after cleanup.
                playback.cleanUp();
                if (playback.listener != null) {
                    playbackLog.log("Notify our listener that playback failed", Log.INFO);
                    playback.listener.onPlaybackFailed();
                }
                break;
        }
    }

    /**
     * Neither the index nor the target's type is checked here. A mismatch shows up only in run.
     */
    public SwitchRunnable(Object target, int index) {
        this.index = index;
        this.target = target;
    }
}
