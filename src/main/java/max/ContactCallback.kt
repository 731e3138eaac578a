package max

/**
 * One data row of a contact (a name, number or chat address): its MIME type, its row id once
 * stored, and its values. The field that edits the row writes its text into the first value.
 */
open class ContactCallback(@JvmField val mimeType: String, @JvmField val dataId: Long?, @JvmField val values: Array<String?>) {
  open fun onTextChanged(text: String?) {
    values[0] = text
  }
}
