package max

import android.text.Spanned

/** Helpers for the text and icons of the app's toolbars and entry fields. */
object ToolbarUtils {
  /** The spans of [type] in [text] between [start] and [end]. */
  fun <T> getSpans(text: Spanned, start: Int, end: Int, type: Class<T>): Array<T> = text.getSpans(start, end, type)
}
