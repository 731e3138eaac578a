package max;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cysadex.cp.unyc.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

import org.koin.core.context.GlobalContext;

/**
 * The app's error dialogs, by kind: an error message named by the screen's intent (OK clears it
 * from the intent), a critical error (Report opens the problem report) and why the app asks to be
 * let off battery optimisation (OK opens that setting).
 */
public class ErrorDialogFragment extends DialogFragment {
    public static final int ERROR_MESSAGE = 0;
    public static final int CRITICAL_ERROR = 1;
    public static final int BATTERY_JUSTIFICATION = 2;
    public static final Logger LOG = new Logger(ErrorDialogFragment.class);

    /** The screen it is shown on, once attached. */
    public Context context;
    public final Lazy<SettingsStore> settingsLazy = LazyKt.lazy(() ->
            GlobalContext.INSTANCE.get().get(Reflection.getOrCreateKotlinClass(SettingsStore.class), null, null));

    public static ErrorDialogFragment newInstance(int kind) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("kind", kind);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public Analytics getUsageTracker() {
        return GlobalContext.INSTANCE.get().get(Reflection.getOrCreateKotlinClass(Analytics.class), null, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        switch (requireArguments().getInt("kind")) {
            case ERROR_MESSAGE:
                Intent intent = requireActivity().getIntent();
                builder.setMessage(intent.getIntExtra("error_message_id", R.string.error_message_unknown))
                        .setPositiveButton(R.string.dialog_ok, new DialogClickHandler(intent, 6));
                break;
            case CRITICAL_ERROR:
                builder.setTitle(R.string.critical_error_title).setMessage(R.string.critical_error_message)
                        .setPositiveButton(R.string.critical_error_report, new DialogClickHandler(this, 7))
                        .setNegativeButton(R.string.dialog_cancel, null);
                break;
            default:
                builder.setTitle(R.string.battery_justification_title).setMessage(R.string.battery_justification_message)
                        .setPositiveButton(R.string.dialog_ok, new DialogClickListener(this, 6));
        }
        return builder.create();
    }

    /** Opens the system's request to let the app off battery optimisation. */
    public void proceed() {
        startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + requireContext().getPackageName())));
    }
}
