package max

import android.net.Uri
import com.canhub.cropper.CropImageActivity

/** The image cropper's screen with its picked-image step open to the image picker's result callback (ViewEventAdapter 10). */
open class ImageCropActivity : CropImageActivity() {
  public override fun onPickImageResult(resultUri: Uri?) = super.onPickImageResult(resultUri)
}
