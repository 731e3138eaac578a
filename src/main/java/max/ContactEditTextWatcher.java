/*
 * Reacts to text edits on the contact edit screen. It passes the new text to an optional callback,
 * then updates the toolbar's save item: it sets the save tint from whether both inputs are empty,
 * and it attaches the save click listener.
 */
package max;

import android.text.Editable;
import android.view.MenuItem;

import com.cysadex.common.frontend.MaxToolbar;
import com.cysadex.contacts.frontend.ContactEditActivity;
import com.cysadex.cp.unyc.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ContactEditTextWatcher extends Lambda implements Function1 {

    public final ContactCallback callback;

    public final ContactEditActivity activity;

    public ContactEditTextWatcher(ContactCallback contactCallback, ContactEditActivity contactEditActivity) {
        super(1);
        this.callback = contactCallback;
        this.activity = contactEditActivity;
    }

    @Override
    public final Object invoke(Object text) {
        Editable editable = (Editable) text;
        if (this.callback != null) {
            // A null Editable is passed on as null text rather than an empty string.
            this.callback.onTextChanged(editable != null ? editable.toString() : null);
        }
        ContactEditBinding binding = activity.getBinding();
        MenuItem item = binding.toolbar.getMenu().findItem(R.id.contact_edit_save);
        // When the toolbar menu has no save item, the edit stops after notifying the callback.
        if (item != null) {
            // Saving is shown as disabled while both fields are empty
            activity.saveIconColor = binding.primaryInput.getText().length() == 0 && binding.secondaryInput.getText().length() == 0
                    ? R.color.save_disabled
                    : R.color.BRAND_ICON_TINT_INVERT;
            MaxToolbar toolbar = binding.toolbar;
            // The tint is applied in a posted runnable, so it runs after the current event on the
            // toolbar's queue, using the color just chosen and the save label.
            toolbar.post(new ToolbarIconUpdater(toolbar, activity.saveIconColor, activity.getString(R.string.contacts_save_contact)));
            // The click listener is attached again on each text change.
            item.setOnMenuItemClickListener(new ContactEditMenuClickListener(activity, 0));
        }
        return Unit.INSTANCE;
    }
}
