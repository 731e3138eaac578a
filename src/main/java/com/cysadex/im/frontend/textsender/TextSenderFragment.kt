package com.cysadex.im.frontend.textsender

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/** Where the user writes a chat message. */
class TextSenderFragment : Fragment() {
  private var input: EditText? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    EditText(inflater.context).apply {
      id = R.id.textSenderInput
      setHint(R.string.text_sender_hint)
    }.also { input = it }

  /** Empties what has been written. */
  fun clearInput() {
    input?.text?.clear()
  }
}
