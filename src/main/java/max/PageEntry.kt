package max

import androidx.fragment.app.Fragment

/** One page of a [TabPagerAdapter]: its fragment and its tab title. */
class PageEntry(@JvmField val fragment: Fragment, @JvmField val title: CharSequence)
