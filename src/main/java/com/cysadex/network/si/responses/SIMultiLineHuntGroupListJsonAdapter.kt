package com.cysadex.network.si.responses

import max.e23
import max.j23
import max.n23
import max.q23
import max.wl1

/**
 * JSON adapter for the list of multi-line hunt groups.
 */
class SIMultiLineHuntGroupListJsonAdapter(moshi: q23) : e23<SIMultiLineHuntGroupList>() {
    /**
     * Index 0 maps to Group. Any other name takes the -1 branch and is ignored.
     */
    private val options: j23.a = j23.a.a("Group")

    private val groupAdapter:
        e23<List<SIMultiLineHuntGroup>> = moshi.d(wl1.a.u(List::class.java,
            SIMultiLineHuntGroup::class.java), emptySet(), "group")

    override fun toString(): String = "GeneratedJsonAdapter(SIMultiLineHuntGroupList)"

    /** Deserialisation from JSON. */
    override fun a(reader: j23): SIMultiLineHuntGroupList {
        var group: List<SIMultiLineHuntGroup>? = null
        reader.e()
        while (reader.m()) {
            when (reader.Q(options)) {
                -1 -> {
                    reader.S()
                    reader.d0()
                }

                // There is no null check. A missing Group entry and a JSON null both leave group
                // null, and that null is passed to the constructor.
                0 -> group = groupAdapter.a(reader)
            }
        }
        reader.h()
        return SIMultiLineHuntGroupList(group)
    }

    /** Serialisation to JSON. */
    override fun f(writer: n23,
                   value_: SIMultiLineHuntGroupList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.e()
        writer.s("Group")
        groupAdapter.f(writer, value_.group)
        writer.i()
    }
}
