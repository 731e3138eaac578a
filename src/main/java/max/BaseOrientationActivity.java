/*
 * Requests a screen orientation for each activity built on it and, where it applies, floats two
 * rotate buttons over the activity's window. onCreate sets the orientation, starts the screen
 * controller's watchers and builds the orientation listener. onResume adds the buttons through
 * AddRotateButtonsTask and enables the listener, and onPause disables the listener and removes the
 * buttons, so those two callbacks must stay paired. appOrientation, loaded by
 * applyDefaultOrientation, is the shared state that applyOrientation and showRotateButton read to
 * position the buttons. Dependencies come lazily from Koin, and onDestroy stops the watchers and
 * dismisses the orientation dialog.
 */
package max;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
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

public abstract class BaseOrientationActivity extends AppCompatActivity implements KoinComponent {

    public static final Companion Companion = new Companion();
    public static final Logger log = new Logger(BaseOrientationActivity.class);
    /**
     * Static, so this and the next flag are shared by every activity instance rather than kept per
     * screen.
     */
    public static OrientationListener.Orientation sPendingOrientation;
    public static boolean sOrientationFixed;
    /**
     * Each dependency below is resolved from Koin only on first access, under a lock, and the same
     * object is then reused for the activity's lifetime; the getters cast that cached value.
     */
    public final Lazy settings$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new SettingsProvider(this));
    public final Lazy dialogManager$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new DialogManagerProvider(this));
    public final Lazy orientationRepository$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new OrientationRepositoryProvider(this));
    public final Lazy screenController$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ScreenControllerProvider(this));
    public final Lazy scopeHolder$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ScopeProvider(this));
    public final Orientation[] allowedOrientations = {Orientation.LANDSCAPE, Orientation.PORTRAIT};
    public final Orientation[] reverseOrientations = {Orientation.REVERSE_LANDSCAPE, Orientation.PORTRAIT};
    public boolean dialogShown;
    /**
     * Kept so onDestroy can dismiss the dialog that onAttachedToWindow shows.
     */
    public AlertDialog orientationDialog;
    /**
     * Created in onCreate; onResume and onPause throw if it is still null, so both rely on
     * onCreate having run first.
     */
    public OrientationListener orientationListener;
    /**
     * Set by applyDefaultOrientation on every onCreate and onStart; applyOrientation and
     * showRotateButton throw UninitializedPropertyAccessException while it is null.
     */
    public Orientation appOrientation;
    /**
     * Holds the value appOrientation had when showRotateButton last made a button visible.
     */
    public Orientation lastOrientation;
    /**
     * Null until AddRotateButtonsTask inflates and adds the buttons, and set back to null by
     * onPause after they are removed.
     */
    public LeftRotateButtonViews leftRotateButton;
    public RightRotateButtonViews rightRotateButton;

    public BaseOrientationActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Runs before super.onCreate, so the requested orientation and appOrientation are set
        // before the base setup and before anything later in onCreate reads them.
        applyDefaultOrientation();
        super.onCreate(bundle);
        // Launched in the lifecycle scope, so the observer coroutine is cancelled when the
        // activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (Function2<CoroutineScope, Continuation<? super Unit>, Object>) (scope, continuation) -> new OrientationCallObserverContinuation(this).run(continuation));
        ScreenController screenController = getScreenController();
        // Each watcher started here is stopped in onDestroy, which keeps starts and stops paired
        // for each activity instance.
        screenController.screenOffWatcher.start();
        screenController.screenOnWatcher.start();
        screenController.userPresentWatcher.start();
        screenController.systemDialogsWatcher.start();
        screenController.configurationWatcher.start();
        // Built once per instance; onResume enables it and onPause disables it, so orientation
        // events are only delivered between those two callbacks.
        orientationListener = new OrientationListener(this, LifecycleOwnerKt.getLifecycleScope(this), new OrientationChangeCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScreenController screenController = getScreenController();
        // Releases the handle held in the controller's resource holder before stopping the
        // watchers that onCreate started.
        screenController.release(screenController.resourceHolder.handle);
        screenController.screenOffWatcher.stop();
        screenController.screenOnWatcher.stop();
        screenController.userPresentWatcher.stop();
        screenController.systemDialogsWatcher.stop();
        screenController.configurationWatcher.stop();
        // Dismissing here keeps the dialog from outliving its activity window.
        AlertDialog dialog = orientationDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Subclasses override this to return a request that onResume registers with the orientation
     * repository; null, as here, registers nothing.
     */
    public ContactAddressType getActiveRequest() {
        return null;
    }

    /**
     * Null, as here, makes applyDefaultOrientation fall back to the orientation stored in
     * settings.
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
            // A null listener throws here instead of skipping the cleanup, so onPause assumes
            // onCreate has completed.
            OrientationEventListener listener = orientationListener;
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("orientationListener");
                throw null;
            } else {
                // Stops orientation events for the paused activity; onResume enables them again.
                listener.disable();
                try {
                    if (!(rightRotateButton == null || rightRotateButton.root == null)) {
                        // removeViewImmediate detaches the view before onPause returns; a view
                        // that is not attached raises IllegalArgumentException, which is logged
                        // below.
                        getWindowManager().removeViewImmediate(rightRotateButton.root);
                    }
                    if (!(leftRotateButton == null || leftRotateButton.root == null)) {
                        getWindowManager().removeViewImmediate(leftRotateButton.root);
                    }
                } catch (IllegalArgumentException e) {
                    log.error("Rotate button not added", e);
                }
                // Cleared even when removal failed, so the next onResume starts from newly
                // inflated buttons.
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
            // Called on every resume, so a subclass's active request is registered again each time
            // the activity returns to the foreground.
            getOrientationRepository().register(activeRequest);
        }
        if (shouldShowRotateButton()) {
            // The task runs in the lifecycle scope with the context from the shared scope holder,
            // and inflates both buttons and adds them to the window manager.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), ((ScopeHolder) scopeHolder$delegate.getValue()).context, CoroutineStart.DEFAULT, new AddRotateButtonsTask(null));
            OrientationListener listener = orientationListener;
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("orientationListener");
                throw null;
            }
            // Passes the listener's current orientation back to refresh before enable turns event
            // delivery on again.
            listener.refresh(listener.currentOrientation);
            listener.enable();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Settings are read again each time the activity becomes visible, so the requested
        // orientation and appOrientation follow their current values.
        applyDefaultOrientation();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // All three must hold: the orientation was switched, the popup has not been marked seen,
        // and this is the main screen. Any other subclass never shows the dialog.
        if (getSettings().getBoolean("OrientationSwitched", false) && !getSettings().getBoolean("OrientationPopupSeenDialog", false) && (this instanceof MainActivity)) {
            log.log("Show 'Set default orientation' dialog", 4);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.set_default_orientation_dialog_title);
            builder.setMessage(R.string.set_default_orientation_dialog_message);
            // Back presses and outside taps do not close it, so the user has to pick one of the
            // two buttons.
            builder.setCancelable(false);
            AlertDialog dialog = builder.setPositiveButton(R.string.set_default_orientation_dialog_go_to_settings, new ActivityClickListener(this, 7)).setNegativeButton(R.string.set_default_orientation_dialog_no_thanks, new DialogClickListener(this, 10)).create();
            orientationDialog = dialog;
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public final ScreenController getScreenController() {
        return (ScreenController) screenController$delegate.getValue();
    }

    /**
     * Returns an Analytics instance; getDialogManager also returns Analytics, but through a
     * separate provider and cache.
     */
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
     * Picks the requested screen orientation and loads appOrientation.
     * IncomingCallOrMeetingPlaceholderActivity keeps whatever orientation it already requested.
     * For any other subclass the default is getDefaultOrientation or, when that is null, the
     * settings fallback. Ordinals 0 and 1 request sensor landscape and any other ordinal requests
     * portrait. Example: a default with ordinal 1 gives SCREEN_ORIENTATION_SENSOR_LANDSCAPE, and
     * the call is skipped if that is already the requested value.
     */
    public final void applyDefaultOrientation() {
        // 1 = portrait, 6 = sensor landscape
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (!(this instanceof IncomingCallOrMeetingPlaceholderActivity)) {
            Orientation defaultOrientation = getDefaultOrientation();
            if (defaultOrientation == null) {
                defaultOrientation = getSettings().getFallbackOrientation();
            }
            int ordinal = defaultOrientation.ordinal();
            if (ordinal == 0 || ordinal == 1) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
            // Skipping an unchanged value avoids requesting the same orientation again on every
            // onStart.
            if (getRequestedOrientation() != requestedOrientation) {
                setRequestedOrientation(requestedOrientation);
            }
        }
        // appOrientation is loaded for every subclass, including the placeholder one, from the
        // saved choice or otherwise from the fallback.
        Orientation savedOrientation = getSettings().getSavedOrientation();
        if (savedOrientation == null) {
            savedOrientation = getSettings().getFallbackOrientation();
        }
        appOrientation = savedOrientation;
    }

    /**
     * Posts an orientation to each rotate button based on appOrientation. Ordinals 0 and 1 turn
     * both buttons to PORTRAIT, ordinal 2 gives the left button LANDSCAPE and the right one
     * REVERSE_LANDSCAPE, and any other ordinal leaves both unchanged. A null button is skipped
     * inside postButtonOrientation.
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
            // Reached when appOrientation has not been set, which applyDefaultOrientation normally
            // does first.
            Intrinsics.throwUninitializedPropertyAccessException("appOrientation");
            throw null;
        }
    }

    /**
     * False on the splash and in-video-call screens, and from API 24 also while the activity is in
     * multi-window mode. isInMultiWindowMode does not exist below API 24, where the result is
     * true.
     */
    public final boolean shouldShowRotateButton() {
        if (!((Object) this instanceof SplashScreenActivity) && !(this instanceof InVideoCallActivity)) {
            if (Build.VERSION.SDK_INT >= 24) {
                return !isInMultiWindowMode();
            }
            return true;
        }
        return false;
    }

    /**
     * Hides both buttons with GONE but leaves them attached to the window, so showRotateButton can
     * make them visible again without adding them again; a null button or root is skipped.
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
            leftRoot.setVisibility(View.GONE);
        }
        RightRotateButtonViews right = rightRotateButton;
        if (right != null) {
            view = right.root;
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Queues a RotateButtonUpdater on the button root, so the update runs on the UI thread after
     * messages already queued there. Returns the result of View.post, or null when there is no
     * button or no root.
     */
    public final Boolean postButtonOrientation(ViewBinding rotateButtonView, Orientation orientation) {
        if (rotateButtonView != null) {
            View root = rotateButtonView.getRoot();
            if (root != null) {
                return root.post(new RotateButtonUpdater(this, rotateButtonView, orientation, 6));
            }
        }
        return null;
    }

    /**
     * Makes the button visible, records appOrientation as lastOrientation and announces the button
     * through accessibility. appOrientation must already be set, or this throws.
     */
    public final RotateViewHolder showRotateButton(ViewBinding rotateButtonView) {
        RotateViewHolder rotateViewHolder = createViewHolder(rotateButtonView);
        rotateButtonView.getRoot().setVisibility(View.VISIBLE);
        Orientation orientation = appOrientation;
        if (orientation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appOrientation");
            throw null;
        }
        lastOrientation = orientation;
        // The hint is formatted with the button's current main text, so the announcement matches
        // what is on screen.
        rotateViewHolder.rotateButton.announceForAccessibility(getString(R.string.rotate_button_display_hint, rotateViewHolder.mainText.getText()));
        return rotateViewHolder;
    }

    /**
     * Any binding that is not LeftRotateButtonViews is cast to RightRotateButtonViews, so passing
     * another ViewBinding type throws ClassCastException.
     */
    public final RotateViewHolder createViewHolder(ViewBinding rotateButtonView) {
        RotateViewHolder rotateViewHolder;
        if (rotateButtonView instanceof LeftRotateButtonViews) {
            LeftRotateButtonViews left = (LeftRotateButtonViews) rotateButtonView;
            rotateViewHolder = new RotateViewHolder(left.rotateText, left.rotateSubtext, left.rotateButton, left.dismissButton);
        } else {
            RightRotateButtonViews right = (RightRotateButtonViews) rotateButtonView;
            rotateViewHolder = new RotateViewHolder(right.rotateText, right.rotateSubtext, right.rotateButton, right.dismissButton);
        }
        return rotateViewHolder;
    }

    /**
     * Builds window parameters for a floating button. The button wraps its content, is an
     * application window that does not take key focus, and uses a translucent pixel format.
     * Gravity and offset follow the orientation ordinal: 0 sits at the start edge and 1 at the end
     * edge, both centred vertically and inset horizontally, and 2 sits at the top centre, inset
     * vertically. Any other ordinal keeps the default gravity with no offset.
     */
    public final WindowManager.LayoutParams createRotateButtonParams(Orientation orientation) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // A 12 dip margin converted to pixels by DimensionUtils, since window offsets are given in
        // pixels.
        int margin = DimensionUtils.INSTANCE.toPixels(12, TypedValue.COMPLEX_UNIT_DIP);
        int ordinal = orientation.ordinal();
        if (ordinal == 0) {
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            layoutParams.x = margin;
        } else if (ordinal == 1) {
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            // With END gravity, x is measured from the end edge, so the same positive margin also
            // moves this button inward.
            layoutParams.x = margin;
        } else if (ordinal == 2) {
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.y = margin;
        }
        return layoutParams;
    }

    @Override
    public final Koin getKoin() {
        // Uses the process-wide Koin instance. Providers fall back to its root scope when the
        // activity is not a KoinScopeComponent, so they resolve from the global container.
        return GlobalContext.INSTANCE.get();
    }

    /** Inflates both rotate buttons and adds them to the window. */
    public final class AddRotateButtonsTask extends SuspendLambda implements Function2<Object, Object, Object> {

        public AddRotateButtonsTask(Continuation<? super AddRotateButtonsTask> continuation) {
            super(2, (Continuation) continuation);
        }

        @Override
        public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
            // Makes a new task for each launch; the coroutine receiver is ignored because the body
            // uses the enclosing activity.
            return (Continuation<Unit>) (Continuation) new AddRotateButtonsTask((Continuation) continuation);
        }

        @Override
        public final Object invoke(Object obj, Object obj2) {
            // Runs the body directly with Unit as the result. invokeSuspend never suspends, so
            // both buttons are built and added within this one call.
            AddRotateButtonsTask task = (AddRotateButtonsTask) (Object) create(obj, (Continuation) obj2);
            Unit unit = Unit.INSTANCE;
            task.invokeSuspend(unit);
            return unit;
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            // Rethrows a failure passed in as the resume result before any view work starts.
            ResultKt.throwOnFailure(obj);
            BaseOrientationActivity activity = BaseOrientationActivity.this;
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated with no parent, so the root gets no layout params from a parent; the window
            // manager params added later set its size and position.
            View leftView = inflater.inflate(R.layout.rotate_button_left, null, false);
            // leftMissingId always holds the ID last looked up, so the exception names the view
            // that is missing.
            int leftMissingId = R.id.dismissButton;
            ImageView leftDismissButton = (ImageView) ViewBindings.findChildViewById(leftView, R.id.dismissButton);
            if (leftDismissButton != null) {
                leftMissingId = R.id.divider;
                View leftDivider = ViewBindings.findChildViewById(leftView, R.id.divider);
                if (leftDivider != null) {
                    leftMissingId = R.id.rotateButton;
                    LinearLayout leftRotateLayout = (LinearLayout) ViewBindings.findChildViewById(leftView, R.id.rotateButton);
                    if (leftRotateLayout != null) {
                        // The layout's root must be a LinearLayout, or this cast throws.
                        LinearLayout leftRoot = (LinearLayout) leftView;
                        leftMissingId = R.id.rotateIcon;
                        // The icon and the text container must exist, but neither is kept in the
                        // binding.
                        ImageView leftRotateIcon = (ImageView) ViewBindings.findChildViewById(leftView, R.id.rotateIcon);
                        if (leftRotateIcon != null) {
                            leftMissingId = R.id.rotateSubtext;
                            VerticalTextView leftSubtext = (VerticalTextView) ViewBindings.findChildViewById(leftView, R.id.rotateSubtext);
                            if (leftSubtext != null) {
                                leftMissingId = R.id.rotateText;
                                VerticalTextView leftText = (VerticalTextView) ViewBindings.findChildViewById(leftView, R.id.rotateText);
                                if (leftText != null) {
                                    leftMissingId = R.id.rotateTextContainer;
                                    LinearLayout leftTextContainer = (LinearLayout) ViewBindings.findChildViewById(leftView, R.id.rotateTextContainer);
                                    if (leftTextContainer != null) {
                                        // The left binding is stored before the right layout is
                                        // checked, so a missing right view leaves leftRotateButton
                                        // set but not added to the window.
                                        activity.leftRotateButton = new LeftRotateButtonViews(leftRoot, leftDismissButton, leftDivider, leftRotateLayout, leftSubtext, leftText);
                                        View rightView = inflater.inflate(R.layout.rotate_button_right, null, false);
                                        int rightMissingId = R.id.dismissButton;
                                        ImageView rightDismissButton = (ImageView) ViewBindings.findChildViewById(rightView, R.id.dismissButton);
                                        if (rightDismissButton != null) {
                                            rightMissingId = R.id.divider;
                                            View rightDivider = ViewBindings.findChildViewById(rightView, R.id.divider);
                                            if (rightDivider != null) {
                                                rightMissingId = R.id.rotateButton;
                                                LinearLayout rightRotateLayout = (LinearLayout) ViewBindings.findChildViewById(rightView, R.id.rotateButton);
                                                if (rightRotateLayout != null) {
                                                    LinearLayout rightRoot = (LinearLayout) rightView;
                                                    // The right layout's icon is looked up as
                                                    // rotate_icon, not as rotateIcon like in the left
                                                    // layout.
                                                    rightMissingId = R.id.rotate_icon;
                                                    ImageView rightRotateIcon = (ImageView) ViewBindings.findChildViewById(rightView, R.id.rotate_icon);
                                                    if (rightRotateIcon != null) {
                                                        rightMissingId = R.id.rotateSubtext;
                                                        VerticalTextView rightSubtext = (VerticalTextView) ViewBindings.findChildViewById(rightView, R.id.rotateSubtext);
                                                        if (rightSubtext != null) {
                                                            rightMissingId = R.id.rotateText;
                                                            VerticalTextView rightText = (VerticalTextView) ViewBindings.findChildViewById(rightView, R.id.rotateText);
                                                            if (rightText != null) {
                                                                rightMissingId = R.id.rotateTextContainer;
                                                                LinearLayout rightTextContainer = (LinearLayout) ViewBindings.findChildViewById(rightView, R.id.rotateTextContainer);
                                                                if (rightTextContainer != null) {
                                                                    activity.rightRotateButton = new RightRotateButtonViews(rightRoot, rightDismissButton, rightDivider, rightRotateLayout, rightSubtext, rightText);
                                                                    // Each button gets its own params, so its gravity
                                                                    // and inset come from the ordinal of the constant
                                                                    // passed here.
                                                                    WindowManager.LayoutParams leftParams = activity.createRotateButtonParams(Orientation.LANDSCAPE);
                                                                    WindowManager.LayoutParams rightParams = activity.createRotateButtonParams(Orientation.REVERSE_LANDSCAPE);
                                                                    RightRotateButtonViews rightRotateButton = activity.rightRotateButton;
                                                                    if (!(rightRotateButton == null || rightRotateButton.root == null)) {
                                                                        activity.getWindowManager().addView(rightRotateButton.root, rightParams);
                                                                    }
                                                                    LeftRotateButtonViews leftRotateButton = activity.leftRotateButton;
                                                                    if (!(leftRotateButton == null || leftRotateButton.root == null)) {
                                                                        activity.getWindowManager().addView(leftRotateButton.root, leftParams);
                                                                    }
                                                                    // Positions both new buttons for the current
                                                                    // appOrientation once they are in the window.
                                                                    activity.applyOrientation();
                                                                    return Unit.INSTANCE;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Reached from whichever nested right-side lookup found
                                        // null; rightMissingId then holds that view's ID.
                                        String resourceName = rightView.getResources().getResourceName(rightMissingId);
                                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            String resourceName2 = leftView.getResources().getResourceName(leftMissingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName2));
        }
    }

    /**
     * Gathers the four views that both button layouts share, so callers can handle either side
     * through one type. equals compares all four views, and hashCode requires all four to be
     * non-null.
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

        @Override
        public final int hashCode() {
            // Combines the hashes in field order with a multiplier of 31: hashes 1, 2, 3 and 4
            // give ((1*31+2)*31+3)*31+4 = 31810.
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
