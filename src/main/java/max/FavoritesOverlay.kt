package max

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cysadex.cp.unyc.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * The favourites bar laid over a screen: open, it shows the favourites with their section labels
 * and buttons; collapsed, only its handle. A show asked for while it collapses waits
 * ([showPending]) and reopens it when the collapse ends (OverlayHideAnimationListener).
 */
class FavoritesOverlay(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /** The overlay's button to manage the favourites. */
    class Binding(@JvmField val manageFavoritesButton: View)

    lateinit var overlaySlideToAddLayout: View
    lateinit var overlaySlideToAddHelpText: View
    lateinit var overlayFavouritesDividerBelow: View
    lateinit var buttonShowAll: View
    lateinit var overlayHandle: View
    lateinit var overlayContent: View
    lateinit var overlayBarContent: View
    lateinit var overlayFavoritesList: ViewGroup
    lateinit var overlayFavoritesPlaceholder: View

    @JvmField
    var showPending = false

    @JvmField
    var isAnimating = false

    /** The animations running now. */
    @JvmField
    val animationCount = AtomicInteger()

    private val binding: Binding
    private val sectionLabels: List<TextView>

    init {
        inflate(context, R.layout.favorites_overlay, this)
        orientation = VERTICAL
        overlaySlideToAddLayout = findViewById(R.id.overlay_slide_to_add_layout)
        overlaySlideToAddHelpText = findViewById(R.id.overlay_slide_to_add_help_text)
        overlayFavouritesDividerBelow = findViewById(R.id.overlay_favourites_divider_below)
        buttonShowAll = findViewById(R.id.button_show_all)
        overlayHandle = findViewById(R.id.overlay_handle)
        overlayContent = findViewById(R.id.overlay_content)
        overlayBarContent = findViewById(R.id.overlay_bar_content)
        overlayFavoritesList = findViewById(R.id.overlay_favorites_list)
        overlayFavoritesPlaceholder = findViewById(R.id.overlay_favorites_placeholder)
        binding = Binding(findViewById(R.id.manage_favorites_button))
        sectionLabels = listOf(findViewById(R.id.overlay_section_favourites), findViewById(R.id.overlay_section_recent))
        overlayHandle.setOnClickListener { show() }
    }

    fun getBinding() = binding

    fun getSectionLabels(): List<TextView> = sectionLabels

    /** Opens the overlay, or, while it collapses, once the collapse has ended. */
    fun show() {
        if (isAnimating) {
            showPending = true
            return
        }
        reopen()
    }

    /** Shows the favourites (or their placeholder when there are none) and hides the handle. */
    fun reopen() {
        listOf(overlayContent, overlayBarContent, overlaySlideToAddLayout, overlaySlideToAddHelpText,
            overlayFavouritesDividerBelow, buttonShowAll, binding.manageFavoritesButton).forEach { it.visibility = VISIBLE }
        sectionLabels.forEach { it.visibility = VISIBLE }
        val empty = overlayFavoritesList.childCount == 0
        overlayFavoritesList.visibility = if (empty) GONE else VISIBLE
        overlayFavoritesPlaceholder.visibility = if (empty) VISIBLE else GONE
        overlayHandle.visibility = GONE
        LOG.log("Favourites overlay open", Log.DEBUG)
    }

    /** Collapses the overlay to its handle, fading its content out; [onHidden] runs when it is done. */
    fun hide(onHidden: () -> Unit) {
        isAnimating = true
        animationCount.incrementAndGet()
        updateOverlayState(true)
        ObjectAnimator.ofFloat(overlayContent, View.ALPHA, 1f, 0f).apply {
            duration = 200L
            addListener(OverlayHideAnimationListener(this@FavoritesOverlay, onHidden))
            start()
        }
    }

    /** While the overlay animates, its handle and buttons can't be used. */
    fun updateOverlayState(animating: Boolean) {
        overlayHandle.isEnabled = !animating
        buttonShowAll.isEnabled = !animating
        overlayContent.alpha = 1f
    }

    companion object {
        @JvmField
        val LOG = Logger(FavoritesOverlay::class.java)
    }
}
