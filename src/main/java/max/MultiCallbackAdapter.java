/*
 * Routes many unrelated callback interfaces to one object. Each instance holds a target and an
 * integer kind, and each callback casts the target to the type it expects and acts on it. Where
 * one interface serves several target types, the kind picks the branch. The pair given to the
 * constructor must therefore match the callback that will be called, or a ClassCastException
 * follows. Callbacks cover player listener events, extractor creation, location-settings failures,
 * dynamic-link results, share options, hash and equality building for XMPP types, and popup
 * selection.
 */
package max;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.IntentSenderRequest;

import com.cysadex.call.frontend.DragTrack;
import com.cysadex.cp.unyc.R;
import com.cysadex.global.frontend.SplashScreenActivity;
import com.cysadex.im.frontend.textsender.TextSenderFragment;
import com.zipow.annotate.popup.menubar.CommonTextMenuBar;
import com.zipow.annotate.popup.menubar.ShapeMenuBar;
import com.zipow.annotate.popup.menupopup.MenuListPopup;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import com.google.android.exoplayer2.text.SubtitleExtractor;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import androidx.activity.result.ActivityResultCallback;
import kotlin.jvm.functions.Function2;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.util.EqualsUtil;
import org.jivesoftware.smack.util.EventManger;
import org.jivesoftware.smack.util.HashCode;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.stanza_content_encryption.element.RandomPaddingAffixElement;
import org.jivesoftware.smackx.xdata.FormField;

public final class MultiCallbackAdapter implements ListenerSet.Event, ListenerSet.IterationFinishedEvent, TrackLayout.WidthListener, ExtractorsFactory, ToggleSource.Listener, OnFailureListener, ShareBar.OptionListener, OnSuccessListener, StatusChannel.Listener, TimeMapper.Adjuster, ActivityResultCallback, MenuListPopup.OnPopupFuncSelectedListener, HashCode.Calculator, EqualsUtil.EqualsComperator, EventManger.Callback {
    /**
     * Chooses the branch in methods that serve more than one target type; single-branch methods
     * ignore it.
     */
    public final int kind;
    /**
     * Receiver of every callback; its runtime type must match what the called method casts it to.
     */
    public final Object target;

    @Override
    public void updateWidth(int newParentWidth) {
        DragTrack track = (DragTrack) this.target;
        View declineBar = track.getDeclineProgress();
        ViewGroup.LayoutParams layoutParams = declineBar.getLayoutParams();
        if (layoutParams != null) {
            // Sets the decline bar to half the drag handle's width minus newParentWidth passed
            // through toPixels. A 200 px handle and a converted 40 gives 100 - 40 = 60. The params
            // are reapplied even when they are null.
            layoutParams.width = (track.getDragHandle().getWidth() / 2) - DimensionUtils.INSTANCE.toPixels(newParentWidth, 1);
        }
        declineBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onFailure(Exception e) {
        // Target is a callback taking a success flag and an optional resolution request.
        Function2<Boolean, IntentSenderRequest, ?> callback = (Function2<Boolean, IntentSenderRequest, ?>) this.target;
        IntentSenderRequest request = null;
        // Only a ResolvableApiException carries a resolution intent. For any other error, request stays
        // null.
        if (e instanceof ResolvableApiException) {
            try {
                // Keeps the checked SendIntentException catch below valid.
                if (false) {
                    throw (IntentSender.SendIntentException) null;
                }
                LocationChecker.LOG.log("Location is turned off - show location dialog to user", Log.INFO);
                IntentSender intentSender = ((ResolvableApiException) e).getResolution().getIntentSender();
                // Wraps the resolution's IntentSender in a request the caller can launch to show
                // the location dialog.
                request = new IntentSenderRequest.Builder(intentSender).build();
            } catch (IntentSender.SendIntentException unused) {
                LocationChecker.LOG.log("Unresolvable error - nothing to do but ignore it", Log.WARN);
            }
        } else {
            LogHelper.logJoined("Failed to check location settings with error: ", e.getMessage(), LocationChecker.LOG, Log.WARN);
        }
        // Always reports false. The request is non-null only when a resolvable error was wrapped
        // without an exception.
        callback.invoke(Boolean.FALSE, request);
    }

    /**
     * Always exactly one reader: a subtitle reader when SubtitleDecoderFactory accepts the format,
     * otherwise a pass-through reader.
     */
    @Override
    public Extractor[] createExtractors() {
        Format format = (Format) this.target;
        Extractor[] readers = new Extractor[1];
        SubtitleDecoderFactory decoderFactory = SubtitleDecoderFactory.DEFAULT;
        readers[0] = decoderFactory.supportsFormat(format) ? new SubtitleExtractor(decoderFactory.createDecoder(format), format) : new UnknownSubtitlesExtractor(format);
        return readers;
    }

    public void sendResult(ResultStatus status) {
        // Target is a ResultReceiver. The status ordinal becomes the result code, with no bundle,
        // so reordering ResultStatus constants changes the codes sent.
        ResultReceiver resultReceiver = (ResultReceiver) this.target;
        status.toString();
        Objects.requireNonNull(StatusReporting.LOG);
        resultReceiver.send(status.ordinal(), null);
    }

    @Override
    public void onFinished(boolean completed) {
        // Kind 0 drives a SwitchPresenter; every other kind treats the target as a ConnectionFlow.
        switch (this.kind) {
            case 0:
                SwitchPresenter presenter = (SwitchPresenter) this.target;
                // Marks the presenter pending whenever its source is not active, then refreshes
                // it.
                presenter.pending = !presenter.source.isActive();
                presenter.refresh();
                return;
            default:
                ConnectionFlow flow = (ConnectionFlow) this.target;
                // A completed flow is left alone; an unfinished one ends as cancelled.
                if (completed) {
                    return;
                }
                flow.finish(EndReason.CANCELLED);
                return;
        }
    }

    @Override
    public void invoke(Object listener) {
        // Kind 2 sends metadata from the relay's outer player. Any other kind sends the held
        // DeviceInfo. listener must be a Player.Listener.
        switch (this.kind) {
            case 2:
                Player relay = (Player) this.target;
                ((Player.Listener) listener).onMediaMetadataChanged(relay.getMediaMetadata());
                return;
            default:
                DeviceInfo deviceInfo = (DeviceInfo) this.target;
                ((Player.Listener) listener).onDeviceInfoChanged(deviceInfo);
                return;
        }
    }

    public void onShareOptionSelected(int option) {
        // Option 0 picks images or videos, and 1 picks text or application documents; any other
        // value does nothing. Both paths use request code 250, so both results come back under
        // that code.
        TextSenderFragment textSenderFragment = (TextSenderFragment) this.target;
        if (option != 0) {
            if (option == 1) {
                TextSenderFragment.LOG.log("Share document or video clicked", Log.INFO);
                textSenderFragment.prepareForShare();
                PhotoAndVideoSelectionHelper photoAndVideoSelectionHelper = textSenderFragment.selectionHelper;
                Intent intent = photoAndVideoSelectionHelper.createPickerIntent(new String[]{"text/*", "application/*"});
                try {
                    // Logging and prepareForShare run before the picker starts in both branches.
                    photoAndVideoSelectionHelper.host.startActivityForResult(intent, 250);
                    return;
                } catch (ActivityNotFoundException unused) {
                    photoAndVideoSelectionHelper.errorReporter.show(R.string.ft_file_selection_failed);
                    return;
                }
            }
            return;
        }
        TextSenderFragment.LOG.log("Share photo or video clicked", Log.INFO);
        textSenderFragment.prepareForShare();
        PhotoAndVideoSelectionHelper photoAndVideoSelectionHelper = textSenderFragment.selectionHelper;
        Intent intent = photoAndVideoSelectionHelper.createPickerIntent(new String[]{"image/*", "video/*"});
        try {
            photoAndVideoSelectionHelper.host.startActivityForResult(intent, 250);
        } catch (ActivityNotFoundException unused) {
            photoAndVideoSelectionHelper.errorReporter.show(R.string.ft_file_selection_failed);
        }
    }

    @Override
    public void onSuccess(Object result) {
        SplashScreenActivity splashScreenActivity = (SplashScreenActivity) this.target;
        PendingDynamicLinkData linkResult = (PendingDynamicLinkData) result;
        // A null link result skips straight to choosing the next screen.
        if (linkResult != null) {
            Uri uri = linkResult.getLink();
            if (uri != null) {
                // The URL passes through filterNumber before it is logged.
                SplashScreenActivity.LOG.log("App opened via magic link, URL = " + PhoneNumberUtil.INSTANCE.filterNumber(uri.toString()), Log.INFO);
                splashScreenActivity.parseDeepLink(uri);
                // Reads androidKey and subscriber after parseDeepLink has run. Values are
                // redacted before they are logged.
                SplashScreenActivity.LOG.log("App opened via magic link, androidKey = " + PhoneNumberUtil.INSTANCE.filterNumber(String.valueOf(splashScreenActivity.deepLinkAndroidId)) + ", subscriber = " + PhoneNumberUtil.INSTANCE.filterNumber(splashScreenActivity.deepLinkSubscriber), Log.INFO);
            } else {
                SplashScreenActivity.LOG.log("App opened via magic link but link was empty", Log.INFO);
            }
        }
        // Runs in every case, including a null result or an empty link.
        splashScreenActivity.resolveNextScreen();
    }

    public MultiCallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        // Any activity result is forwarded to the screen; the result itself is not read.
        ResultScreen screen = (ResultScreen) this.target;
        ResultScreen.onResultReceived(screen);
    }

    @Override
    public void action() {
        ((Runnable) this.target).run();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> headers) {
        // The URI and headers are ignored, so the output equals the no-argument version.
        return createExtractors();
    }

    @Override
    public void calculateHash(HashCode.Builder builder) {
        // Kind 16 hashes a message body by language then text. Every other kind hashes a form
        // option by value then label.
        switch (this.kind) {
            case 16:
                Message.Body body = (Message.Body) this.target;
                builder.append(body.getLanguage()).append(body.getMessage());
                return;
            default:
                FormField.Option option = (FormField.Option) this.target;
                builder.append(option.getValue()).append(option.getLabel());
                return;
        }
    }

    @Override
    public void compare(EqualsUtil.Builder builder, Object obj) {
        // Kinds 17, 18, 19 and 21 compare the target with obj field by field. Kind 20 and any
        // unlisted kind fall to the padding comparison. obj must have the same type as the target.
        switch (this.kind) {
            case 17:
                builder.append(((Message.Subject) this.target).getLanguage(), ((Message.Subject) obj).getLanguage())
                        .append(((Message.Subject) this.target).getSubject(), ((Message.Subject) obj).getSubject());
                return;
            case 18:
                builder.append(((RosterEntry) this.target).getJid(), ((RosterEntry) obj).getJid());
                return;
            case 19:
                builder.append(((DiscoverInfo.Feature) this.target).getVar(), ((DiscoverInfo.Feature) obj).getVar());
                return;
            default:
                builder.append(((RandomPaddingAffixElement) this.target).getPadding(), ((RandomPaddingAffixElement) obj).getPadding());
                return;
            case 21:
                JingleSession session = (JingleSession) this.target;
                JingleSession other = (JingleSession) obj;
                // Sessions are compared on initiator, responder and session id, in that order.
                builder.append(session.getInitiator(), other.getInitiator()).append(session.getResponder(), other.getResponder())
                        .append(session.getSessionId(), other.getSessionId());
                return;
        }
    }

    @Override
    public long adjust(long time) {
        // Delegates the time to the target TimeConverter.
        return ((TimeConverter) this.target).convert(time);
    }

    @Override
    public void invoke(Object listener, FlagSet eventFlags) {
        // Wraps the flags in Player.Events and reports them along with the target player.
        Player player = (Player) this.target;
        ((Player.Listener) listener).onEvents(player, new Player.Events(eventFlags));
    }

    @Override
    public void onPopupFuncSelect(int index1, int index2) {
        // Kind 14 forwards both indexes to CommonTextMenuBar, and any other kind to ShapeMenuBar.
        switch (this.kind) {
            case 14:
                CommonTextMenuBar.a((CommonTextMenuBar) this.target, index1, index2);
                return;
            default:
                ShapeMenuBar.b((ShapeMenuBar) this.target, index1, index2);
                return;
        }
    }
}
