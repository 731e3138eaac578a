/*
 * Reads the offered numbers from the intent and selects the stored one. A choice from the dialog
 * listener updates the index, saves the number and refreshes the label.
 */
package com.cysadex.settings.frontend

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cysadex.cp.unyc.R
import max.AppSettings
import max.BaseActivity
import max.ChooseCallbackNumberDialog
import max.ClickRouter
import max.Logger
import org.koin.core.component.get

/**
 * The calling mode's advanced options: which of the user's numbers ("callback numbers", from the
 * intent) a click-to-dial call rings first. The choice is kept in the settings.
 */
class CallingModeAdvancedOptionsActivity : BaseActivity() {
  @JvmField
  var callbackNumbers: List<String> = emptyList()

  @JvmField
  var selectedIndex = 0

  @JvmField
  val callbackNumberListener = ChooseCallbackNumberDialog.Listener { index ->
    selectedIndex = index
    // Saves the number itself rather than its index, so a reordered list still finds it.
    get<AppSettings>().putString(CALLBACK_NUMBER_KEY, callbackNumbers[index])
    showSelected()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.calling_mode_advanced_options)
    callbackNumbers = intent.getStringArrayExtra("callback numbers")?.toList() ?: emptyList()
    // indexOf returns -1 when no number is saved or the saved one is absent, so the first number
    // is selected without saving it.
    selectedIndex = callbackNumbers.indexOf(get<AppSettings>().getString(CALLBACK_NUMBER_KEY, null)).coerceAtLeast(0)
    findViewById<View>(R.id.ctd_call_from).setOnClickListener(ClickRouter(this, 27))
    showSelected()
  }

  private fun showSelected() {
    // With an empty list, getOrNull yields null and the label shows "".
    findViewById<TextView>(R.id.ctd_call_from_number).text = callbackNumbers.getOrNull(selectedIndex) ?: ""
  }

  companion object {
    const val CALLBACK_NUMBER_KEY = "ctd callback number"

    @JvmField
    val LOG = Logger(CallingModeAdvancedOptionsActivity::class.java)
  }
}
