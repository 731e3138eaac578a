package max

import android.net.Uri
import android.provider.ContactsContract
import android.widget.ImageView
import android.widget.TextView
import org.koin.core.context.GlobalContext

/**
 * What a contact lookup found: the name (the number itself when no contact has it) and the photo; it is the
 * contact's details to show, [name] being their display name.
 */
abstract class ContactLookupCallback : ContactDetails(null) {
  var number: String? = null
  var name: String?
    get() = displayName
    set(value) {
      displayName = value
    }

  /** Runs once the lookup has filled in the fields. */
  protected open fun onLookupComplete() {
  }

  internal fun complete() = onLookupComplete()
}

/** Looks a phone number up in the device's contacts and tells [callback]. */
class ContactLookup(private val callback: ContactLookupCallback) {
  suspend fun lookUp(number: String?) {
    callback.number = number
    callback.name = number ?: ""
    if (!number.isNullOrEmpty()) {
      val resolver = GlobalContext.get().get<android.content.Context>().contentResolver
      val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
      val columns = arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI)
      resolver.query(uri, columns, null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) {
          callback.name = cursor.getString(0) ?: number
          callback.photoUrl = cursor.getString(1)
        }
      }
    }
    callback.complete()
  }
}

/** The views a contact is shown in. */
class ContactViewHolder(val nameView: TextView, val pictureView: ImageView? = null)

/** Shows what a lookup found in a contact's views. */
object ContactBinder {
  fun bind(holder: ContactViewHolder, contact: ContactLookupCallback) {
    holder.nameView.text = contact.name
    contact.photoUrl?.let { holder.pictureView?.setImageURI(Uri.parse(it)) }
  }
}
