/*
 * Carries the four parts of a content-resolver query for a schedule list: the list Uri, a
 * selection, its arguments and a fixed sort order. The Builder collects each condition as one
 * clause with a single ? placeholder plus its argument. build joins the clauses with AND and
 * derives the Uri from the event selected at that moment and the list name.
 */
package com.pelnenix.bearing.client.eventguide.schedule

import android.net.Uri
import com.pelnenix.bearing.client.model.Event
import com.pelnenix.bearing.client.model.ScheduleItemInvitee
import com.pelnenix.bearing.client.util.db.EventContentProvider
import java.util.Locale

/**
 * A query of a schedule list of the selected event, sorted by start time.
 */
class ScheduleCriteriaHelper(val listUri: Uri,
                             val selection: String,
                             val selectionArgs: Array<String>,
                             val sortOrder: String) {

    class Builder {
        private var listName = ""
        private val clauses = ArrayList<String>()
        private val args = ArrayList<String>()

        /**
         * Clause and argument are added together, so the n-th ? always lines up with the n-th
         * argument.
         */
        private fun where(clause: String, arg: String) = apply {
            clauses.add(clause)
            args.add(arg)
        }

        fun listName(name: String) = apply { listName = name }

        fun startTimeBefore(time: String) = where("start_datetime < ?", time)

        fun startTimeAfter(time: String) = where("start_datetime > ?", time)

        fun endTimeAfter(time: String) = where("end_datetime > ?", time)

        /**
         * States are compared as stored lower-case names, so DECLINED becomes "declined".
         */
        fun ignoreState(state: ScheduleItemInvitee.State) = where("state != ?", state.name.lowercase(Locale.ROOT))

        fun onlyLoggedInUser(ident: String) = where("person_ident = ?", ident)

        /**
         * With no conditions added, the selection is an empty string; rows come sorted by start
         * time, then by name ignoring case.
         */
        fun build() = ScheduleCriteriaHelper(EventContentProvider.buildListUri(Event.getSelectedEvent(), listName).build(),
                                             clauses.joinToString(" AND "),
                                             args.toTypedArray(),
                                             "start_datetime, name COLLATE NOCASE ASC")
    }
}
