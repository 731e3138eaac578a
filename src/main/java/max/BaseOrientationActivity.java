package max;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cysadex.call.frontend.InVideoCallActivity;
import com.cysadex.common.frontend.VerticalTextView;
import com.cysadex.cp.unyc.R;
import com.cysadex.global.App;
import com.cysadex.global.frontend.IncomingCallOrMeetingPlaceholderActivity;
import com.cysadex.global.frontend.SplashScreenActivity;
import com.cysadex.main.frontend.MainActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;

import max.OrientationListener.Orientation;

/**
 * Base activity that forces a default screen orientation, adds overlay rotate buttons while
 * resumed, and shows a one-time dialog about the default orientation setting.
 */
public abstract class BaseOrientationActivity extends AppCompatActivity implements KoinComponent {

    public static final Companion Companion = new Companion();
    public static final Logger log = new Logger(BaseOrientationActivity.class);
    public static OrientationListener.Orientation sPendingOrientation;
    public static boolean sOrientationFixed;
    public final Lazy settings$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new SettingsProvider(this));
    public final Lazy dialogManager$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new DialogManagerProvider(this));
    public final Lazy orientationRepository$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new OrientationRepositoryProvider(this));
    public final Lazy screenController$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ScreenControllerProvider(this));
    public final Lazy scopeHolder$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ScopeProvider(this));
    public final Orientation[] allowedOrientations = {Orientation.LANDSCAPE, Orientation.PORTRAIT};
    public final Orientation[] reverseOrientations = {Orientation.REVERSE_LANDSCAPE, Orientation.PORTRAIT};
    public boolean dialogShown;
    public AlertDialog orientationDialog;
    public OrientationListener orientationListener;
    public Orientation appOrientation;
    public Orientation lastOrientation;
    public LeftRotateButtonViews leftRotateButton;
    public RightRotateButtonViews rightRotateButton;

    public BaseOrientationActivity() {
        super();
    }

    /**
     * Runs before super.onCreate so the requested orientation is already set when the activity's
     * window and views are created.
     */
    @Override
    public void onCreate(Bundle bundle) {
        applyDefaultOrientation();
        super.onCreate(bundle);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (Function2<CoroutineScope, Continuation<? super Unit>, Object>) (scope, continuation) -> new OrientationCallObserverContinuation(this).run(continuation));
        // These five watchers are stopped in onDestroy; keep the start and stop lists in step.
        ScreenController screenController = getScreenController();
        screenController.firstWatcher.start();
        screenController.secondWatcher.start();
        screenController.thirdWatcher.start();
        screenController.fourthWatcher.start();
        screenController.fifthWatcher.start();
        // Assigned last in onCreate; onPause and onResume fail fast if this is still null.
        orientationListener = new OrientationListener(this, LifecycleOwnerKt.getLifecycleScope(this), new OrientationChangeCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup happens after super.onDestroy, so the lazy dependencies must still resolve at
        // this point.
        ScreenController screenController = getScreenController();
        screenController.release(screenController.resourceHolder.handle);
        screenController.firstWatcher.stop();
        screenController.secondWatcher.stop();
        screenController.thirdWatcher.stop();
        screenController.fourthWatcher.stop();
        screenController.fifthWatcher.stop();
        // Dismissing here keeps the dialog's window from outliving the activity.
        AlertDialog dialog = orientationDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Hook for subclasses; null means nothing is registered with the orientation repository on
     * resume.
     */
    public ContactAddressType getActiveRequest() {
        return null;
    }

    /**
     * Hook for subclasses; null makes applyDefaultOrientation use the fallback from settings.
     */
    public Orientation getDefaultOrientation() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same check as onResume, so only buttons added there are removed here; buttons
        // still on the window are removed too when the check fails now (multi-window since then).
        if (shouldShowRotateButton() || rightRotateButton != null || leftRotateButton != null) {
            OrientationEventListener orientationEventListener = orientationListener;
            if (orientationEventListener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("orientationListener");
                throw null;
            } else {
                orientationEventListener.disable();
                // WindowManager throws IllegalArgumentException for a view that is not attached;
                // that case is only logged.
                try {
                    if (!(rightRotateButton == null || rightRotateButton.root == null)) {
                        getWindowManager().removeViewImmediate(rightRotateButton.root);
                    }
                    if (!(leftRotateButton == null || leftRotateButton.root == null)) {
                        getWindowManager().removeViewImmediate(leftRotateButton.root);
                    }
                } catch (IllegalArgumentException e) {
                    log.error("Rotate button not added", e);
                }
                // Cleared so the next onResume inflates and adds a fresh pair.
                rightRotateButton = null;
                leftRotateButton = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ContactAddressType activeRequest = getActiveRequest();
        if (activeRequest != null) {
            getOrientationRepository().register(activeRequest);
        }
        // The buttons are re-added on every resume because onPause removes them.
        if (shouldShowRotateButton()) {
            // AddRotateButtonsTask runs on the scope holder's context and inflates both button
            // layouts before adding them.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), ((ScopeHolder) scopeHolder$delegate.getValue()).context, CoroutineStart.DEFAULT, new AddRotateButtonsTask(null));
            OrientationListener orientationListener2 = orientationListener;
            if (orientationListener2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("orientationListener");
                throw null;
            }
            // The last known orientation is refreshed before the listener is enabled again.
            orientationListener2.refresh(orientationListener2.currentOrientation);
            orientationListener2.enable();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied again on every start, so a changed setting takes effect without recreating the
        // activity.
        applyDefaultOrientation();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shown only in MainActivity, only after the orientation was switched, and only until the
        // "seen" flag is set.
        if (getSettings().getBoolean("OrientationSwitched", false) && !getSettings().getBoolean("OrientationPopupSeenDialog", false) && (this instanceof MainActivity)) {
            log.log("Show 'Set default orientation' dialog", 4);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.set_default_orientation_dialog_title);
            builder.setMessage(R.string.set_default_orientation_dialog_message);
            // Not cancelable, so the dialog only closes through one of its two buttons.
            builder.setCancelable(false);
            AlertDialog create = builder.setPositiveButton(R.string.set_default_orientation_dialog_go_to_settings, new ActivityClickListener(this, 7)).setNegativeButton(R.string.set_default_orientation_dialog_no_thanks, new DialogClickListener(this, 10)).create();
            // Kept in a field so onDestroy can dismiss it.
            orientationDialog = create;
            if (create != null) {
                create.show();
            }
        }
    }

    public final ScreenController getScreenController() {
        return (ScreenController) screenController$delegate.getValue();
    }

    public final Analytics getOrientationRepository() {
        return (Analytics) orientationRepository$delegate.getValue();
    }

    public final OrientationSettings getSettings() {
        return (OrientationSettings) settings$delegate.getValue();
    }

    public final Analytics getDialogManager() {
        return (Analytics) dialogManager$delegate.getValue();
    }

    /**
     * Sets the requested screen orientation and always sets appOrientation, falling back to
     * settings when no value is given.
     */
    public final void applyDefaultOrientation() {
        if ((Object) this instanceof SplashScreenActivity) {
            App.Companion companion = App.Companion;
            App.Companion companion1 = App.Companion;
        }
        // 1 = portrait, 6 = sensor landscape
        int i = 1;
        // Incoming-call placeholders keep whatever orientation they already request; only
        // appOrientation is updated for them.
        if (!(this instanceof IncomingCallOrMeetingPlaceholderActivity)) {
            Orientation defaultOrientation = getDefaultOrientation();
            if (defaultOrientation == null) {
                defaultOrientation = getSettings().getFallbackOrientation();
            }
            // Ordinals 0 and 1 request sensor landscape (6); every other ordinal keeps portrait
            // (1).
            int ordinal = defaultOrientation.ordinal();
            if (ordinal == 0 || ordinal == 1) {
                i = 6;
            }
            // Only calls setRequestedOrientation when the value differs from the current request.
            if (getRequestedOrientation() != i) {
                setRequestedOrientation(i);
            }
        }
        Orientation savedOrientation = getSettings().getSavedOrientation();
        if (savedOrientation == null) {
            savedOrientation = getSettings().getFallbackOrientation();
        }
        appOrientation = savedOrientation;
    }

    /**
     * Posts an orientation to each rotate button based on appOrientation; ordinals other than 0, 1
     * and 2 change nothing.
     */
    public final void applyOrientation() {
        Orientation orientation = appOrientation;
        if (orientation != null) {
            int ordinal = orientation.ordinal();
            if (ordinal == 0 || ordinal == 1) {
                postButtonOrientation(rightRotateButton, Orientation.PORTRAIT);
                postButtonOrientation(leftRotateButton, Orientation.PORTRAIT);
            } else if (ordinal == 2) {
                postButtonOrientation(leftRotateButton, Orientation.LANDSCAPE);
                postButtonOrientation(rightRotateButton, Orientation.REVERSE_LANDSCAPE);
            }
        } else {
            // appOrientation is set by applyDefaultOrientation in onCreate and onStart, so null
            // here means that has not run yet.
            Intrinsics.throwUninitializedPropertyAccessException("appOrientation");
            throw null;
        }
    }

    /**
     * Never shown on the splash screen or in a video call. From API 24, also not shown in
     * multi-window mode.
     */
    public final boolean shouldShowRotateButton() {
        if (!((Object) this instanceof SplashScreenActivity) && !(this instanceof InVideoCallActivity)) {
            // isInMultiWindowMode only exists from API 24; older versions have no multi-window
            // mode to check.
            if (Build.VERSION.SDK_INT >= 24) {
                return !isInMultiWindowMode();
            }
            return true;
        }
        return false;
    }

    /**
     * Buttons stay attached to the window and are only set to GONE (8); onPause detaches them.
     */
    public final void hideRotateButtons() {
        View view = null;
        View leftRoot;
        LeftRotateButtonViews left = leftRotateButton;
        if (left != null) {
            leftRoot = left.root;
        } else {
            leftRoot = null;
        }
        if (leftRoot != null) {
            leftRoot.setVisibility(8);
        }
        RightRotateButtonViews right = rightRotateButton;
        if (right != null) {
            view = right.root;
        }
        if (view != null) {
            view.setVisibility(8);
        }
    }

    /**
     * Returns null when there is no button or no root. Otherwise returns View.post's result, which
     * is false if the runnable was not queued.
     */
    public final Boolean postButtonOrientation(ViewBinding rotateButtonView, Orientation orientation) {
        if (rotateButtonView != null) {
            View root = rotateButtonView.getRoot();
            if (root != null) {
                // Posting defers the update to the view's message queue instead of changing it
                // straight away.
                return root.post(new RotateButtonUpdater(this, rotateButtonView, orientation, 6));
            }
        }
        return null;
    }

    /**
     * Makes the button VISIBLE (0) and announces its main text for accessibility.
     */
    public final RotateViewHolder showRotateButton(ViewBinding rotateButtonView) {
        RotateViewHolder rotateViewHolder = createViewHolder(rotateButtonView);
        rotateButtonView.getRoot().setVisibility(0);
        Orientation orientation = appOrientation;
        if (orientation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appOrientation");
            throw null;
        }
        // Remembers the orientation that was current when the button was shown.
        lastOrientation = orientation;
        rotateViewHolder.rotateButton.announceForAccessibility(getString(R.string.rotate_button_display_hint, rotateViewHolder.mainText.getText()));
        return rotateViewHolder;
    }

    /**
     * Builds a holder with the same four views, whichever side the button is on.
     */
    public final RotateViewHolder createViewHolder(ViewBinding rotateButtonView) {
        RotateViewHolder rotateViewHolder;
        if (rotateButtonView instanceof LeftRotateButtonViews) {
            LeftRotateButtonViews left = (LeftRotateButtonViews) rotateButtonView;
            rotateViewHolder = new RotateViewHolder(left.rotateText, left.rotateSubtext, left.rotateButton, left.dismissButton);
        } else {
            // Any RotateButtonView that is not the left one is cast to the right one, so other
            // implementations throw ClassCastException.
            RightRotateButtonViews right = (RightRotateButtonViews) rotateButtonView;
            rotateViewHolder = new RotateViewHolder(right.rotateText, right.rotateSubtext, right.rotateButton, right.dismissButton);
        }
        return rotateViewHolder;
    }

    /**
     * Layout params: wrap content, TYPE_APPLICATION (2), FLAG_NOT_FOCUSABLE (8) so key input stays
     * with the activity, and translucent pixels (-3).
     */
    public final WindowManager.LayoutParams createRotateButtonParams(Orientation orientation) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-2, -2, 2, 8, -3);
        DimensionUtils dimensions = DimensionUtils.INSTANCE;
        int b = dimensions.toPixels(12, 1);
        int ordinal = orientation.ordinal();
        // Ordinal 0 gives START|CENTER_VERTICAL (0x800003|0x10 = 8388627) with an x margin.
        // Ordinal 1 gives END|CENTER_VERTICAL with an x margin. Ordinal 2 gives
        // TOP|CENTER_HORIZONTAL (48|1 = 49) with a y margin.
        if (ordinal == 0) {
            layoutParams.gravity = 8388627;
            layoutParams.x = b;
        } else if (ordinal == 1) {
            layoutParams.gravity = 8388629;
            layoutParams.x = b;
        } else if (ordinal == 2) {
            layoutParams.gravity = 49;
            layoutParams.y = b;
        }
        return layoutParams;
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }

    /** Inflates both rotate buttons and adds them to the window. */
    public final class AddRotateButtonsTask extends SuspendLambda implements Function2<Object, Object, Object> {

        /**
         * Inflates the left layout and then the right layout. Every view listed is required; a
         * missing one throws NullPointerException.
         */
        public AddRotateButtonsTask(Continuation<? super AddRotateButtonsTask> continuation) {
            super(2, (Continuation) continuation);
        }

        @Override
        public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new AddRotateButtonsTask((Continuation) continuation);
        }

        /**
         * Runs the body straight away with Unit, because the body never suspends.
         */
        @Override
        public final Object invoke(Object obj, Object obj2) {
            AddRotateButtonsTask task = (AddRotateButtonsTask) (Object) create((CoroutineScope) obj, (Continuation) obj2);
            Unit unit = Unit.INSTANCE;
            task.invokeSuspend(unit);
            return unit;
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            ResultKt.throwOnFailure(obj);
            BaseOrientationActivity activity = BaseOrientationActivity.this;
            LayoutInflater inflater = LayoutInflater.from(activity);
            View inflate = inflater.inflate(R.layout.rotate_button_left, null, false);
            // i always holds the ID last looked up, so the exception names the view that is
            // missing.
            int i = R.id.dismissButton;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.dismissButton);
            if (imageView != null) {
                i = R.id.divider;
                View divider = ViewBindings.findChildViewById(inflate, R.id.divider);
                if (divider != null) {
                    i = R.id.rotateButton;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rotateButton);
                    if (linearLayout != null) {
                        LinearLayout linearLayout2 = (LinearLayout) inflate;
                        i = R.id.rotateIcon;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.rotateIcon);
                        if (imageView2 != null) {
                            i = R.id.rotateSubtext;
                            VerticalTextView verticalTextView = (VerticalTextView) ViewBindings.findChildViewById(inflate, R.id.rotateSubtext);
                            if (verticalTextView != null) {
                                i = R.id.rotateText;
                                VerticalTextView verticalTextView2 = (VerticalTextView) ViewBindings.findChildViewById(inflate, R.id.rotateText);
                                if (verticalTextView2 != null) {
                                    i = R.id.rotateTextContainer;
                                    LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rotateTextContainer);
                                    if (linearLayout3 != null) {
                                        // This is assigned before the right layout is checked. If
                                        // the right layout is incomplete, leftRotateButton stays
                                        // set but neither button is added.
                                        activity.leftRotateButton = new LeftRotateButtonViews(linearLayout2, imageView, divider, linearLayout, verticalTextView, verticalTextView2);
                                        View inflate2 = inflater.inflate(R.layout.rotate_button_right, null, false);
                                        int i2 = R.id.dismissButton;
                                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(inflate2, R.id.dismissButton);
                                        if (imageView3 != null) {
                                            i2 = R.id.divider;
                                            View divider2 = ViewBindings.findChildViewById(inflate2, R.id.divider);
                                            if (divider2 != null) {
                                                i2 = R.id.rotateButton;
                                                LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(inflate2, R.id.rotateButton);
                                                if (linearLayout4 != null) {
                                                    LinearLayout linearLayout5 = (LinearLayout) inflate2;
                                                    // The right layout uses rotate_icon; the left layout
                                                    // uses rotateIcon.
                                                    i2 = R.id.rotate_icon;
                                                    ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(inflate2, R.id.rotate_icon);
                                                    if (imageView4 != null) {
                                                        i2 = R.id.rotateSubtext;
                                                        VerticalTextView verticalTextView3 = (VerticalTextView) ViewBindings.findChildViewById(inflate2, R.id.rotateSubtext);
                                                        if (verticalTextView3 != null) {
                                                            i2 = R.id.rotateText;
                                                            VerticalTextView verticalTextView4 = (VerticalTextView) ViewBindings.findChildViewById(inflate2, R.id.rotateText);
                                                            if (verticalTextView4 != null) {
                                                                i2 = R.id.rotateTextContainer;
                                                                LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(inflate2, R.id.rotateTextContainer);
                                                                if (linearLayout6 != null) {
                                                                    activity.rightRotateButton = new RightRotateButtonViews(linearLayout5, imageView3, divider2, linearLayout4, verticalTextView3, verticalTextView4);
                                                                    // The left button gets LANDSCAPE params and the
                                                                    // right button gets REVERSE_LANDSCAPE params.
                                                                    WindowManager.LayoutParams createRotateButtonParams = activity.createRotateButtonParams(Orientation.LANDSCAPE);
                                                                    WindowManager.LayoutParams createRotateButtonParams2 = activity.createRotateButtonParams(Orientation.REVERSE_LANDSCAPE);
                                                                    RightRotateButtonViews rightRotateButton = activity.rightRotateButton;
                                                                    if (!(rightRotateButton == null || rightRotateButton.root == null)) {
                                                                        // The right button is added to the window before the
                                                                        // left one.
                                                                        activity.getWindowManager().addView(rightRotateButton.root, createRotateButtonParams2);
                                                                    }
                                                                    LeftRotateButtonViews leftRotateButton = activity.leftRotateButton;
                                                                    if (!(leftRotateButton == null || leftRotateButton.root == null)) {
                                                                        activity.getWindowManager().addView(leftRotateButton.root, createRotateButtonParams);
                                                                    }
                                                                    activity.applyOrientation();
                                                                    return Unit.INSTANCE;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        String resourceName = inflate2.getResources().getResourceName(i2);
                                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            String resourceName2 = inflate.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName2));
        }
    }

    /**
     * Value holder for the four views of one rotate button; equals and hashCode use all four.
     */
    public static final class RotateViewHolder {
        public final VerticalTextView mainText;
        public final TextView subText;
        public final LinearLayout rotateButton;
        public final ImageView dismissButton;

        public RotateViewHolder(VerticalTextView verticalTextView, TextView textView, LinearLayout linearLayout, ImageView imageView) {
            this.mainText = verticalTextView;
            this.subText = textView;
            this.rotateButton = linearLayout;
            this.dismissButton = imageView;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RotateViewHolder)) {
                return false;
            }
            RotateViewHolder rotateViewHolder = (RotateViewHolder) obj;
            if (!Intrinsics.areEqual(this.mainText, rotateViewHolder.mainText)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.subText, rotateViewHolder.subText)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.rotateButton, rotateViewHolder.rotateButton)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.dismissButton, rotateViewHolder.dismissButton)) {
                return false;
            }
            return true;
        }

        /**
         * Uses the same four fields as equals with the usual 31 multiplier. Unlike equals, it
         * throws NullPointerException if any field is null.
         */
        @Override
        public final int hashCode() {
            return this.dismissButton.hashCode() + ((this.rotateButton.hashCode() + ((this.subText.hashCode() + (this.mainText.hashCode() * 31)) * 31)) * 31);
        }

        @Override
        public final String toString() {
            return "RotateUiViewHolder(mainText=" + this.mainText + ", subText=" + this.subText + ", rotateButton=" + this.rotateButton + ", dismissButton=" + this.dismissButton + ")";
        }
    }

    public static final class Companion {
    }
}
