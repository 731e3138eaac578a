package com.cysadex.network.si.responses

import max.e23
import max.j23
import max.n23
import max.q23
import max.wl1

/**
 * JSON adapter for the list of hunt group members.
 */
class SIMultiLineHuntGroupMemberListJsonAdapter(moshi: q23) : e23<SIMultiLineHuntGroupMemberList>() {
    /**
     * Index 0 maps to Member. Any other name takes the -1 branch and is ignored, and a repeated
     * Member keeps the last list.
     */
    private val options: j23.a = j23.a.a("Member")

    private val groupMemberAdapter: e23<List<SIMultiLineHuntGroupMember>> =
            moshi.d(wl1.a.u(List::class.java, SIMultiLineHuntGroupMember::class.java),
                    emptySet(), "groupMember")

    override fun toString(): String = "GeneratedJsonAdapter(SIMultiLineHuntGroupMemberList)"

    /** Deserialisation from JSON. */
    override fun a(reader: j23): SIMultiLineHuntGroupMemberList {
        var groupMember: List<SIMultiLineHuntGroupMember>? = null
        reader.e()
        while (reader.m()) {
            when (reader.Q(options)) {
                -1 -> {
                    reader.S()
                    reader.d0()
                }

                // There is no null check. A missing Member entry and a JSON null both leave
                // groupMember null, and that null reaches the constructor.
                0 -> groupMember = groupMemberAdapter.a(reader)
            }
        }
        reader.h()
        return SIMultiLineHuntGroupMemberList(groupMember)
    }

    /** Serialisation to JSON. */
    override fun f(writer: n23,
                   value_: SIMultiLineHuntGroupMemberList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.e()
        writer.s("Member")
        groupMemberAdapter.f(writer, value_.groupMember)
        writer.i()
    }
}
