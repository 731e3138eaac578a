package com.cysadex.global.frontend

import max.BaseOrientationActivity

/**
 * Holds the app's place while an incoming call or meeting screen is on its way; it keeps the
 * orientation it was started in.
 */
class IncomingCallOrMeetingPlaceholderActivity : BaseOrientationActivity()
