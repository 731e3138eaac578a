package max

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cysadex.callmanager.frontend.EasyCallManagerForwardNoAnswerView
import org.koin.core.component.get

/**
 * The click on the easy call manager's "forward on no answer" row: it is reported, and the screen
 * that holds the row (the fragment it sits in, a [Host]) is asked to change the setting; the screen
 * sets the checkbox when it loads the settings.
 */
class ForwardNoAnswerClickListener(private val row: EasyCallManagerForwardNoAnswerView) : View.OnClickListener {
    /** A screen that changes the forward-on-no-answer setting. */
    interface Host {
        fun onForwardNoAnswerClicked(row: EasyCallManagerForwardNoAnswerView)
    }

    override fun onClick(view: View) {
        LOG.userAction("Clicked forward on no answer")
        row.get<Analytics>().trackEvent(category = "Call Manager", action = "Action", label = "Forward no answer")
        (runCatching { FragmentManager.findFragment<Fragment>(row) }.getOrNull() as? Host)?.onForwardNoAnswerClicked(row) ?: LOG.log("No screen to change forwarding on no answer", Log.WARN)
    }

    companion object {
        private val LOG = Logger(ForwardNoAnswerClickListener::class.java)
    }
}
