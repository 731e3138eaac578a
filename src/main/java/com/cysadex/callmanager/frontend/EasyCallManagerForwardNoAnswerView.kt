/*
 * Row view with a title and a checkbox for the forward-on-no-answer setting, whose clicks go to a
 * ForwardNoAnswerClickListener built with this view. The view has no click handling of its own,
 * and the checkbox changes only through setChecked. setEnabled greys out the checkbox and switches
 * the title style together.
 */
package com.cysadex.callmanager.frontend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.cysadex.cp.unyc.R
import max.ForwardNoAnswerClickListener
import max.Logger
import org.koin.core.component.KoinComponent

class EasyCallManagerForwardNoAnswerView(context : Context, attrs: AttributeSet?): LinearLayout(context, attrs), KoinComponent
{
    /** @suppress */
    val title : TextView
    private val checkbox : CheckBox

    init
    {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val rootView: View = inflater.inflate(R.layout.ecm_forward_no_answer, this, true)

        title = rootView.findViewById(R.id.forward_no_answer_title)
        checkbox = rootView.findViewById(R.id.forward_no_answer_checkbox)

        // Clicks anywhere on the row go to the listener, which receives this view.
        setOnClickListener(ForwardNoAnswerClickListener(this))
    }

    fun setChecked(state: Boolean)
    {
        checkbox.isChecked = state
    }

    /** @suppress */
    override fun setEnabled(enabled: Boolean)
    {
        super.setEnabled(enabled)
        checkbox.isEnabled = enabled
        title.setTextAppearance(if (enabled) R.style.CP_RowText_Large else R.style.CP_RowText_Large_Disabled)
    }

    companion object
    {
        /** @suppress  */
        private val logger = Logger(EasyCallManagerForwardNoAnswerView::class.java)
    }
}
