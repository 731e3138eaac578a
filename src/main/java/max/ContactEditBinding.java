/*
 * Inflates contact_edit and looks up its toolbar and both name fields by id in the constructor, so
 * callers read them as final fields. getRoot returns the inflated view.
 */
package max;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;

import com.cysadex.common.frontend.MaxToolbar;
import com.cysadex.cp.unyc.R;

/** The binding of layout contact_edit: its toolbar and the primary and secondary name fields. */
public final class ContactEditBinding implements ViewBinding {
    public final View rootView;
    public final MaxToolbar toolbar;
    public final EditText primaryInput;
    public final EditText secondaryInput;

    private ContactEditBinding(View rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.primaryInput = rootView.findViewById(R.id.primary_input);
        this.secondaryInput = rootView.findViewById(R.id.secondary_input);
    }

    public static ContactEditBinding inflate(LayoutInflater inflater) {
        // With no parent given, the root's layout_ attributes in the XML are not turned into
        // layout parameters.
        return new ContactEditBinding(inflater.inflate(R.layout.contact_edit, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
