package com.cysadex.im.frontend.textsender

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import com.cysadex.im.IMShutdownHandler
import max.ClickRouter
import max.Connectivity
import max.Logger
import max.PhotoAndVideoSelectionHelper
import max.Toaster
import max.ViewClickDispatcher
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** What the text sender checks before a file is sent: the network, and whether the recipient is online. */
class TextSenderViewModel(@JvmField val networkState: Connectivity) {
  /** Whether the logged-in IM engine has the recipient's presence as online. */
  fun isRecipientOnline(recipient: String?): Boolean = recipient != null && IMShutdownHandler.activeProcessor?.isOnline(recipient) == true
}

/**
 * The text entry of a chat with [recipient] (the "recipient" argument): the send button sends the
 * text, the attachment menu's file button offers the files to share (the file share dialog's choice opens the picker
 * through [selectionHelper]).
 */
class TextSenderFragment : Fragment(), KoinComponent {
  @JvmField
  var recipient: String? = null

  private val model by lazy { TextSenderViewModel(get()) }
  private lateinit var input: EditText
  private lateinit var attachmentMenu: View
  lateinit var selectionHelper: PhotoAndVideoSelectionHelper

  fun getViewModel() = model

  fun getToaster(): Toaster = get()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    recipient = arguments?.getString("recipient")
    selectionHelper = PhotoAndVideoSelectionHelper(this, getToaster())
    val view = inflater.inflate(R.layout.text_sender, container, false)
    input = view.findViewById(R.id.text_sender_input)
    attachmentMenu = view.findViewById(R.id.text_sender_attachment_menu)
    view.findViewById<View>(R.id.text_sender_attach).setOnClickListener { attachmentMenu.visibility = View.VISIBLE }
    view.findViewById<View>(R.id.text_sender_attach_file).setOnClickListener(ClickRouter(this, 15))
    view.findViewById<View>(R.id.text_sender_send).setOnClickListener(ViewClickDispatcher(this, 10))
    return view
  }

  /** Empties what has been written. */
  fun clearInput() {
    input.text.clear()
  }

  fun closeAttachmentMenu() {
    attachmentMenu.visibility = View.GONE
  }

  /** Sends the text typed to the recipient through the app service, then clears it; [byButton] when the send button did it. */
  fun send(byButton: Boolean) {
    val text = input.text.toString().trim()
    if (text.isEmpty() || recipient == null) return
    LOG.log("Send message${if (byButton) " (send button)" else ""}", 4)
    requireContext().startService(Intent(requireContext(), AppService::class.java).setAction("com.cysadex.cp.unyc.im.SEND_MESSAGE")
      .putExtra("conversation id", recipient).putExtra("remote jids", arrayOf(recipient)).putExtra(Intent.EXTRA_TEXT, text))
    input.text.clear()
  }

  /** A kind of file to share was chosen: the attachment menu closes before its picker opens. */
  fun prepareForShare() = closeAttachmentMenu()

  /** The file picked in the picker that the file share dialog opened (request 250) is sent to the recipient. */
  @Deprecated("Fragment results", ReplaceWith("registerForActivityResult"))
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    @Suppress("DEPRECATION") super.onActivityResult(requestCode, resultCode, data)
    val file = data?.data
    if (requestCode != 250 || resultCode != Activity.RESULT_OK || file == null || recipient == null) return
    requireContext().startService(Intent(requireContext(), AppService::class.java).setAction("com.cysadex.cp.unyc.im.SEND_FILE")
      .putExtra("file uri", file).putExtra("remote jid", recipient))
  }

  companion object {
    @JvmField
    val LOG = Logger(TextSenderFragment::class.java)
  }
}
