package com.cysadex.im.frontend

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.core.widget.doAfterTextChanged
import max.TrailingSpaceTrimmer

/** Whether the user has just picked a contact in the contact entry field. */
class ContactsEntryPresenter {
  var contactSelected: Boolean = false
}

/**
 * The field where the contacts of a chat are entered: each picked contact shows as a chip (a
 * clickable span). After each edit a [TrailingSpaceTrimmer] tidies the text typed after the last chip.
 */
class ContactsEntryTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  AppCompatMultiAutoCompleteTextView(context, attrs) {

  val presenter = ContactsEntryPresenter()

  /** How many backspaces were pressed in a row at the end of the last chip. */
  @JvmField
  var backspaceCount: Int = 0

  /** Whether the next backspace may delete the last chip. */
  var canBackspaceLastSpan: Boolean = false

  init {
    val trimmer = TrailingSpaceTrimmer(this, presenter)
    doAfterTextChanged { trimmer.invoke(it) }
  }
}
