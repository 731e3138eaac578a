/*
 * View binding that pairs a LinearLayout root with one required child view and records which
 * factory built it in type. The bind method expects an existing view holding serviceProviderLogo
 * and tags the binding 2. The inflate method inflates call_list_loading, expects loadingTextView
 * and tags it 0. Both factories throw NullPointerException naming the missing id's resource.
 * getRoot and getRootLayout hand back the same root for every type.
 */
package max;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cysadex.cp.unyc.R;

public final class CallListLoadingBinding implements ViewBinding {
    // Which layout this binding was created for
    public final int type;
    public final LinearLayout rootLayout;
    /**
     * Holds the view found by the factory: an ImageView when built by bind, a TextView when built
     * by inflate.
     */
    public final View childView;

    public CallListLoadingBinding(LinearLayout linearLayout, View view, int type) {
        this.type = type;
        this.rootLayout = linearLayout;
        this.childView = view;
    }

    /**
     * The passed view must itself be a LinearLayout, since it is cast to become the root.
     */
    public static CallListLoadingBinding bind(View view) {
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.serviceProviderLogo);
        if (imageView != null) {
            return new CallListLoadingBinding((LinearLayout) view, imageView, 2);
        }
        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(R.id.serviceProviderLogo));
    }

    public static CallListLoadingBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // to a hierarchy itself.
        View inflate = layoutInflater.inflate(R.layout.call_list_loading, (ViewGroup) null, false);
        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.loadingTextView);
        if (textView != null) {
            return new CallListLoadingBinding((LinearLayout) inflate, textView, 0);
        }
        throw new NullPointerException(
                "Missing required view with ID: " + inflate.getResources().getResourceName(R.id.loadingTextView));
    }

    public final LinearLayout getRootLayout() {
        // All three branches return the same field, so the value of type never changes the result.
        switch (this.type) {
            case 0:
                return this.rootLayout;
            case 1:
                return this.rootLayout;
            default:
                return this.rootLayout;
        }
    }

    @Override
    public final View getRoot() {
        switch (this.type) {
            case 0:
                return getRootLayout();
            case 1:
                return getRootLayout();
            default:
                return getRootLayout();
        }
    }
}
