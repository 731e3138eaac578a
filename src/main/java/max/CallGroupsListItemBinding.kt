package max

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.cysadex.settings.frontend.SettingsView
import com.cysadex.settings.frontend.SwitchSettingsView

/** The call groups list's rows: the groups as the list shows them, each row's views and its holder. */
class CallGroupsState(val groups: List<Group>) {
    /** A call group (multi-line hunt group): whether the user is logged in to it, and how many of its members are. */
    data class Group(
        @JvmField val name: String,
        @JvmField val enabled: Boolean,
        @JvmField val loginToggleSupported: Boolean,
        @JvmField val loggedIn: Boolean,
        @JvmField val totalMembers: Int,
        @JvmField val loggedInMembers: Int,
    )
}

/** The views of layout call_groups_list_item. */
class CallGroupsListItemBinding(
    private val rootView: LinearLayout,
    @JvmField val mlhgMembers: SettingsView,
    @JvmField val mlhgNameTitle: SwitchSettingsView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}

/** A RecyclerView holder of a row's binding. */
open class BindingViewHolder<T : ViewBinding>(@JvmField val binding: T) : RecyclerView.ViewHolder(binding.root)

/** The click on a call group's login switch: the list's owner hears the group's name. */
class DispatchingClickListener(
    private val binding: CallGroupsListItemBinding,
    private val holder: RecyclerView.ViewHolder,
    private val item: CallGroupsState.Group,
    private val adapter: CallGroupsAdapter,
    private val kind: Int,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        if (kind == 1) adapter.onNameClick.invoke(item.name)
    }
}
