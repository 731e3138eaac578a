/*
 * Sets which items of a conversation fragment's options menu are visible, based on the fragment's
 * state, then passes the menu to fragment.C3. Items are looked up by id and skipped when absent,
 * and the passed menuItem is only changed by the jid-count branch.
 */
package max

import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.cysadex.cp.unyc.R
import com.cysadex.im.frontend.conversation.IMFragment

suspend fun prepareMenu(fragment: IMFragment, menu: Menu, menuItem: MenuItem?) {
    // A null f0 counts as a new conversation; this flag drives the meeting-invite and contact
    // items below.
    val isNewConversation = fragment.f0 == null
    val friendlyNames = fragment.x3().k(sf.W(fragment.Y))
    val removeParticipants = menu.findItem(R.id.chat_add_participants)
    if (removeParticipants != null) {
        // chat_add_participants shows only when x3().s(), a non-null f0 and Z all hold.
        val shouldBeVisible = fragment.x3().s() && fragment.f0 != null && fragment.Z
        removeParticipants.isVisible = shouldBeVisible
    }
    val shouldBeVisible = !isNewConversation && fragment.Z && fragment.c0.a()
    val chat_invite_to_meeting = menu.findItem(
        R.id.chat_invite_to_meeting,
    )
    chat_invite_to_meeting?.isVisible = shouldBeVisible
    val jids = fragment.X
    // Zero jids only logs at level 5, one jid may show menuItem and sets the title text, and two
    // or more always hide menuItem.
    if (jids.isEmpty()) {
        IMFragment.p0.g("onPrepareMenu - no jids!", 5)
    } else if (jids.size == 1) {
        val isValidForAddContact = uu2.L0(fragment.L.value.c) {
            fragment.y3().a(friendlyNames).isNotEmpty()
        }
        val displayName = uu2.L0(IMFragment.u3(fragment).c) {
            fragment.x3().v(sf.P(fragment.X))
        }
        menuItem?.isVisible = isValidForAddContact && fragment.K.value.j()
        (fragment.v3().c.b as TextView).text = displayName
    } else {
        menuItem?.isVisible = false
    }
    menu.findItem(R.id.chat_delete_conversation)?.isVisible = true

    // Add contact and view contact never show together, because isNewConversation picks one; both
    // stay hidden when canViewContact is false.
    val canViewContact = fragment.g0 && fragment.W != wy1.ONE_TO_ONE_WITH_MULTIPLE_CONTACTS
    menu.findItem(R.id.chat_add_contact)?.isVisible = isNewConversation && canViewContact
    menu.findItem(R.id.chat_view_contact)?.isVisible = !isNewConversation && canViewContact
    // Needs at least two jids, so a one-to-one chat hides it.
    menu.findItem(
        R.id.chat_view_participants,
    )?.isVisible = fragment.X.size > 1
    // C3 gets the menu after every visibility above is set.
    fragment.C3(menu)
}
