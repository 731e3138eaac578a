/*
 * Activity that shows a GroupContactViewDetailsFragment filling the content area; it copies no
 * intent data into fragment arguments.
 */
package com.cysadex.contacts.groupcontacts.frontend

import android.os.Bundle
import max.FragmentContainerActivity
import max.GroupContactViewDetailsFragment

class GroupContactViewDetailsActivity : FragmentContainerActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Stored in the inherited fragment field before the transaction uses it.
        fragment = GroupContactViewDetailsFragment()

        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment!!, null)
            .commit()
    }
}
