package max

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/** The IM share bar: option 0 shares a photo or video, option 1 a document; its listener hears the choice. */
class ShareBar(context: Context) : LinearLayout(context) {
  fun interface OptionListener {
    fun onShareOptionSelected(option: Int)
  }

  var listener: OptionListener? = null

  init {
    listOf(R.string.share_photo_or_video, R.string.share_document).forEachIndexed { option, label ->
      addView(Button(context).apply {
        setText(label)
        setOnClickListener { listener?.onShareOptionSelected(option) }
      })
    }
  }
}

/** Opens the system picker for the files the user shares from [host]; [errorReporter] tells when none can open. */
class PhotoAndVideoSelectionHelper(@JvmField val host: Fragment, @JvmField val errorReporter: Toaster) {
  fun createPickerIntent(mimeTypes: Array<String>): Intent = Intent(Intent.ACTION_GET_CONTENT)
    .addCategory(Intent.CATEGORY_OPENABLE)
    .setType("*/*")
    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
}
