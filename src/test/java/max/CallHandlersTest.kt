/*
 * Exercises several call-screen parts under Robolectric, each through its public methods or by
 * clicking its views. These are the drag threshold and tracker hand-off, the video-call buttons,
 * and the click-to-dial results and mailbox posts. They also include the call-group rows and their
 * diff rules, the priority call manager's forwarding, refresh and priority-caller toggles, a
 * binding's missing-view error, and the favourites overlay's collapse and reopen. Analytics and
 * AppSettings come from the global Koin context, so events logged by one step are read back by the
 * next.
 */
package max

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import com.cysadex.call.frontend.InVideoCallActivity
import com.cysadex.engine.AppService
import com.cysadex.cp.unyc.R
import max.ClickHandlersSupport.click
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallHandlersTest {
  private val app = RuntimeEnvironment.getApplication()

  /**
   * An event at the current uptime. With no offset applied, rawX equals x.
   */
  private fun event(action: Int, x: Float, y: Float) =
    SystemClock.uptimeMillis().let { MotionEvent.obtain(it, it, action, x, y, 0) }

  @Test
  fun aDragPastTheThresholdHandsTheViewToTheTrackerWhichReportsMovesAndTheDrop() {
    val moves = mutableListOf<Float>()
    val drops = mutableListOf<Pair<Float, Float>>()
    lateinit var handler: DragThresholdHandler
    // The subclass passes the threshold once rawX is more than 30 past the drag's start x, so here
    // the 10f and 20f constructor values do not decide it. The handler is lateinit because the
    // move listener reads its own tracker.
    handler = object : DragThresholdHandler(10f, 20f, DragMoveListener { moves.add(handler.tracker.x) }, DragDropListener { x, y -> drops.add(x to y) }) {
      override fun exceedsThreshold(motionEvent: MotionEvent, x: Float, y: Float) = motionEvent.rawX - x > 30
    }
    val view = View(app)
    handler.beginDrag(view, 100f, 100f)
    // 110 − 100 = 10, not past 30.
    assertFalse(handler.onMove(event(MotionEvent.ACTION_MOVE, 110f, 100f)))
    // 140 − 100 = 40, so the tracker takes over the view.
    assertTrue(handler.onMove(event(MotionEvent.ACTION_MOVE, 140f, 100f)))
    assertSame(view, handler.tracker.draggedView)
    // Passed once per drag.
    assertFalse(handler.onMove(event(MotionEvent.ACTION_MOVE, 150f, 100f)))
    // After the hand-off, moves reach the tracker: 150 from the onMove above and 160 here, while
    // the 140 that crossed the threshold is not recorded. The pointer-down adds neither a move nor
    // a drop.
    handler.forwardEvent(event(MotionEvent.ACTION_MOVE, 160f, 120f))
    handler.forwardEvent(event(MotionEvent.ACTION_POINTER_DOWN, 0f, 0f))
    handler.forwardEvent(event(MotionEvent.ACTION_UP, 170f, 130f))
    assertEquals(listOf(150f, 160f), moves)
    // The drop is reported as (160, 110), not at the up event's (170, 130).
    assertEquals(listOf(160f to 110f), drops)
    assertFalse(handler.tracker.isTracking())
    // A reset after the drop reports no second one.
    handler.reset()
    assertEquals(1, drops.size)
    // A cancel drops at the last move; another action ends a pending drag.
    handler.tracker.draggedView = view
    // Tracking is restarted by hand. The cancel reports the drop at (160, 110) again, not at the
    // cancel's (500, 500).
    handler.tracker.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 500f, 500f))
    assertEquals(160f to 110f, drops.last())
    handler.beginDrag(view, 0f, 0f)
    // The up event at x = 100 is well past 30, yet it only ends the pending drag: no hand-off, and
    // dragging is cleared.
    assertFalse(handler.onMove(event(MotionEvent.ACTION_UP, 100f, 0f)))
    assertFalse(handler.dragging)
  }

  @Test
  fun videoCallButtonsStopVideoToggleTheMenuAndFlipTheSelfView() {
    // The video-call screen is opened for call 3.
    val screen = Robolectric.buildActivity(InVideoCallActivity::class.java, Intent().putExtra("CALL_ID", 3)).setup().get()
    val menu = screen.findViewById<View>(R.id.in_call_menu)
    val scrim = screen.findViewById<View>(R.id.in_video_scrim)
    screen.findViewById<View>(R.id.in_video_more).performClick()
    // The more button shows and hides the menu and the scrim together.
    assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(menu.visibility, scrim.visibility))
    screen.findViewById<View>(R.id.in_video_more).performClick()
    assertEquals(listOf(View.GONE, View.GONE), listOf(menu.visibility, scrim.visibility))
    val toggle = screen.findViewById<View>(R.id.in_video_self_view_toggle)
    toggle.performClick()
    assertTrue(screen.toggled && toggle.isActivated)
    assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.in_video_self_view).visibility)
    toggle.performClick()
    assertFalse(screen.toggled || toggle.isActivated)
    screen.findViewById<View>(R.id.in_video_stop).performClick()
    assertTrue(screen.isFinishing)
  }

  @Test
  fun clickToDialReportsCancelAndEndToTheMailboxAndAnswersQueries() {
    val analytics = GlobalContext.get().get<Analytics>()
    // With a CallManager built without a mailbox, cancel and end have no visible effect and
    // queries answer null.
    val noCall = CtdCallHandler(CallManager(), analytics)
    noCall.onCancelled()
    noCall.onEnded()
    assertNull(noCall.queryResult("token", "GET"))
    val mailbox = Mailbox()
    val handler = CtdCallHandler(CallManager(mailbox), analytics)
    // Before any end or cancel, a query reports "in progress".
    assertEquals("in progress", handler.queryResult("token", "GET")!!.result)
    handler.onEnded()
    assertEquals("ended", handler.queryResult("token", "GET")!!.result)
    handler.onCancelled()
    // Two values are posted to the mailbox, one for each call made.
    assertEquals(listOf(256L, 4096L), mailbox.posted)
    // A cancel after the end still changes the reported result to "cancelled".
    assertEquals("cancelled", handler.queryResult("token", "GET")!!.result)
    assertEquals(listOf("CTD cancelled", "User - CTD call"), analytics.events.takeLast(2).map { it.name })
    assertEquals("{Result=User cancelled}", "${analytics.events.last().properties}")
  }

  @Test
  fun callGroupRowsShowLoginAndMembersAndReachTheirCallbacks() {
    val names = mutableListOf<String>()
    val opened = mutableListOf<CallGroupsState.Group>()
    // The first callback receives the group's name and the second the whole group.
    val adapter = CallGroupsAdapter({ names.add(it); Unit }, { opened.add(it); Unit })
    val sales = CallGroupsState.Group("Sales", true, true, true, 5, 2)
    val desk = CallGroupsState.Group("Desk", true, false, false, 1, 1)
    adapter.submitList(listOf(sales, desk))
    val parent = androidx.recyclerview.widget.RecyclerView(app).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(app) }
    // Creates and binds a holder directly, with no layout pass. The RecyclerView is only the
    // parent to inflate into.
    fun row(position: Int) = (adapter.onCreateViewHolder(parent, 0) as CallGroupsAdapter.CallGroupViewHolder)
      .also { adapter.onBindViewHolder(it, position) }.binding as CallGroupsListItemBinding
    val first = row(0)
    assertTrue(first.mlhgNameTitle.isChecked && first.mlhgNameTitle.isEnabled)
    assertEquals("Logged in", first.mlhgNameTitle.value)
    // The member count reads "logged in of total", and the word turns singular for one member, as
    // the second row shows.
    assertEquals("2 of 5 members logged in", first.mlhgMembers.value)
    first.mlhgNameTitle.performClick()
    first.mlhgMembers.performClick()
    assertEquals(listOf("Sales"), names)
    assertEquals(listOf(sales), opened)
    val second = row(1)
    assertFalse(second.mlhgNameTitle.isChecked || second.mlhgNameTitle.isEnabled)
    // A disabled group's row is unchecked and disabled, and its text says logging in is not
    // supported.
    assertEquals("Logged out (logging in is not supported)", second.mlhgNameTitle.value)
    assertEquals("1 of 1 member logged in", second.mlhgMembers.value)
    // Rows are the same group by name; a group disabled or changed has its row rebound.
    val diff = CallGroupsAdapter.CallGroupDiffCallback()
    assertTrue(diff.areItemsTheSame(sales, sales.copy(loggedIn = false)))
    assertFalse(diff.areContentsTheSame(sales, sales.copy(loggedIn = false)))
    assertFalse(diff.areContentsTheSame(sales, sales.copy(enabled = false)))
    assertFalse(diff.areContentsTheSame(desk, desk.copy(loggedIn = true)))
  }

  @Test
  fun theCallManagerForwardsOnNoAnswerOnceTheDialogsOkIsSentAndTheTabIsRefreshed() {
    // The stored type decides which call-manager screen the settings click opens.
    GlobalContext.get().get<AppSettings>().putString(CallManagerType.KEY, "Priority")
    val settings = ClickHandlersSupport.host(CallSettingsFragment())
    val activity = settings.requireActivity()
    settings.click(R.id.call_settings_call_manager)
    val manager = activity.supportFragmentManager.findFragmentById(android.R.id.content) as PriorityCallManagerFragment
    val forwarding = manager.requireView().findViewById<CheckBox>(R.id.forward_no_answer_checkbox)
    // Logs the action and opens the forwarding dialog as the manager's only child fragment.
    manager.click(R.id.call_manager_forward_no_answer)
    val analytics = GlobalContext.get().get<Analytics>()
    assertEquals("{Action=Forward no answer}", "${analytics.events.last().properties}")
    val dialog = manager.childFragmentManager.fragments.single() as CallForwardFragment
    dialog.getBinding().numberInput.editText!!.setText("+441234")
    (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    org.robolectric.shadows.ShadowLooper.idleMainLooper()
    // The positive button queues a service intent. Running AppService on it carries out the
    // change, but the checkbox stays unchecked until a refresh.
    Robolectric.buildService(AppService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    assertFalse(forwarding.isChecked)
    val refresh = org.robolectric.fakes.RoboMenuItem(R.id.call_manager_refresh)
    // Set true first, so the assertion below shows the refresh clearing it.
    manager.getRefreshState().isRefreshing = true
    assertTrue(activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, refresh))
    assertTrue(forwarding.isChecked)
    assertFalse(manager.getRefreshState().isRefreshing)
    // A successful refresh logs a "Basic" tab event just before the success event.
    assertEquals("{Tab=Basic}", "${analytics.events[analytics.events.size - 2].properties}")
    assertEquals("{Page Name=Call Manager, Result=Success}", "${analytics.events.last().properties}")
    // Offline: a toast, and the failure reported; other items are left to others.
    val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
    // No active network makes the next refresh fail offline.
    shadowOf(connectivity).setActiveNetworkInfo(null)
    assertTrue(activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, refresh))
    assertEquals("Unable to update: there is no network connection.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    assertEquals("{Page Name=Call Manager, Result=Failure - Network error}", "${analytics.events.last().properties}")
    // The callback returns false for home, leaving that item to other handlers.
    assertFalse(CallManagerMenuCallback(manager).onMenuItemSelected(org.robolectric.fakes.RoboMenuItem(android.R.id.home)))
    // The priority callers' row lets them through, and enables their list.
    val list = manager.requireView().findViewById<ListView>(R.id.bcm_priority_callers_list)
    val allow = manager.requireView().findViewById<CheckBox>(R.id.bcm_allow_priority_callers_checkbox)
    manager.click(R.id.call_manager_allow_priority_callers)
    // Allowing priority callers also enables their list, and a second click undoes both.
    assertTrue(allow.isChecked && list.isEnabled)
    manager.click(R.id.call_manager_allow_priority_callers)
    assertFalse(allow.isChecked || list.isEnabled)
  }

  @Test
  fun callListLoadingBindingFindsItsViewsOrNamesTheMissingOne() {
    val loading = CallListLoadingBinding.inflate(android.view.LayoutInflater.from(app))
    // Inflating finds the loading text view as childView.
    assertEquals(R.id.loadingTextView, loading.childView.id)
    val header = LinearLayout(app).apply { addView(android.widget.ImageView(app).apply { id = R.id.serviceProviderLogo }) }
    // The header holds only the logo view, yet bind succeeds, so bind needs no other view.
    assertSame(header, CallListLoadingBinding.bind(header).root)
    val error = runCatching { CallListLoadingBinding.bind(loading.root) }.exceptionOrNull()!!
    // The loading layout has no logo view, so bind names the missing ID by its resource name.
    assertEquals("Missing required view with ID: com.cysadex.cp.unyc:id/serviceProviderLogo", error.message)
  }

  @Test
  fun theFavouritesOverlayCollapsesToItsHandleAndReopensWhenAShowWasAskedMeanwhile() {
    // The overlay is built with no attribute set.
    val overlay = FavoritesOverlay(app, null)
    overlay.show()
    var hidden = 0
    overlay.hide { hidden++ }
    // The handle is disabled while the overlay collapses.
    assertFalse(overlay.overlayHandle.isEnabled)
    // Advancing the main looper 300 ms lets the collapse finish and run the callback once.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
    assertEquals(1, hidden)
    assertEquals(listOf(View.GONE, View.VISIBLE), listOf(overlay.overlayContent.visibility, overlay.overlayHandle.visibility))
    assertTrue(overlay.overlayHandle.isEnabled && overlay.overlayHandle.alpha == 1f)
    // A show while it collapses waits for the end, then reopens it.
    overlay.hide { hidden++ }
    // A click on the handle mid-collapse only marks a pending show.
    overlay.overlayHandle.performClick()
    assertTrue(overlay.showPending)
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
    assertEquals(2, hidden)
    assertFalse(overlay.showPending || overlay.isAnimating)
    // Once the collapse ends, the pending show reopens the overlay, and no animation is left
    // counted or running.
    assertEquals(0, overlay.animationCount.get())
    assertEquals(View.VISIBLE, overlay.overlayContent.visibility)
    assertEquals(View.VISIBLE, overlay.overlayFavoritesPlaceholder.visibility)
    assertEquals(View.GONE, overlay.overlayHandle.visibility)
  }
}
