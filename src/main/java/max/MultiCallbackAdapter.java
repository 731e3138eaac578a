package max;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.ResultReceiver;
import android.view.ViewGroup;

import com.cysadex.call.frontend.DragTrackDecline;
import com.cysadex.cp.unyc.R;
import com.cysadex.global.frontend.SplashScreenActivity;
import com.cysadex.im.frontend.textsender.TextSenderFragment;
import com.zipow.annotate.popup.menubar.CommonTextMenuBar;
import com.zipow.annotate.popup.menubar.ShapeMenuBar;
import com.zipow.annotate.popup.menupopup.MenuListPopup;

import java.util.Map;
import java.util.Objects;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.util.EqualsUtil;
import org.jivesoftware.smack.util.EventManger;
import org.jivesoftware.smack.util.HashCode;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.stanza_content_encryption.element.RandomPaddingAffixElement;
import org.jivesoftware.smackx.xdata.FormField;

/**
 * Adapter that implements many single-method callbacks. Each method casts target to the type it
 * needs, so an adapter built with the wrong target throws ClassCastException when that callback
 * runs. Only the methods that switch on kind use it.
 */
public final class MultiCallbackAdapter implements ListenerRegistry.Event, ListenerRegistry.FlagsEvent, TrackLayout.WidthListener, ReaderFactory, ToggleSource.Listener, FailureListener, ShareBar.OptionListener, SuccessListener, StatusChannel.Listener, TimeMapper.Adjuster, ResultCallback, MenuListPopup.OnPopupFuncSelectedListener, HashCode.Calculator, EqualsUtil.EqualsComperator, EventManger.Callback, ReaderSource {
    public final int kind;
    public final Object target;

    @Override
    public void updateWidth(int newParentWidth) {
        DragTrackDecline track = (DragTrackDecline) this.target;
        int flags = DragTrackDecline.FLAGS;
        DragTrackDeclineBinding binding = track.getBinding();
        ViewGroup.LayoutParams layoutParams = binding.declineBar.getLayoutParams();
        if (layoutParams != null) {
            // Half the handle width minus the converted parent width. For example, a 200 px handle
            // and toPixels giving 30 yields a width of 70.
            layoutParams.width = (track.getHandle().getWidth() / 2) - Helpers.toPixels(newParentWidth);
        }
        binding.declineBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onLocationCheckFailed(Exception e) {
        LocationCheckCallback callback = (LocationCheckCallback) this.target;
        AppLogger log = LocationChecker.LOG;
        SenderRequest request = null;
        // Only a ResolvableError carries a resolution intent. For any other error, request stays
        // null.
        if (e instanceof ResolvableError) {
            try {
                // Keeps the checked SendIntentException catch below valid.
                if (false) {
                    throw (IntentSender.SendIntentException) null;
                }
                LocationChecker.LOG.log("Location is turned off - show location dialog to user", 4);
                IntentSender intentSender = ((ResolvableError) e).status.resolution.getIntentSender();
                request = new SenderRequest(intentSender, null, 0, 0);
            } catch (IntentSender.SendIntentException unused) {
                LocationChecker.LOG.log("Unresolvable error - nothing to do but ignore it", 5);
            }
        } else {
            AppLogger failureLog = LocationChecker.LOG;
            LogHelper.logJoined("Failed to check location settings with error: ", e.getMessage(), failureLog, 5);
        }
        // The callback always gets FALSE. request is non-null only when a resolvable error
        // produced an IntentSender.
        callback.invoke(Boolean.FALSE, request);
    }

    /**
     * Always exactly one reader: a subtitle reader when SubtitleSupport accepts the format,
     * otherwise a pass-through reader.
     */
    public ContainerReader[] buildChain() {
        FormatInfo format = (FormatInfo) this.target;
        ContainerReader[] readers = new ContainerReader[1];
        SubtitleSupport support = SubtitleSupport.INSTANCE;
        readers[0] = support.supports(format) ? new SubtitleReader(support.create(format), format) : new PassThroughReaders.Basic(format);
        return readers;
    }

    public void sendResult(ResultStatus status) {
        ResultReceiver resultReceiver = (ResultReceiver) this.target;
        AppLogger log = StatusReporting.LOG;
        status.toString();
        Objects.requireNonNull(StatusReporting.LOG);
        // The result code is the enum ordinal with no bundle, so reordering ResultStatus constants
        // changes the codes the receiver sees.
        resultReceiver.send(status.ordinal(), null);
    }

    @Override
    public void onFinished(boolean completed) {
        // Kind 0 drives a SwitchPresenter. Every other kind is treated as a ConnectionFlow.
        switch (this.kind) {
            case 0:
                SwitchPresenter presenter = (SwitchPresenter) this.target;
                // pending is set before refresh so the refresh sees the updated flag.
                presenter.pending = !presenter.source.isActive();
                presenter.refresh();
                return;
            default:
                ConnectionFlow flow = (ConnectionFlow) this.target;
                AppLogger log = ConnectionFlow.LOG;
                // A finished-but-incomplete run ends the flow as cancelled. A completed run leaves
                // it untouched.
                if (completed) {
                    return;
                }
                flow.finish(EndReason.CANCELLED);
                return;
        }
    }

    @Override
    public void invoke(Object obj) {
        // Kind 2 sends metadata from the relay's outer player. Any other kind sends the held
        // DeviceDetails. obj must be a PlayerApi.Listener.
        switch (this.kind) {
            case 2:
                PlayerCore.Relay relay = (PlayerCore.Relay) this.target;
                ((PlayerApi.Listener) obj).onMediaMetadataChanged(relay.outer.mediaMetadata);
                return;
            default:
                DeviceDetails deviceDetails = (DeviceDetails) this.target;
                ((PlayerApi.Listener) obj).onDeviceInfoChanged(deviceDetails);
                return;
        }
    }

    public void onShareOptionSelected(int option) {
        TextSenderFragment textSenderFragment = (TextSenderFragment) this.target;
        PropertyHandle<Object>[] properties = TextSenderFragment.delegatedProperties;
        // Option 0 opens the image/video picker and option 1 the text/application picker. Any
        // other value is ignored.
        if (option != 0) {
            if (option == 1) {
                TextSenderFragment.LOG.log("Share document or video clicked", 4);
                textSenderFragment.prepareForShare();
                PhotoAndVideoSelectionHelper photoAndVideoSelectionHelper = textSenderFragment.selectionHelper;
                Intent intent = photoAndVideoSelectionHelper.createPickerIntent(new String[]{"text/*", "application/*"});
                try {
                    // Both pickers use request code 250, so their results cannot be told apart by
                    // code. With no app to handle the picker, an error is shown instead of
                    // crashing.
                    photoAndVideoSelectionHelper.host.startActivityForResult(intent, 250);
                    return;
                } catch (ActivityNotFoundException unused) {
                    photoAndVideoSelectionHelper.errorReporter.show(R.string.ft_file_selection_failed);
                    return;
                }
            }
            return;
        }
        TextSenderFragment.LOG.log("Share photo or video clicked", 4);
        textSenderFragment.prepareForShare();
        PhotoAndVideoSelectionHelper photoAndVideoSelectionHelper2 = textSenderFragment.selectionHelper;
        Intent intent2 = photoAndVideoSelectionHelper2.createPickerIntent(new String[]{"image/*", "video/*"});
        try {
            photoAndVideoSelectionHelper2.host.startActivityForResult(intent2, 250);
        } catch (ActivityNotFoundException unused2) {
            photoAndVideoSelectionHelper2.errorReporter.show(R.string.ft_file_selection_failed);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        SplashScreenActivity splashScreenActivity = (SplashScreenActivity) this.target;
        LinkResult linkResult = (LinkResult) obj;
        AppLogger log = SplashScreenActivity.LOG;
        // A null result skips link handling, but startup continues in every case.
        if (linkResult != null) {
            Uri uri = null;
            LinkPayload payload = linkResult.data;
            String link = payload == null ? null : payload.deepLink;
            if (link != null) {
                uri = Uri.parse(link);
            }
            if (uri != null) {
                SplashScreenActivity.LOG.log("App opened via magic link, URL = " + LogSanitizer.INSTANCE.redact(uri.toString()), 4);
                splashScreenActivity.handleMagicLink(uri);
                // Reads androidKey and subscriber after handleMagicLink has run. Values are
                // redacted before they are logged.
                SplashScreenActivity.LOG.log(TextJoin.of("App opened via magic link, androidKey = ", LogSanitizer.INSTANCE.redact(String.valueOf(splashScreenActivity.androidKey)), ", subscriber = ", LogSanitizer.INSTANCE.redact(splashScreenActivity.subscriber)), 4);
            } else {
                SplashScreenActivity.LOG.log("App opened via magic link but link was empty", 4);
            }
        }
        splashScreenActivity.continueStartup();
    }

    /**
     * kind only selects a branch in the methods that switch on it. Callbacks that ignore it go by
     * the type of target alone.
     */
    public MultiCallbackAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onDone(Object obj) {
        ResultScreen screen = (ResultScreen) this.target;
        ScreenResult result = (ScreenResult) obj;
        ResultScreen.onResultReceived(screen);
    }

    @Override
    public void action() {
        ((Runnable) this.target).run();
    }

    @Override
    public ContainerReader[] createInterceptors(Uri uri, Map headers) {
        int flags = ReaderDefaults.DEFAULT_FLAGS;
        // uri and headers are ignored. Every call yields the same single-reader chain for the
        // target format.
        return buildChain();
    }

    @Override
    public void calculateHash(HashCode.Builder builder) {
        // Kind 16 targets Message.Body. Every other kind targets FormField.Option.
        switch (this.kind) {
            case 16:
                Message.Body.a((Message.Body) this.target, builder);
                return;
            default:
                FormField.Option.b((FormField.Option) this.target, builder);
                return;
        }
    }

    @Override
    public void compare(EqualsUtil.Builder builder, Object obj) {
        // Kinds 17, 18, 19 and 21 match their own labels even though default comes before 21. Any
        // other kind, including 20, takes the default branch.
        switch (this.kind) {
            case 17:
                Message.Subject.a((Message.Subject) this.target, builder, (Message.Subject) obj);
                return;
            case 18:
                RosterEntry.a((RosterEntry) this.target, builder, (RosterEntry) obj);
                return;
            case 19:
                DiscoverInfo.Feature.a((DiscoverInfo.Feature) this.target, builder, (DiscoverInfo.Feature) obj);
                return;
            default:
                RandomPaddingAffixElement.a((RandomPaddingAffixElement) this.target, builder, (RandomPaddingAffixElement) obj);
                return;
            case 21:
                JingleSession.a((JingleSession) this.target, builder, (JingleSession) obj);
                return;
        }
    }

    @Override
    public long adjust(long j) {
        return ((TimeConverter) this.target).convert(j);
    }

    @Override
    public void onEvents2(Object obj, EventFlags eventFlags) {
        PlayerCore core = (PlayerCore) this.target;
        ((PlayerApi.Listener) obj).onEvents(core.wrappingPlayer, new PlayerApi.Events(eventFlags));
    }

    @Override
    public void onPopupFuncSelect(int index1, int index2) {
        // Kind 14 targets CommonTextMenuBar. Every other kind targets ShapeMenuBar.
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
