/*
 * Builds the rows for a list of resolved app entries, each row showing the app's icon and label.
 * The adapter serves positions straight from the list it was given: getCount is the list size,
 * getItem is the entry, and getItemId is the position itself. getView inflates a new
 * choose_app_dialog row on each call and fills it through the PackageManager. It throws when the
 * layout lacks either of its two child views.
 */
package max;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableKt;
import androidx.viewbinding.ViewBindings;

import com.cysadex.cp.unyc.R;

import java.util.List;

public final class AppChooserAdapter extends BaseAdapter {
    public final Context context;
    public final List<ResolveInfo> items;

    public AppChooserAdapter(Context context, List<? extends ResolveInfo> list) {
        this.context = context;
        this.items = (List<ResolveInfo>) list;
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // The layout is inflated with no parent and without attaching, and a new row is built on
        // each call rather than reusing the view argument.
        View viewInflate = LayoutInflater.from(this.context).inflate(R.layout.choose_app_dialog, null, false);
        // missingId follows which lookup is in progress, so the exception names the first view not
        // found: app_image when the image is absent, otherwise app_name.
        int missingId = R.id.app_image;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(viewInflate, R.id.app_image);
        if (imageView != null) {
            missingId = R.id.app_name;
            TextView textView = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.app_name);
            if (textView != null) {
                // The layout root is cast to LinearLayout, so a layout with another root type
                // would throw ClassCastException here.
                LinearLayout linearLayout = (LinearLayout) viewInflate;
                ResolveInfo resolveInfo = this.items.get(i);
                Drawable icon = resolveInfo.loadIcon(this.context.getPackageManager());
                // The icon is drawn to a bitmap at its intrinsic width and height; a null icon
                // leaves iconBitmap null, which selects the account_other drawable below.
                Bitmap iconBitmap = icon != null ? DrawableKt.toBitmap(icon, icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), null) : null;
                if (iconBitmap == null) {
                    Drawable fallback = ContextCompat.getDrawable(this.context, R.drawable.account_other);
                    // If the fallback drawable is also missing, the image is set to null and the
                    // row shows no icon.
                    imageView.setImageBitmap(fallback != null ? DrawableKt.toBitmap(fallback, fallback.getIntrinsicWidth(), fallback.getIntrinsicHeight(), null) : null);
                } else {
                    imageView.setImageBitmap(iconBitmap);
                }
                textView.setText(resolveInfo.loadLabel(this.context.getPackageManager()));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                return linearLayout;
            }
        }
        String resourceName = viewInflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
