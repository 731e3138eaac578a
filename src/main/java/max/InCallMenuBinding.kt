package max

import android.view.View

/** The in-call menu of the video call screen. */
class InCallMenuBinding(@JvmField val menu: View)
