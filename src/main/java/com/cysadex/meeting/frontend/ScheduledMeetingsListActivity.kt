/*
 * Shows the user's scheduled meetings as a list grouped under day headers, with recurring meetings
 * in a final section, and lets the user start, edit, delete or invite to a meeting. The first list
 * comes from saved state or the launching intent. The list is reloaded from the meeting processor
 * once the service connects, on restart and on pull-to-refresh. groupMeetings flattens meetings
 * into DateItem and MeetingItem rows, which MeetingsAdapter binds to two kinds of view holder.
 * meetingProcessor and meetingController stay null until onServiceConnected, and every caller
 * checks for that: it shows an error, stops the refresh spinner or skips the action.
 */
package com.cysadex.meeting.frontend

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cysadex.common.frontend.MaxToolbar
import com.cysadex.cp.unyc.R
import max.AnalyticsTracker
import max.HorizontalDisplacementConsumer
import max.Logger
import max.MeetingAvailability
import max.MeetingController
import max.MeetingDeletedCallback
import max.MeetingError
import max.MeetingProcessor
import max.ScheduledMeetingInterface
import max.ServiceBinder
import max.ServiceBoundActivity
import max.TimeUtils
import org.koin.core.component.get
import java.util.Calendar
import java.util.TimeZone
import java.util.TreeMap
import kotlin.math.max

class ScheduledMeetingsListActivity: ServiceBoundActivity() {
    companion object {
        private val LOG = Logger(ScheduledMeetingsListActivity::class.java)
        /**
         * Used as the key both for the launching intent's extra and for the saved instance state
         * bundle, so either source restores the list in onCreate.
         */
        private const val EXTRA_SCHEDULED_MEETINGS = "scheduled meetings"
        /**
         * Equals 24 × 60 × 60 × 1000. onBindViewHolder subtracts it from a header date to test
         * whether that date is tomorrow.
         */
        private const val MILLISECONDS_IN_DAY = 86400000L
    }
    /**
     * Stays null until onServiceConnected; refresh and the delete and invite actions all check for
     * null before using it.
     */
    private var meetingProcessor : MeetingProcessor? = null
    private var meetingController: MeetingController? = null
    private lateinit var adapter: MeetingsAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Holds the last list received, and onSaveInstanceState persists it. groupMeetings sorts this
     * same list in place.
     */
    private lateinit var meetings: ArrayList<ScheduledMeetingInterface>
    private lateinit var toolbar: MaxToolbar

    // Example output
    // Date representing today
    // Meeting 1
    // Meeting 2
    // Meeting 3
    // Date representing tomorrow
    // Meeting 5
    // Recurring meeting section
    // Recurring meeting 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scheduled_meetings_list)

        // Saved state is checked before the intent, so a list refreshed earlier survives
        // recreation instead of reverting to the launch data. If neither source has the extra, the
        // activity throws, so whoever starts it must supply the list.
        meetings = if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_SCHEDULED_MEETINGS)) {
            savedInstanceState.getParcelableArrayList(EXTRA_SCHEDULED_MEETINGS)!!
        } else if (intent.hasExtra(EXTRA_SCHEDULED_MEETINGS)) {
            intent.getParcelableArrayListExtra(EXTRA_SCHEDULED_MEETINGS)!!
        } else {
            throw(IllegalArgumentException("Scheduled meetings extra not included"))
        }

        emptyView = findViewById(R.id.empty_view)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)

        adapter = MeetingsAdapter()
        // Grouping the passed list right away shows meetings before the service connects and a
        // refresh can run.
        adapter.updateItems(groupMeetings(meetings))
        recyclerView.adapter = adapter

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout.setOnRefreshListener {
            refresh()
        }

        toolbar = findViewById(R.id.activity_upcoming_meetings_toolbar)
        toolbar.setUp(
            this,
            R.string.scheduled_meetings_activity_title
        )
    }

    override fun onBackPressed() {
        LOG.userAction("Clicked 'Back'")
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves whatever list refresh last stored, not necessarily the one the activity was
        // launched with.
        outState.putParcelableArrayList(EXTRA_SCHEDULED_MEETINGS, meetings)
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads when the user returns to this screen, for example after editing a meeting in
        // ScheduleMeetingActivity.
        refresh()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        super.onServiceConnected(name, service)
        // The binder is cast with !!, so a null service throws here.
        meetingProcessor = (service as ServiceBinder?)!!.getMeetingProcessor()
        meetingController = MeetingController(this, service as ServiceBinder)

        // Runs the first real reload now that a processor exists; refresh calls made earlier only
        // stop the spinner.
        refresh()
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // Only meeting rows call registerForContextMenu, so v's tag is always a
        // ScheduledMeetingViewHolder. The view is kept so onContextItemSelected can find the same
        // meeting.
        contextView = v

        menuInflater.inflate(R.menu.scheduled_meeting_context_menu, menu)

        val meetingViewHolder = contextView!!.tag as ScheduledMeetingViewHolder
        val theMeeting = meetingViewHolder.meeting!!

        menu.setHeaderTitle(theMeeting.topic)
    }

    /**
     * Set in onCreateContextMenu and read in onContextItemSelected; it is non-null only after a
     * context menu has been opened.
     */
    private var contextView: View? = null

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val meetingViewHolder = contextView!!.tag as ScheduledMeetingViewHolder
        val theMeeting = meetingViewHolder.meeting!!

        // Only the start item yields a meeting. The other items do their work inline and yield
        // null, so joinMeeting runs for start alone.
        val meetingToStart: ScheduledMeetingInterface? = when (item.itemId) {
            R.id.edit -> {
                LOG.userAction("Clicked 'Edit Meeting")
                val intent = Intent(this, ScheduleMeetingActivity::class.java)
                intent.putExtra("meeting", theMeeting)
                startActivity(intent)
                null
            }
            R.id.delete -> {
                LOG.userAction("Clicked 'Delete scheduled meeting'")
                val meetingToDelete: String?
                if (theMeeting.isRecurringInstance()) {
                    // A recurring instance is deleted by its original meeting number.
                    meetingToDelete = theMeeting.originalMeetingNumber
                } else {
                    meetingToDelete = theMeeting.id
                }
                get<AnalyticsTracker>().trackEvent("User Deleted Scheduled Meeting")
                val processor = meetingProcessor
                if (processor != null) {
                    // The spinner is turned on before the delete request so the user sees progress
                    // while it runs.
                    swipeRefreshLayout.isRefreshing = true
                    processor.deleteMeeting(meetingToDelete, MeetingDeletedCallback(this))
                } else {
                    MeetingError.UNKNOWN.show(this)
                }
                null
            }
            R.id.invite -> {
                LOG.userAction("Clicked 'Invite Participants'")
                // Invites use the processor's own copy of the meeting, looked up by id. The copy
                // is null when the processor is missing or does not know the id, and then an error
                // is shown.
                val processorMeeting = meetingProcessor?.getScheduledMeeting(theMeeting.id)
                if (processorMeeting != null) {
                    meetingController!!.inviteParticipants(processorMeeting, false)
                } else {
                    MeetingError.UNKNOWN.show(this)
                }
                null
            }
            R.id.start -> {
                LOG.userAction("Clicked 'Start Meeting'")
                theMeeting
            }
            else -> null
        }

        // The join happens after the when block, so every branch can decide whether a meeting is
        // started.
        meetingToStart?.let {
            joinMeeting(meetingToStart.id)
        }
        return true
    }

    fun refresh() {
        LOG.debug("Refresh list of scheduled meetings")
        val processor = meetingProcessor
        if (processor != null) {
            swipeRefreshLayout.isRefreshing = true
            // Results arrive through this callback; the spinner stays on until one of its two
            // methods runs.
            processor.getScheduledMeetings(object : MeetingProcessor.ScheduledMeetingsCallback() {
                override fun onFailure(error: MeetingError) {
                    LOG.debug("Failed to refresh meetings list: $error")
                    // onFailure posts its view change to the UI thread, while onMeetingsRetrieved
                    // below updates the adapter and spinner directly.
                    runOnUiThread {
                        swipeRefreshLayout.isRefreshing = false
                    }
                }

                override fun onMeetingsRetrieved(meetings : ArrayList<ScheduledMeetingInterface>) {
                    // Replaces the stored list so the next onSaveInstanceState keeps the fresh
                    // data.
                    this@ScheduledMeetingsListActivity.meetings = meetings
                    adapter.updateItems(groupMeetings(meetings))
                    swipeRefreshLayout.isRefreshing = false
                }
            })
        } else {
            // With no processor yet, a swipe only stops the spinner it started.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Each item carries its ItemType, whose ordinal the adapter uses as the RecyclerView view
     * type.
     */
    sealed class ListItem(val type: ItemType) {
        /**
         * date is a local-midnight timestamp, or -1 for the recurring section header; activity is
         * used to resolve strings when the item is bound.
         */
        class DateItem(val date: Long, val activity: ScheduledMeetingsListActivity) : ListItem(ItemType.DATE)
        class MeetingItem(val meeting: ScheduledMeetingInterface) : ListItem(ItemType.MEETING)

        enum class ItemType{DATE, MEETING}
    }

    // Prepares scheduled meetings list to be displayed. List items are represented
    // by a DateItem or MeetingItem.
    fun groupMeetings(meetings: MutableList<ScheduledMeetingInterface>): List<ListItem> {
        // Sorts the given list in place by start time
        meetings.sortWith(compareBy { it.startTime })

        // A TreeMap iterates keys in ascending order, so day headers come out in date order.
        // Within each day, meetings keep the start-time order produced by the sort above.
        val upcomingMeetingsMap = TreeMap<Long, MutableList<ScheduledMeetingInterface>>()
        val recurringMeetings = mutableListOf<ScheduledMeetingInterface>()

        // Map meetings to their date, filter recurring meetings out
        for (meeting in meetings) {
            if (!meeting.isRecurring()) {
                // Truncates the start time to midnight in the device's default time zone. A
                // meeting at 14:30 and another at 09:00 on the same day both map to that day's
                // 00:00 key.
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = meeting.startTime
                calendar[Calendar.HOUR_OF_DAY] = 0
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0
                calendar[Calendar.MILLISECOND] = 0
                val startDate = calendar.timeInMillis

                // The first meeting seen for a day creates that day's list.
                var upcomingMeetingsMapList = upcomingMeetingsMap[startDate]
                if (upcomingMeetingsMapList == null) {
                    upcomingMeetingsMapList = mutableListOf<ScheduledMeetingInterface>()
                    upcomingMeetingsMap[startDate] = upcomingMeetingsMapList
                }

                upcomingMeetingsMapList.add(meeting)
            } else {
                // Recurring meetings keep their sorted start order and get no per-day headers.
                recurringMeetings.add(meeting)
            }
        }

        // Add the date (horizontal bar) and all meetings occurring on said date
        val upcomingItemsList = mutableListOf<ListItem>()
        // Example: two meetings on day A, one on day B and one recurring meeting give [Date A, M,
        // M, Date B, M, Date -1, R].
        for (date in upcomingMeetingsMap.keys) {
            upcomingItemsList.add(ListItem.DateItem(date, this))
            for (meeting in upcomingMeetingsMap[date]!!) {
                upcomingItemsList.add(ListItem.MeetingItem(meeting))
            }
        }

        if (recurringMeetings.size > 0) {
            // The -1 sentinel date is recognised in onBindViewHolder and shown as the
            // recurring-section label.
            upcomingItemsList.add(ListItem.DateItem(-1, this))
            for (meeting in recurringMeetings) {
                upcomingItemsList.add(ListItem.MeetingItem(meeting))
            }
        }

        // An empty input gives an empty list, which updateItems turns into the empty view.
        return upcomingItemsList
    }

    inner class MeetingsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The whole list is replaced by updateItems and never edited in place.
         */
        var items = emptyList<ListItem>()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            // onCreateViewHolder maps this ordinal back through ItemType.values(), so both methods
            // depend on the same enum order.
            return items[position].type.ordinal
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (items[position].type) {
                ListItem.ItemType.DATE -> {
                    val dateItem = items[position] as ListItem.DateItem
                    // The -1 sentinel set in groupMeetings selects the recurring label instead of
                    // a date.
                    val localeDate = if (-1L == dateItem.date) {
                        dateItem.activity.getString(R.string.scheduled_meetings_date_recurring)
                    } else {
                        val timezone = TimeZone.getDefault()
                        // A header that is today shows "today". If the date minus one day is
                        // today, the header is tomorrow. Anything else is shown as a formatted
                        // date.
                        if (TimeUtils.isToday(dateItem.date, timezone)) {
                            dateItem.activity.getString(R.string.today)
                        } else if (TimeUtils.isToday(dateItem.date - MILLISECONDS_IN_DAY, timezone)) {
                            dateItem.activity.getString(R.string.tomorrow)
                        } else {
                            TimeUtils.formatDate(dateItem.activity, timezone,
                                dateItem.date, false)
                        }
                    }

                    // Update text
                    val dateHolder = holder as DateViewHolder
                    dateHolder.dateText.text = localeDate

                    // Hide first divider to have consistent separation between text and recyclerview
                    dateHolder.divider.visibility = if (position == 0) View.GONE else View.VISIBLE
                }
                ListItem.ItemType.MEETING -> {
                    val meetingViewHolder = holder as ScheduledMeetingViewHolder
                    val meetingItem = items[position] as ListItem.MeetingItem
                    val meeting = meetingItem.meeting

                    // Holders are reused across positions, so the bound meeting is stored here for
                    // the context menu and the start button to read.
                    meetingViewHolder.meeting = meeting

                    // Set meeting topic
                    meetingViewHolder.topicView.text = meeting.topic
                    // Format meeting id into three space-separated groups
                    // E.g., 123456789 -> "123 456 789".
                    val meetingId = meeting.id!!
                    // The id must have at least six characters. The middle piece runs from 3 to
                    // max(6, length − 4). For 10 digits, "1234567890" gives "123 456 7890". For 11
                    // digits, "12345678901" gives "123 4567 8901".
                    val meetingIdPiece1 = meetingId.substring(0, 3)
                    val meetingIdPiece2 = meetingId.substring(3, max(6, meetingId.length - 4))
                    val meetingIdPiece3 = meetingId.substring(max(6, meetingId.length - 4))
                    val formattedId = "$meetingIdPiece1 $meetingIdPiece2 $meetingIdPiece3"

                    meetingViewHolder.meetingIdView.text = getString(
                        R.string.scheduled_meetings_id,
                        formattedId
                    )

                    val isRecurring = meeting.isRecurring()

                    // Hide or show the normal and recurring start/end text
                    meetingViewHolder.startEndTimeContainer.visibility = if (isRecurring) View.GONE else View.VISIBLE
                    // Recurring rows show the icon in place of the start and end times. The times
                    // below are still formatted and set, just hidden.
                    meetingViewHolder.recurringIcon.visibility = if (isRecurring) View.VISIBLE else View.GONE

                    //set the start time of the meeting
                    val startTimeView = meetingViewHolder.startTimeView
                    // The same default time zone is used for both times and for the canStart
                    // check.
                    val timezone = TimeZone.getDefault()
                    val startTime = TimeUtils.formatTime(
                        this@ScheduledMeetingsListActivity,
                        timezone, meeting.startTime
                    )
                    // The content description repeats the time with a label string so screen
                    // readers announce it.
                    startTimeView.text = startTime
                    // Append start time tag on text start time for talkback
                    startTimeView.contentDescription =
                            getString(R.string.scheduled_meeting_starts_at_text_contdesc, startTime)

                    //set the end time of the meeting
                    val endTimeView = meetingViewHolder.endTimeView
                    val endTime = TimeUtils.formatTime(
                        this@ScheduledMeetingsListActivity,
                        timezone, meeting.endTime
                    )
                    endTimeView.text = endTime
                    // Append end time tag on text end time for talkback
                    endTimeView.contentDescription =
                            getString(R.string.scheduled_meeting_ends_at_text_contdesc, endTime)

                    // Recurring meetings can always be started, others only on the day they start
                    val canStart = if (isRecurring) true else TimeUtils.isToday(
                        meeting.startTime,
                        timezone
                    )

                    // 'Start Meeting' button is only visible for today's and recurring meetings
                    meetingViewHolder.startButton.visibility = if (canStart) View.VISIBLE else View.GONE

                    // The listener reads the holder's meeting at click time, so a recycled row
                    // joins whatever meeting is currently bound to it.
                    meetingViewHolder.startButton.setOnClickListener {
                        LOG.userAction("Clicked 'Start Meeting'")
                        this@ScheduledMeetingsListActivity.joinMeeting(meetingViewHolder.meeting?.id)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // viewType is the ordinal returned by getItemViewType.
            return when (ListItem.ItemType.values()[viewType]) {
                ListItem.ItemType.DATE -> {
                    val view = layoutInflater.inflate(R.layout.scheduled_meetings_date_header, parent, false)
                    val holder = DateViewHolder(view)
                    // The tag lets the context menu code go from a row view back to its holder.
                    view.tag = holder
                    holder
                }
                ListItem.ItemType.MEETING -> {
                    val view = layoutInflater.inflate(R.layout.scheduled_meetings_list_item, parent, false)
                    val holder = ScheduledMeetingViewHolder(view)
                    view.tag = holder
                    // Only meeting rows get a context menu; date headers have none.
                    registerForContextMenu(view)
                    val horizontalDisplacementConsumer = HorizontalDisplacementConsumer()
                    // One HorizontalDisplacementConsumer instance serves as both the touch and the
                    // click listener of the row.
                    view.setOnTouchListener(horizontalDisplacementConsumer)
                    view.setOnClickListener(horizontalDisplacementConsumer)
                    holder
                }
            }
        }

        fun updateItems(newItems: List<ListItem>) {
            items = newItems
            // Rebinds every row, then switches between the list and the empty view based on
            // whether any items remain.
            notifyDataSetChanged()
            if (items.isNotEmpty()) {
                emptyView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        }
    }

    inner class ScheduledMeetingViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val topicView: TextView = itemView.findViewById(R.id.meeting_topic)
        val meetingIdView: TextView = itemView.findViewById(R.id.meeting_id)
        val startTimeView: TextView = itemView.findViewById(R.id.start_time)
        val endTimeView: TextView = itemView.findViewById(R.id.end_time)
        val startButton: Button = itemView.findViewById(R.id.start_button)
        val startEndTimeContainer: RelativeLayout = itemView.findViewById(R.id.start_end_time_container)
        val recurringIcon: ImageView = itemView.findViewById(R.id.recurring_meeting_icon)
        /**
         * Set in onBindViewHolder; it is null until the holder is first bound.
         */
        var meeting: ScheduledMeetingInterface? = null
    }

    class DateViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val dateText: TextView = itemView.findViewById(R.id.date_string)
        val divider: View = itemView.findViewById(R.id.schedule_meeting_header_horizontal_divider)
    }

    // Join a meeting specified by its id
    fun joinMeeting(id : String?) {
        // The local copy lets the null check smart-cast the mutable property.
        val meetingController = meetingController

        if (meetingController != null) {
            // A missing processor counts as no meeting in progress.
            val meetingInProgress = meetingController.binder.getMeetingProcessor()?.isMeetingInProgress() == true
            if (meetingInProgress) {
                MeetingController.LOG.info("The current meeting is in progress, showing toast")
                meetingController.toaster.show(R.string.meeting_error_meeting_in_progress)
            }
            // If a meeting is in progress, the user only gets the toast. If joining is blocked,
            // nothing happens and no message is shown.
            if (!meetingInProgress && !meetingController.isJoinBlocked()) {
                meetingController.get<AnalyticsTracker>()
                    .trackEventWithProperty("User Joined Meeting", "From", "Upcoming Meetings")
                val processor = meetingController.binder.getMeetingProcessor()
                // Joining also requires MeetingAvailability to report available. Otherwise the
                // MEETING_PROCESSOR_IS_NULL error is shown, even when a processor exists.
                if (processor != null && meetingController.get<MeetingAvailability>().isAvailable()) {
                    processor.joinMeeting(id)
                } else {
                    MeetingError.MEETING_PROCESSOR_IS_NULL.show(meetingController.context)
                }
            }
        } else {
            // Reached before the service has connected, because meetingController is still null.
            MeetingError.UNKNOWN.show(this)
        }
    }
}
