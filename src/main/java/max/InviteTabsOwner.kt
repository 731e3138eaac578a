package max

import com.google.android.material.tabs.TabLayout

/** The tab row of the invite participants screen. */
class InviteTabsOwner(@JvmField val tabs: TabLayout)
