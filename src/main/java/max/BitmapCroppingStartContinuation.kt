package max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * If the scope is no longer active, this returns without reporting any result.
 */
suspend fun BitmapCroppingWorkerJob.startBitmapCropping(coroutineScope: CoroutineScope) {
    try {
        if (!coroutineScope.isActive) return
        // Source t is tried first with km.d, then u with km.f; if both are null, a result built
        // with no arguments is reported and nothing is cropped.
        val bitmapSampled: km.a = t?.let {
            km.d(
                r,
                it,
                v,
                w,
                x,
                y,
                z,
                A,
                B,
                C,
                D,
                E,
                F
            )
        }
            ?: u?.let {
                km.f(
                    it,
                    v,
                    w,
                    z,
                    A,
                    B,
                    E,
                    F
                )
            }
            ?: run {
                BitmapCroppingWorkerJob.a(this, BitmapCroppingWorkerJob.a())
                return
            }

        // Only the bitmap part of the sampled result is transformed; its b part is kept for the
        // final report.
        val bitmap =
            km.v(
                bitmapSampled.a,
                C,
                D,
                G
            )

        // Saves the cropped bitmap in a separate coroutine and reports the saved uri
        coroutineScope.launch(n01.c) {
            val uri = km.w(
                r,
                bitmap,
                H,
                I,
                J
            )

            // Recycled only after km.w has returned, so the bitmap must not be touched after this
            // line.
            bitmap.recycle()
            // The saved uri is reported together with the b value of the sampled result.
            BitmapCroppingWorkerJob.a(this@startBitmapCropping, BitmapCroppingWorkerJob.a(uri, bitmapSampled.b))
        }
    } catch (e: Exception) {
        // Report the failure
        BitmapCroppingWorkerJob.a(this, BitmapCroppingWorkerJob.a(e))
    }
}
