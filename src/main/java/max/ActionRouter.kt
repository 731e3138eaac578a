package max

import com.cysadex.im.frontend.textsender.TextSenderFragment

/**
 * The file share dialog's listener for a chat's text sender (kind 11): the kind of file chosen
 * opens its picker. It is MultiCallbackAdapter's share-option listener under another name, until
 * that class builds.
 */
class ActionRouter(private val target: Any, private val kind: Int) : ShareBar.OptionListener {
  override fun onShareOptionSelected(option: Int) {
    if (kind == 11 && option in 0..1) (target as TextSenderFragment).pickFiles(option)
  }
}
