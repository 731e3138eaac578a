/*
 * Binds a scroll-view layout to its required children, checking each by id in turn and throwing
 * with the resource name of the first one absent. Only the text view is kept besides the root.
 */
package max;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cysadex.cp.unyc.R;

public final class AutocompleteSelectContactBinding implements ViewBinding {
    public final ScrollView rootView;
    public final TextView onlyImContacts;

    public AutocompleteSelectContactBinding(ScrollView rootView, TextView onlyImContacts) {
        this.rootView = rootView;
        this.onlyImContacts = onlyImContacts;
    }

    public static AutocompleteSelectContactBinding bind(View view) {
        // Holds the id reported on failure. It starts at the bar and moves to each later child
        // found missing, so the message names the first absent view.
        int missingId = R.id.autocompleteSelectContactBar;
        View selectContactBar = ViewBindings.findChildViewById(view, R.id.autocompleteSelectContactBar);
        if (selectContactBar != null) {
            // The bar's binding is made but not stored; only its presence is required here.
            SelectContactBarBinding.bind(selectContactBar);
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.im_new_meeting_root);
            if (linearLayout != null) {
                TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.only_im_contacts);
                if (textView != null) {
                    // The root is cast to ScrollView, so the passed view must be one.
                    return new AutocompleteSelectContactBinding((ScrollView) view, textView);
                }
                missingId = R.id.only_im_contacts;
            } else {
                missingId = R.id.im_new_meeting_root;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
