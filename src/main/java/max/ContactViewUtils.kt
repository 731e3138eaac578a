package max

import android.widget.ImageView
import android.widget.TextView
import com.cysadex.cp.unyc.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/** The views a contact is shown in; any of them may be missing. */
class ContactViews @JvmOverloads constructor(
  @JvmField val nameView: TextView?,
  @JvmField val photoView: ImageView?,
  @JvmField val secondaryNameView: TextView? = null,
  @JvmField val descriptionView: TextView? = null,
)

/** What is shown of a contact: its names and the key of its photo (the contact's id in the contacts store, or the photo's URI). */
open class ContactDetails(
  @JvmField var displayName: String?,
  @JvmField var secondaryName: String? = null,
  @JvmField var photoUrl: String? = null,
)

/** Turns a contact's name into the short text shown beside its photo: the initials of its first two words. */
object NameFormatter {
  fun format(name: String): String =
    name.split(' ').filter { it.isNotEmpty() }.take(2).joinToString("") { it.substring(0, 1).uppercase() }
}

/** Shows contacts' photos: loads them from the contacts store off the main thread, then shows them rounded. */
object ContactViewUtils {
  @JvmField
  val LOG = Logger(ContactViewUtils::class.java)

  val photoLoader: ContactsStore
    get() = GlobalContext.get().get()

  val dispatchers = DispatcherProvider()

  /**
   * Shows the photo of the contact with [contactId] in [imageView], over the contact placeholder when
   * [showPlaceholder]; [isSet] is told whether the photo was set. A contact with no photo leaves the view as it is.
   */
  fun loadPhoto(contactId: String?, imageView: ImageView, showPlaceholder: Boolean, isSet: ((Boolean) -> Unit)?) {
    if (contactId == null) return
    val placeholder = if (showPlaceholder) R.drawable.contact_photo_placeholder else null
    CoroutineScope(dispatchers.background).launch {
      LoadPhotoContinuation(contactId, imageView, placeholder) { isSet?.invoke(it) }.run()
    }
  }
}
