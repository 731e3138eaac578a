package max

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import com.cysadex.cp.unyc.R

/** An item of a menu of the app's own. */
interface MenuItemType

/** Hears which item of a menu was clicked. */
fun interface ItemClickHandler {
  fun onItemClicked(item: MenuItemType)
}

/** The in-call audio route menu: speaker, Bluetooth, wired headset, earpiece; [handler] hears the route picked. */
class AudioRouteMenu(context: Context, anchor: View, private val handler: ItemClickHandler) {
  enum class Route(val label: Int) : MenuItemType {
    SPEAKER(R.string.audio_route_speaker),
    BLUETOOTH(R.string.audio_route_bluetooth),
    WIRED_HEADSET(R.string.audio_route_wired_headset),
    EARPIECE(R.string.audio_route_earpiece),
  }

  val popup = PopupMenu(context, anchor).apply {
    Route.values().forEach { menu.add(0, it.ordinal, it.ordinal, it.label) }
    setOnMenuItemClickListener { item ->
      handler.onItemClicked(Route.values()[item.itemId])
      true
    }
  }

  fun show() = popup.show()
}
