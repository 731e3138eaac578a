package max;

import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.TimePicker;

import com.canhub.cropper.CropImageActivity;
import com.cysadex.call.frontend.InAudioCallActivity;
import com.cysadex.global.frontend.SplashScreenActivity;
import com.zipow.annotate.popup.menubar.NoteMenuBar;
import com.zipow.annotate.popup.menupopup.MenuListPopup;
import com.zipow.videobox.IMActivity;

import java.util.Objects;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.NonzaCallback;
import org.jivesoftware.smack.debugger.SmackDebugger;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Nonza;
import org.jivesoftware.smack.packet.id.RandomStringStanzaIdSource;
import org.jivesoftware.smack.packet.id.StanzaIdSource;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.sasl.packet.SaslNonza;
import org.jivesoftware.smack.util.EqualsUtil;
import org.jivesoftware.smack.util.HashCode;
import org.jivesoftware.smack.util.Pair;
import org.jivesoftware.smack.util.Predicate;
import org.jivesoftware.smack.util.ReaderListener;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.geoloc.packet.GeoLocation;
import org.jivesoftware.smackx.softwareinfo.form.SoftwareInfoForm;
import org.jivesoftware.smackx.stanza_content_encryption.element.TimestampAffixElement;
import org.jivesoftware.smackx.xdata.FormField;

/**
 * One adapter for many callback interfaces. Each method casts target to the type it needs, so
 * target must match the callback this instance is registered for. kind is read only by compare.
 */
public final /* synthetic */ class ViewEventAdapter
    implements CropResultCallback,
        Dispatcher.Action,
        InstanceCounts.Source,
        FragmentResultCallback,
        MetadataDispatch.Event,
        com.google.android.exoplayer2.source.rtsp.b.a,
        MagicLinkTask.FailureListener,
        VideoFrameReleaseHelper.DisplayWatcher.Listener,
        SimpleCallback,
        ItemClickHandler,
        ValueConsumer,
        ResultHandler,
        ObjectCallback,
        MenuListPopup.OnPopupFuncSelectedListener,
        us.zoom.proguard.s30,
        ListenerEvent,
        NonzaCallback.NonzaListener,
        ReaderListener,
        EqualsUtil.EqualsComperator,
        StanzaIdSource,
        HashCode.Calculator,
        Predicate,
        us.zoom.proguard.ww0.a {
  public final /* synthetic */ int kind;

  public final /* synthetic */ Object target;

  public ViewEventAdapter(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  public final int getInstanceCount() {
    // Looks up SessionTracker in the component's own scope when it has one, otherwise in the root
    // scope.
    KoinAccessor component = (KoinAccessor.Client) this.target;
    TrackerState.Snapshot state =
        ((SessionTracker)
                (component instanceof ScopeComponent
                        ? ((ScopeComponent) component).getScope()
                        : component.getKoin().registry.rootScope)
                    .get(KotlinClasses.of(SessionTracker.class), null, null))
            .state;
    SessionTracker.Active activeState =
        state instanceof SessionTracker.Active
            ? (SessionTracker.Active) state
            : null;
    // With no active session, the count is zero.
    if (activeState == null) {
      return 0;
    }
    int size;
    // Reads the size under the entries monitor so it agrees with code that changes entries under
    // the same lock.
    synchronized (activeState.entries) {
      size = activeState.entries.size();
    }
    return size;
  }

  public final void onDisplayChanged(Display display) {
    VideoFrameReleaseHelper helper = (VideoFrameReleaseHelper) this.target;
    Objects.requireNonNull(helper);
    if (display != null) {
      // The duration is one second in ns divided by the refresh rate, and the offset is 80% of it.
      // At 60 Hz that gives 16,666,666 ns and 13,333,332 ns.
      helper.vsyncOffsetNs =
          (helper.vsyncDurationNs = (long) (1E09 / display.getRefreshRate())) * 80L / 100L;
    } else {
      PlayerLog.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate");
      // With no display, both fields get the same marker value, Long.MIN_VALUE + 1.
      helper.vsyncDurationNs = -9223372036854775807L;
      helper.vsyncOffsetNs = -9223372036854775807L;
    }
  }

  @Override
  public final void a(TimePicker timePicker, int i, int i2) {
    us.zoom.proguard.bd.k((us.zoom.proguard.bd) this.target, timePicker, i, i2);
  }

  @Override
  public final void onItemClicked(MenuItemType item) {
    InAudioCallActivity activity = (InAudioCallActivity) this.target;
    AudioRouteMenu.Route route = (AudioRouteMenu.Route) item;
    InAudioCallActivity.LOG.info("Clicked on item with type " + route);
    // Dispatch follows the declaration order of Route: 0 speaker, 1 Bluetooth, 2 wired headset, 3
    // earpiece. Reordering the enum changes which route is picked. Other ordinals do nothing.
    switch (route.ordinal()) {
      case 0:
        activity.selectSpeaker();
        return;
      case 1:
        activity.selectBluetoothSpeaker();
        return;
      case 2:
        activity.selectWiredHeadset();
        return;
      case 3:
        activity.selectEarpiece();
        return;
      default:
    }
  }

  @Override
  public final void onItemClick(us.zoom.proguard.b3 item, View v, int position) {
    MenuListPopup.a((MenuListPopup) this.target, item, v, position);
  }

  @Override
  public final void onPopupFuncSelect(int i, int j) {
    NoteMenuBar.c((NoteMenuBar) this.target, i, j);
  }

  @Override
  public final void invoke(Object obj) {
    Metadata metadata = (Metadata) this.target;
    ((MetadataHub.Listener) obj).onMetadata(metadata);
  }

  @Override
  public final void accept(Object obj) {
    ((PlayerErrors.Listener) obj).onError((Exception) this.target);
  }

  @Override
  public final void onMagicLinkFailed(Exception exc) {
    SplashScreenActivity splashScreenActivity = (SplashScreenActivity) this.target;
    SplashScreenActivity.LOG.log("App opened via magic but retrieving url failed: " + exc, 6);
    // Startup continues even when the link lookup failed.
    splashScreenActivity.continueStartup();
  }

  @Override
  public final String getNewStanzaId() {
    return RandomStringStanzaIdSource.Factory.a((RandomStringStanzaIdSource.Factory) this.target);
  }

  @Override
  public final void onCropResult(Object uri) {
    ((CropImageActivity) this.target).B1((Uri) uri);
  }

  @Override
  public final void accept(Nonza nonza) {
    AbstractXMPPConnection.h((AbstractXMPPConnection) this.target, (SaslNonza.Challenge) nonza);
  }

  @Override
  public final boolean test(Object obj) {
    // obj must be a Message, or the cast throws.
    return ((StanzaFilter) this.target).accept((Message) obj);
  }

  @Override
  public final void calculateHash(HashCode.Builder builder) {
    DiscoverInfo.Identity.a((DiscoverInfo.Identity) this.target, builder);
  }

  @Override
  public final void compare(EqualsUtil.Builder builder, Object obj) {
    // kind selects the type compared. 18, 20, 21, 23, 25 and 26 each have their own type, and any
    // other value is treated as FormField.Option. target and obj must both be of the selected
    // type.
    switch (this.kind) {
      case 18:
        Message.Body.b((Message.Body) this.target, builder, (Message.Body) obj);
        break;
      case 20:
        RosterEntry.b((RosterEntry) this.target, builder, (RosterEntry) obj);
        break;
      case 21:
        Pair.a((Pair) this.target, builder, (Pair) obj);
        break;
      case 23:
        GeoLocation.b((GeoLocation) this.target, builder, (GeoLocation) obj);
        break;
      case 25:
        SoftwareInfoForm.a((SoftwareInfoForm) this.target, builder, (SoftwareInfoForm) obj);
        break;
      case 26:
        TimestampAffixElement.a(
            (TimestampAffixElement) this.target, builder, (TimestampAffixElement) obj);
        break;
      default:
        FormField.Option.a((FormField.Option) this.target, builder, (FormField.Option) obj);
        break;
    }
  }

  @Override
  public final void onFragmentResult(String str, Bundle bundle) {
    IMActivity.s((IMActivity) this.target, str, bundle);
  }

  @Override
  public final void read(String str) {
    SmackDebugger.a((SmackDebugger) this.target, str);
  }
}
