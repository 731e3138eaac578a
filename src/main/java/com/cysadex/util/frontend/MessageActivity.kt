package com.cysadex.util.frontend

import android.os.Bundle
import max.BaseActivity
import max.DialogClickListener
import max.MessageDialogFragment

/**
 * Simple message dialog front end.
 * Shows a MessageDialogFragment with the title and message passed in the intent.
 *
 */
class MessageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required. If TITLE or MESSAGE is missing, the !! throws
        // NullPointerException before any dialog is built.
        val title: String = intent.getStringExtra(TITLE)!!
        val message: String = intent.getStringExtra(MESSAGE)!!
        // A dialog restored with the activity (after a rotation) is taken up again, not shown twice.
        val dlg = supportFragmentManager.findFragmentByTag("com.cysadex.login.DialogFragment") as MessageDialogFragment?
            ?: MessageDialogFragment()
        // The listener is attached before show so that button clicks reach this activity.
        dlg.clickListener = DialogClickListener(this)
        dlg.title = title
        dlg.message = message
        if (!dlg.isAdded) dlg.show(supportFragmentManager, "com.cysadex.login.DialogFragment")
    }

    companion object {
        /**
         * Name of intent parameter holding the text for the message title
         */
        const val TITLE = "TITLE"

        /**
         * Name of intent parameter holding the detailed message
         */
        const val MESSAGE = "MESSAGE"
        const val DEFAULT_VALUE = 0
    }
}
