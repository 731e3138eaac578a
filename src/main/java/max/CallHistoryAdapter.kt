package max

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R
import org.koin.java.KoinJavaComponent

/** A call of the call history: the number or address it was with. */
class CallHistoryItem(@JvmField val address: String)

/**
 * The rows of a fragment's call history; a row, or its call button, calls back the row's address.
 * Each row's views carry its [ViewHolder] as their tag.
 */
class CallHistoryAdapter(@JvmField val fragment: Fragment, private val items: List<CallHistoryItem>) : BaseAdapter() {
  class ViewHolder(@JvmField val position: Int)

  @JvmField
  val callLauncher: Lazy<CallLauncher> = KoinJavaComponent.inject(CallLauncher::class.java)

  override fun getCount() = items.size

  override fun getItem(position: Int): CallHistoryItem = items[position]

  override fun getItemId(position: Int) = position.toLong()

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    val row = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.call_history_row, parent, false)
    val holder = ViewHolder(position)
    row.findViewById<TextView>(R.id.call_history_address).text = getItem(position).address
    val callButton = row.findViewById<View>(R.id.call_history_call)
    row.tag = holder
    callButton.tag = holder
    row.setOnClickListener(ClickRouter(this, 5))
    callButton.setOnClickListener(ViewClickDispatcher(this, 2))
    return row
  }

  companion object {
    @JvmField
    val LOG = Logger(CallHistoryAdapter::class.java)
  }
}
