package max

import android.widget.ImageView
import kotlinx.coroutines.withContext

class LoadPhotoContinuation(
    private val uuid: String,
    private val imageView: ImageView,
    private val placeholder: Int?,
    private val isSet: (Boolean) -> Unit
) {
    /**
     * Loads the photo in the background, then shows it on the main dispatcher.
     */
    suspend fun run() {
        // The view is touched only inside the main-dispatcher block below, not on the dispatcher
        // the photo is loaded on.
        val photo = ContactViewUtils.photoLoader.loadPhoto(uuid)
        withContext(ContactViewUtils.dispatchers.main) {
            PhotoSetContinuation(photo, imageView, placeholder, isSet).run()
        }
    }

    /**
     * Puts a loaded photo, if there is one, into the image view.
     */
    class PhotoSetContinuation(
        private val photo: PhotoResult?,
        private val imageView: ImageView,
        private val placeholder: Int?,
        private val isSet: (Boolean) -> Unit
    ) {

        fun run() {
            // With no photo, the image view is left as it is and isSet is not called here.
            photo?.let {
                ImageLoader.loadBytes(
                    imageView,
                    it.photoData,
                    it.contact.id,
                    placeholder,
                    isSet
                )
            }
        }
    }
}
