/*
 * Sends callbacks from many interfaces to one captured target: each callback method casts target
 * to the type it serves and passes the call on. Examples are audio route clicks to
 * InAudioCallActivity, metadata to a Player.Listener, DRM errors to an event dispatcher, and id
 * generation, filtering, hashing and equality for Smack types. Only invoke, accept and compare
 * read kind, to pick a branch. A mismatched target throws ClassCastException, and invoke or accept
 * with an unsupported kind throws IllegalStateException.
 */
package max;

import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentResultListener;

import com.cysadex.call.frontend.InAudioCallActivity;
import com.cysadex.global.frontend.SplashScreenActivity;
import com.zipow.annotate.popup.menubar.NoteMenuBar;
import com.zipow.annotate.popup.menupopup.MenuListPopup;
import com.zipow.videobox.IMActivity;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.util.Log;
import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.JvmClassMappingKt;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.id.RandomStringStanzaIdSource;
import org.jivesoftware.smack.packet.id.StanzaIdSource;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.util.EqualsUtil;
import org.jivesoftware.smack.util.HashCode;
import org.jivesoftware.smack.util.Pair;
import org.jivesoftware.smack.util.Predicate;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.geoloc.packet.GeoLocation;
import org.jivesoftware.smackx.softwareinfo.form.SoftwareInfoForm;
import org.jivesoftware.smackx.stanza_content_encryption.element.TimestampAffixElement;
import org.jivesoftware.smackx.xdata.FormField;

/**
 * One adapter for many callback interfaces. Each method casts target to the type it needs, so
 * target must match the callback this instance is registered for. kind is read by compare, invoke and accept.
 */
public final class ViewEventAdapter
    implements ActivityResultCallback,
        InstanceCounts.Source,
        FragmentResultListener,
        ListenerSet.Event,
        OnFailureListener,
        VideoFrameReleaseHelper.DisplayWatcher.Listener,
        ItemClickHandler,
        Consumer,
        MenuListPopup.OnPopupFuncSelectedListener,
        us.zoom.proguard.s30,
        EqualsUtil.EqualsComperator,
        StanzaIdSource,
        HashCode.Calculator,
        Predicate,
        us.zoom.proguard.ww0.a {
  /**
   * Branch selector: invoke needs 6 and accept needs 7. compare picks its fields by 18, 20, 21,
   * 23, 25 or 26, and treats any other value as FormField.Option.
   */
  public final int kind;

  public final Object target;

  public ViewEventAdapter(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Counts the entries of the active session. SessionTracker comes from the component's own Koin
   * scope when it has one, and from the root scope otherwise. Returns 0 when the state is not
   * Active. Otherwise the size is read while holding the entries lock, so a change made under that
   * lock is never seen half done.
   */
  public final int getInstanceCount() {
    KoinComponent component = (KoinComponent) this.target;
    SessionTracker.State state =
        ((SessionTracker)
                (component instanceof KoinScopeComponent
                        ? ((KoinScopeComponent) component).getScope()
                        : component.getKoin().getScopeRegistry().getRootScope())
                    .get(JvmClassMappingKt.getKotlinClass(SessionTracker.class), null, null))
            .state;
    SessionTracker.Active activeState =
        state instanceof SessionTracker.Active
            ? (SessionTracker.Active) state
            : null;
    if (activeState == null) {
      return 0;
    }
    int size;
    synchronized (activeState.entries) {
      size = activeState.entries.size();
    }
    return size;
  }

  /**
   * Sets the vsync duration to one second divided by the refresh rate, and the offset to 80
   * percent of it. Example: at 60 Hz the duration is 16666666 ns and the offset is 16666666 * 80 /
   * 100 = 13333332 ns.
   */
  public final void onDisplayChanged(Display display) {
    VideoFrameReleaseHelper helper = (VideoFrameReleaseHelper) this.target;
    if (display != null) {
      helper.vsyncOffsetNs =
          (helper.vsyncDurationNs = (long) (1E09 / display.getRefreshRate())) * 80L / 100L;
    } else {
      Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
      // With no display, both fields get the same marker value, C.TIME_UNSET.
      helper.vsyncDurationNs = C.TIME_UNSET;
      helper.vsyncOffsetNs = C.TIME_UNSET;
    }
  }

  /**
   * Passes the picker and the chosen hour and minute on, with target as the first argument.
   */
  @Override
  public final void a(TimePicker timePicker, int hourOfDay, int minute) {
    us.zoom.proguard.bd.k((us.zoom.proguard.bd) this.target, timePicker, hourOfDay, minute);
  }

  @Override
  public final void onItemClicked(MenuItemType item) {
    InAudioCallActivity activity = (InAudioCallActivity) this.target;
    // item must be an AudioRouteMenu.Route, or the cast throws ClassCastException.
    AudioRouteMenu.Route route = (AudioRouteMenu.Route) item;
    InAudioCallActivity.LOG.info("Clicked on item with type " + route);
    // The switch goes by ordinal(): 0 speaker, 1 Bluetooth speaker, 2 wired headset, 3 earpiece.
    // Any other route is only logged. Reordering the Route constants would change which route each
    // click selects.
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
  public final void invoke(Object listener) {
    // Only the metadata kind is a listener event; any other kind has no invoke.
    switch (this.kind) {
      case 6:
        Metadata metadata = (Metadata) this.target;
        ((Player.Listener) listener).onMetadata(metadata);
        break;
      default:
        throw new IllegalStateException("No listener event for kind " + this.kind);
    }
  }

  @Override
  public final void accept(Object dispatcher) {
    // Only the DRM error kind is a consumer; any other kind has no accept.
    switch (this.kind) {
      case 7:
        ((DrmSessionEventListener.EventDispatcher) dispatcher).drmSessionManagerError((Exception) this.target);
        break;
      default:
        throw new IllegalStateException("No consumer for kind " + this.kind);
    }
  }

  /**
   * Logs the failure at error level and still calls resolveNextScreen, so the failure does not end
   * the flow here.
   */
  @Override
  public final void onFailure(Exception exc) {
    SplashScreenActivity splashScreenActivity = (SplashScreenActivity) this.target;
    SplashScreenActivity.LOG.log("App opened via magic but retrieving url failed: " + exc, android.util.Log.ERROR);
    splashScreenActivity.resolveNextScreen();
  }

  /**
   * Builds a new stanza id source from the factory on every call and takes one id from it; no
   * source is kept between calls.
   */
  @Override
  public final String getNewStanzaId() {
    return ((RandomStringStanzaIdSource.Factory) this.target).constructStanzaIdSource().getNewStanzaId();
  }

  /**
   * The result must be a Uri or null, which the cast lets through, and it is handed to the crop
   * activity's pick handler.
   */
  @Override
  public final void onActivityResult(Object uri) {
    ((ImageCropActivity) this.target).onPickImageResult((Uri) uri);
  }

  @Override
  public final boolean test(Object stanza) {
    // stanza must be a Message, or the cast throws.
    return ((StanzaFilter) this.target).accept((Message) stanza);
  }

  /**
   * Appends the key made from category and type, then language, then name. Identities that should
   * hash alike must produce the same values in this same order.
   */
  @Override
  public final void calculateHash(HashCode.Builder builder) {
    DiscoverInfo.Identity identity = (DiscoverInfo.Identity) this.target;
    builder.append(org.jxmpp.util.XmppStringUtils.generateKey(identity.getCategory(), identity.getType())).append(identity.getLanguage()).append(identity.getName());
  }

  /**
   * Appends pairs of matching fields to the builder, picking the type by kind. obj must be the
   * same type as target, or the cast throws. Any unlisted kind falls to the FormField.Option
   * branch, so a wrong kind fails with ClassCastException rather than IllegalStateException.
   */
  @Override
  public final void compare(EqualsUtil.Builder builder, Object obj) {
    switch (this.kind) {
      case 18:
        builder.append(((Message.Body) this.target).getLanguage(), ((Message.Body) obj).getLanguage())
            .append(((Message.Body) this.target).getMessage(), ((Message.Body) obj).getMessage());
        break;
      case 20:
        RosterEntry entry = (RosterEntry) this.target;
        RosterEntry other = (RosterEntry) obj;
        builder.append(entry.getJid(), other.getJid()).append(entry.getName(), other.getName()).append(entry.getType(), other.getType());
        break;
      case 21:
        builder.append(((Pair) this.target).getFirst(), ((Pair) obj).getFirst())
            .append(((Pair) this.target).getSecond(), ((Pair) obj).getSecond());
        break;
      case 23:
        // GeoLocation equality covers only the fields listed here; a field not appended below is
        // never compared.
        GeoLocation geo = (GeoLocation) this.target;
        GeoLocation otherGeo = (GeoLocation) obj;
        builder.append(geo.getAccuracy(), otherGeo.getAccuracy()).append(geo.getAlt(), otherGeo.getAlt())
            .append(geo.getAltAccuracy(), otherGeo.getAltAccuracy()).append(geo.getArea(), otherGeo.getArea())
            .append(geo.getBearing(), otherGeo.getBearing()).append(geo.getBuilding(), otherGeo.getBuilding())
            .append(geo.getCountry(), otherGeo.getCountry()).append(geo.getCountryCode(), otherGeo.getCountryCode())
            .append(geo.getDatum(), otherGeo.getDatum()).append(geo.getDescription(), otherGeo.getDescription())
            .append(geo.getError(), otherGeo.getError()).append(geo.getFloor(), otherGeo.getFloor())
            .append(geo.getLat(), otherGeo.getLat()).append(geo.getLocality(), otherGeo.getLocality())
            .append(geo.getLon(), otherGeo.getLon()).append(geo.getPostalcode(), otherGeo.getPostalcode())
            .append(geo.getRegion(), otherGeo.getRegion()).append(geo.getRoom(), otherGeo.getRoom())
            .append(geo.getSpeed(), otherGeo.getSpeed()).append(geo.getStreet(), otherGeo.getStreet())
            .append(geo.getText(), otherGeo.getText()).append(geo.getTimestamp(), otherGeo.getTimestamp())
            .append(geo.getTzo(), otherGeo.getTzo()).append(geo.getUri(), otherGeo.getUri());
        break;
      case 25:
        SoftwareInfoForm form = (SoftwareInfoForm) this.target;
        SoftwareInfoForm otherForm = (SoftwareInfoForm) obj;
        // Form equality compares the wrapped data form's type, title, reported data, items, fields
        // and extension elements, not the form wrapper itself.
        builder.append(form.getDataForm().getType(), otherForm.getDataForm().getType())
            .append(form.getDataForm().getTitle(), otherForm.getDataForm().getTitle())
            .append(form.getDataForm().getReportedData(), otherForm.getDataForm().getReportedData())
            .append(form.getDataForm().getItems(), otherForm.getDataForm().getItems())
            .append(form.getDataForm().getFields(), otherForm.getDataForm().getFields())
            .append(form.getDataForm().getExtensionElements(), otherForm.getDataForm().getExtensionElements());
        break;
      case 26:
        builder.append(
            ((TimestampAffixElement) this.target).getTimestamp(), ((TimestampAffixElement) obj).getTimestamp());
        break;
      default:
        builder.append(((FormField.Option) this.target).getValue(), ((FormField.Option) obj).getValue())
            .append(((FormField.Option) this.target).getLabel(), ((FormField.Option) obj).getLabel());
        break;
    }
  }

  @Override
  public final void onFragmentResult(String requestKey, Bundle result) {
    // Passes the request key and result on, with target as the activity.
    IMActivity.s((IMActivity) this.target, requestKey, result);
  }
}
