package com.cysadex.vm.frontend

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cysadex.global.frontend.SplashScreenActivity
import max.BaseActivity
import max.Logger

/**
 * Activity to launch an external app for viewing fax PDFs.
 *
 * When it is resumed again after the PDF viewer was launched, it starts SplashScreenActivity to
 * take the user to the app and finishes.
 */
class PDFLauncherActivity : BaseActivity() {

  // Avoid finishing on the first resume after launching the PDF viewer in onCreate
  var launchedInOnCreate = false

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Only on a fresh start. After recreation from saved state the viewer is not relaunched and
    // the flag stays false, so that resume goes to SplashScreenActivity.
    if (savedInstanceState == null) {
      launchedInOnCreate = true
      val filePath = intent.getStringExtra("FilePath")
      val fileIntent = Intent()
      fileIntent.action = Intent.ACTION_VIEW
      // The viewer opens as its own document task.
      fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
      fileIntent.setDataAndType(Uri.parse(filePath), "application/pdf")
      log.debug("Launching PDF viewer for fax with path: $filePath")
      try {
        startActivity(fileIntent)
      } catch (e: ActivityNotFoundException) {
        // No viewer: the first resume takes the user to the app instead.
        log.warn("No PDF viewer for fax with path: $filePath")
        launchedInOnCreate = false
      }
    }
  }

  public override fun onResume() {
    super.onResume()
    if (!launchedInOnCreate) {
      log.debug("Resuming - finish and open SplashScreenActivity")
      startActivity(Intent(this, SplashScreenActivity::class.java))
      finish()
    }
    else {
      log.debug("Resuming after onCreate")
      // Cleared so the resume after returning from the viewer finishes this activity.
      launchedInOnCreate = false
    }
  }

  companion object {
    @JvmField
    val log = Logger(PDFLauncherActivity::class.java)
  }
}
