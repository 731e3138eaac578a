/*
 * Adapts a list of call groups into RecyclerView rows. Each row has a switch row with the group's
 * name and login status, and a members row showing logged-in and total member counts. Updated
 * lists go through ListAdapter, whose DiffUtil callback matches rows by group name and rebinds a
 * row when any field of its Group differs. Each row holder inflates the item layout and binds its
 * two child views through createViews. onBindViewHolder then fills the text and wires the name row
 * to a DispatchingClickListener and the members row to onMembersClick.
 */
package max;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.cysadex.cp.unyc.R;
import com.cysadex.settings.frontend.SettingsView;
import com.cysadex.settings.frontend.SwitchSettingsView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CallGroupsAdapter extends ListAdapter {
    public final Function1<String, Unit> onNameClick;
    public final Function1<CallGroupsState.Group, Unit> onMembersClick;

    /**
     * Row identity is the group name alone, so a renamed group reaches DiffUtil as one removal
     * plus one insertion rather than as a changed row.
     */
    public static final class CallGroupDiffCallback extends DiffUtil.ItemCallback {
        @Override
        public final boolean areItemsTheSame(Object oldItem, Object newItem) {
            CallGroupsState.Group oldEntry = (CallGroupsState.Group) oldItem;
            CallGroupsState.Group newEntry = (CallGroupsState.Group) newItem;
            return Intrinsics.areEqual(oldEntry.name, newEntry.name);
        }

        @Override
        public final boolean areContentsTheSame(Object oldItem, Object newItem) {
            CallGroupsState.Group oldEntry = (CallGroupsState.Group) oldItem;
            CallGroupsState.Group newEntry = (CallGroupsState.Group) newItem;
            // Any field that differs, the enabled flag too, has the row rebound.
            return Intrinsics.areEqual(oldEntry, newEntry);
        }
    }

    public final class CallGroupViewHolder extends BindingViewHolder<CallGroupsListItemBinding> {
        /**
         * Read once from the row's context when the holder is built, and reused on every bind to
         * pick the login status string.
         */
        public final Resources resources;

        /**
         * The layout is inflated without attaching to the parent, because RecyclerView attaches
         * rows itself. createViews throws during creation if either required child is missing from
         * the layout.
         */
        public CallGroupViewHolder(ViewGroup viewGroup) {
            super(
                createViews(
                    LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.call_groups_list_item, viewGroup, false)
                )
            );
            this.resources = itemView.getContext().getResources();
        }

        public static final int DEFAULT_POSITION = 0;
    }

    /**
     * The casts only narrow the declared generic types, and both callbacks are stored as given.
     */
    public CallGroupsAdapter(Function1<? super String, Unit> onNameClick,
                                     Function1<? super CallGroupsState.Group, Unit> onMembersClick) {
        super(new CallGroupDiffCallback());
        this.onNameClick = (Function1<String, Unit>) onNameClick;
        this.onMembersClick = (Function1<CallGroupsState.Group, Unit>) onMembersClick;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CallGroupViewHolder.
        CallGroupViewHolder groupHolder = (CallGroupViewHolder) holder;
        CallGroupsState.Group item = (CallGroupsState.Group) getItem(position);
        int totalMembers = item.totalMembers;
        int loggedInMembers = item.loggedInMembers;
        CallGroupsListItemBinding viewBinding = groupHolder.binding;
        // Both listeners are set again on every bind, so a recycled row acts on the item bound now
        // rather than on the one it showed before.
        viewBinding.mlhgNameTitle.setOnClickListener(
                new DispatchingClickListener(viewBinding, groupHolder, item, this, 1));
        viewBinding.mlhgMembers.setOnClickListener(view -> this.onMembersClick.invoke(item));

        SettingsView membersView;
        SwitchSettingsView nameView;
        String loggedString;
        nameView = viewBinding.mlhgNameTitle;
        // The switch is usable only when the group supports login toggling and is also enabled.
        // For example, an enabled group without toggle support shows a disabled switch.
        nameView.setEnabled(item.loginToggleSupported && item.enabled);
        nameView.setName(item.name);
        // The status text is one of four strings chosen by loggedIn and loginToggleSupported. For
        // example, loggedIn true with toggling unsupported gives mlhg_logged_in_out_not_supported.
        if (item.loggedIn) {
            loggedString = item.loginToggleSupported
                    ? groupHolder.resources.getString(R.string.mlhg_logged_in_title)
                    : groupHolder.resources.getString(R.string.mlhg_logged_in_out_not_supported);
        } else {
            loggedString = item.loginToggleSupported
                    ? groupHolder.resources.getString(R.string.mlhg_logged_out_title)
                    : groupHolder.resources.getString(R.string.mlhg_logged_out_in_not_supported);
        }
        nameView.setValue(loggedString);
        // The checked state follows loggedIn even when the switch is disabled.
        nameView.setChecked(item.loggedIn);
        membersView = viewBinding.mlhgMembers;
        membersView.setName(membersView.getResources().getString(R.string.mlhg_members_title));
        // The plural form is chosen by loggedInMembers, and the format arguments are total first,
        // then logged in. For 2 of 5 members logged in, the quantity is 2 and the arguments are 5,
        // 2.
        membersView.setValue(
                membersView.getResources().getQuantityString(
                        R.plurals.mlhg_members_description,
                        loggedInMembers,
                        totalMembers,
                        loggedInMembers
        ));
    }

    /**
     * There is one row type, so viewType is ignored.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CallGroupViewHolder(parent);
    }

    /**
     * The members view is looked up and checked first, so a layout missing both children reports
     * the members id. The root is cast to LinearLayout, so any other root type fails with
     * ClassCastException.
     */
    private static CallGroupsListItemBinding createViews(View view) {
        int nameTitle = R.id.mlhgNameTitle;
        int membersLabel = R.id.mlhgMembers;
        SettingsView membersView = (SettingsView) ViewBindings.findChildViewById(view, membersLabel);
        if (membersView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(membersLabel)));
        }

        SwitchSettingsView nameView = (SwitchSettingsView) ViewBindings.findChildViewById(view, nameTitle);
        if (nameView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(nameTitle)));
        }

        return new CallGroupsListItemBinding((LinearLayout) view, membersView, nameView);
    }
}
