package com.cysadex.im.frontend.textsender

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import max.Logger
import max.MultiCallbackAdapter
import max.PhotoAndVideoSelectionHelper
import max.ShareBar
import max.Toaster
import org.koin.android.ext.android.get

/**
 * The IM compose screen's sharing part (only the members its handlers use): its share bar offers a photo or
 * video, or a document, and opens the matching picker.
 */
class TextSenderFragment : Fragment() {
  lateinit var selectionHelper: PhotoAndVideoSelectionHelper

  var shareBar: ShareBar? = null
    private set

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    selectionHelper = PhotoAndVideoSelectionHelper(this, get<Toaster>())
    return ShareBar(requireContext()).also {
      it.listener = MultiCallbackAdapter(this, 8)
      shareBar = it
    }
  }

  /** The share bar closes once the user picked what to share. */
  fun prepareForShare() {
    shareBar?.visibility = View.GONE
  }

  companion object {
    @JvmField
    val LOG = Logger(TextSenderFragment::class.java)
  }
}
