package max

import com.cysadex.call.frontend.CallScreen

/** The mute button of a call screen: a click mutes or unmutes the screen's call. */
class MuteButtonHandler(@JvmField val callScreen: CallScreen)
