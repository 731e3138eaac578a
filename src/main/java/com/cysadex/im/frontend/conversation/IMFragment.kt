package com.cysadex.im.frontend.conversation

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cysadex.cp.unyc.R
import com.cysadex.im.frontend.textsender.TextSenderFragment
import max.DialogClickHandler

/**
 * The open chat conversations ([conversationIds]) with the message being written below them
 * (a TextSenderFragment in textChat). Discarding the message (DiscardDialog) clears it and opens
 * the conversations again.
 */
class IMFragment : Fragment() {
  /** Asks whether to discard the message being written. */
  class DiscardDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
      AlertDialog.Builder(requireContext())
        .setMessage(R.string.im_discard_message)
        .setPositiveButton(R.string.im_discard, DialogClickHandler(requireParentFragment(), 8))
        .setNegativeButton(R.string.dialog_cancel, null)
        .create()
  }

  @JvmField
  var conversationIds: Array<String> = emptyArray()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    conversationIds = requireArguments().getStringArray(CONVERSATION_IDS) ?: emptyArray()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    LinearLayout(inflater.context).apply {
      orientation = LinearLayout.VERTICAL
      addView(TextView(context).apply { id = R.id.imConversations; text = conversationIds.joinToString("\n") })
      addView(FrameLayout(context).apply { id = R.id.textChat })
    }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    if (savedInstanceState == null) {
      parentFragmentManager.beginTransaction().add(R.id.textChat, TextSenderFragment()).commit()
    }
  }

  override fun onDestroyView() {
    // The message box lives in this view, so it goes with it.
    parentFragmentManager.findFragmentById(R.id.textChat)?.let { parentFragmentManager.beginTransaction().remove(it).commit() }
    super.onDestroyView()
  }

  /** Asks to discard the message being written. */
  fun confirmDiscard() {
    DiscardDialog().show(childFragmentManager, "discard")
  }

  companion object {
    const val CONVERSATION_IDS = "conversationIds"

    /** Shows those conversations in [activity]. */
    fun openConversations(activity: FragmentActivity, conversationIds: List<String>) {
      val fragment = IMFragment().apply { arguments = Bundle().apply { putStringArray(CONVERSATION_IDS, conversationIds.toTypedArray()) } }
      activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }
  }
}
