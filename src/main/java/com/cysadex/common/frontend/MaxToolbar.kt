package com.cysadex.common.frontend

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

/** The app's toolbar: a title and, where asked, a button that goes back. */
class MaxToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {

  fun setUp(activity: Activity, @StringRes title: Int, showUpButton: Boolean = false) {
    setTitle(title)
    if (showUpButton) {
      setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
      setNavigationOnClickListener { activity.onBackPressed() }
    }
  }

  /** What the navigation button shows; either way it goes back. */
  enum class NavigationType { BACK, CLOSE }

  fun setUp(activity: Activity, @StringRes title: Int, navigationType: NavigationType) {
    setUp(activity, title, showUpButton = true)
    if (navigationType == NavigationType.CLOSE) setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_clear_material)
  }
}
