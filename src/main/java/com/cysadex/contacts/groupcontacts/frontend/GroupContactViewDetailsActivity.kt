package com.cysadex.contacts.groupcontacts.frontend

import android.os.Bundle
import max.BackStackRecord
import max.FragmentContainerActivity
import max.FragmentManager
import max.GroupContactViewDetailsFragment

class GroupContactViewDetailsActivity : FragmentContainerActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Unlike the edit screen, this fragment is given no arguments from the intent. It is
        // placed in the content root.
        fragment = GroupContactViewDetailsFragment()

        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction: BackStackRecord = BackStackRecord(fragmentManager)
        transaction.l(android.R.id.content, fragment!!, null)
        transaction.g()
    }
}
