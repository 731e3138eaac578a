/*
 * Activity that hosts a GroupContactEditFragment and passes the launching intent's data to it as
 * fragment arguments. The action and the optional id and name extras are copied under their own
 * keys. The member list is passed under the key recipients.
 */
package com.cysadex.contacts.groupcontacts.frontend

import android.os.Bundle
import android.os.Parcelable
import max.FragmentContainerActivity
import max.GroupContactEditFragment

class GroupContactEditActivity : FragmentContainerActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        val action = intent.action
        val extras = intent.extras
        val fragmentArguments = Bundle()
        fragmentArguments.putString("action", action)

        if (intent.hasExtra("GROUP_CONTACT_ID"))
        {
            // hasExtra returned true, so extras is non-null here.
            fragmentArguments.putLong("GROUP_CONTACT_ID", extras!!.getLong("GROUP_CONTACT_ID"))
        }

        if (intent.hasExtra("GROUP_CONTACT_NAME"))
        {
            fragmentArguments.putString("GROUP_CONTACT_NAME", extras!!.getString("GROUP_CONTACT_NAME"))
        }

        // When no members are supplied an empty list is passed, so the fragment always finds a
        // recipients entry.
        val recipients = if (intent.hasExtra("GROUP_CONTACT_MEMBER"))
                             intent.getParcelableArrayListExtra<Parcelable>("GROUP_CONTACT_MEMBER")!!
                         else
                             ArrayList<Parcelable>()
        fragmentArguments.putParcelableArrayList("recipients", recipients)

        fragment = GroupContactEditFragment()
        fragment!!.arguments = fragmentArguments

        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment!!, null)
            .commit()
    }
}
