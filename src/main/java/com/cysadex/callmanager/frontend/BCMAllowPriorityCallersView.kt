/*
 * Row view that pairs a title with a checkbox and ties the checkbox to a sibling priority-callers
 * list. A tap anywhere on the row toggles the checkbox. Both a tap and setChecked then push the
 * new state to that list, so the list is enabled exactly when the box is checked.
 */
package com.cysadex.callmanager.frontend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.cysadex.cp.unyc.R
import max.Logger

class BCMAllowPriorityCallersView(context : Context, attrs: AttributeSet?): LinearLayout(context, attrs), View.OnClickListener
{
    /** @suppress */
    val title : TextView
    private val checkbox : CheckBox

    init
    {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val rootView: View = inflater.inflate(R.layout.bcm_allow_priority_callers, this, true)

        title = rootView.findViewById(R.id.bcm_allow_priority_callers_title)
        checkbox = rootView.findViewById(R.id.bcm_allow_priority_callers_checkbox)

        // The whole row is the click target, so taps on the title also reach onClick.
        setOnClickListener(this)
    }

    private fun updatePriorityCallersList() {
        // Looks the list up through the parent, so this view must already be attached to a
        // ViewGroup that holds the list, or the cast fails.
        val view = (parent as ViewGroup).findViewById<View>(R.id.bcm_priority_callers_list)
        view.isEnabled = checkbox.isChecked
    }

    /** @suppress*/
    override fun onClick(view: View) {
        logger.log("Toggling checkbox")
        checkbox.toggle()
        updatePriorityCallersList()
    }

    fun setChecked(state: Boolean)
    {
        checkbox.isChecked = state
        updatePriorityCallersList()
    }

    override fun setEnabled(enabled: Boolean)
    {
        super.setEnabled(enabled)
        checkbox.isEnabled = enabled
        title.setTextAppearance(if (enabled) R.style.CP_RowText_Large else R.style.CP_RowText_Large_Disabled)
    }

    companion object
    {
        /** @suppress  */
        private val logger = Logger(BCMAllowPriorityCallersView::class.java)
    }
}
