/*
 * Collects the screen controller's screen-covered state and, for each value, stores it in the
 * activity's dialogShown and reapplies orientation. run stays suspended while the collection
 * lasts.
 */
package max

import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect

class OrientationCallObserverContinuation(private val activity: BaseOrientationActivity) {
    suspend fun run() {
        return activity.getScreenController().screenCoveredFlow.asStateFlow().collect { show ->
            CallObserverStateContinuation(activity).run(show)
        }
    }

    class CallObserverStateContinuation(private val activity: BaseOrientationActivity) {
        fun run(show: Boolean) {
            activity.dialogShown = show
            activity.applyOrientation()
        }
    }
}
