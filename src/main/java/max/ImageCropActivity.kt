package max

import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.canhub.cropper.CropImageActivity
import com.cysadex.cp.unyc.R

/**
 * The image cropper (the library's CropImageActivity) with the app's chooser of where the image
 * comes from: the camera or the gallery. Its picked-image step is open to the image picker's result
 * callback (ViewEventAdapter 10).
 */
class ImageCropActivity : CropImageActivity() {
  override fun showImageSourceDialog(openSource: (Source) -> Unit) {
    AlertDialog.Builder(this)
      .setTitle(R.string.pick_image_chooser_title)
      .setItems(arrayOf(getString(R.string.pick_image_camera), getString(R.string.pick_image_gallery)), DialogClickHandler(openSource, 0))
      .setOnCancelListener {
        setResultCancel()
      }
      .show()
  }

  public override fun onPickImageResult(resultUri: Uri?) = super.onPickImageResult(resultUri)
}
