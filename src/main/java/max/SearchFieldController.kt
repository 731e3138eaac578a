package max

import android.view.View
import android.widget.EditText

/** A search field's clear button: a click empties [searchField] and tells [onCleared]. */
class SearchFieldController(@JvmField val searchField: EditText?, clearButton: View, private val onCleared: () -> Unit) {
  init {
    clearButton.setOnClickListener(ClickRouter(this, 0))
  }

  fun onSearchCleared() = onCleared()
}
