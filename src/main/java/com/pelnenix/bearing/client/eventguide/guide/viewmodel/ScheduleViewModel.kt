package com.pelnenix.bearing.client.eventguide.guide.viewmodel

import android.database.Cursor
import android.view.View
import com.pelnenix.bearing.client.model.Session
import com.pelnenix.bearing.client.model.Survey
import com.pelnenix.bearing.client.navigation.access.IntentBuilder
import com.pelnenix.bearing.client.util.db.AppContentProvider

/**
 * A session row of a schedule list, read from the cursor's current row.
 */
class ScheduleViewModel(cursor: Cursor,
                        var needBottomPadding: Boolean = true,
                        val locationDisplayMode: LocationDisplayMode = LocationDisplayMode.NONE) {

    enum class LocationDisplayMode {
        NONE,
        /** The location is shown as text when no map action is shown for it. */
        SHOW_IF_NOT_MAP
    }

    /**
     * Both values are read once, from the row the cursor sits on when this is built. The cursor
     * must be on the wanted row by then.
     */
    val session: Session? = Session(cursor)
    val startTime: String? = AppContentProvider.getString(cursor, "start_datetime")
}

/** An action row below a session; a tap opens its link. */
open class ScheduleActionViewModel(val text: String, private val url: String) {
    fun onClick(view: View) {
        view.context.startActivity(IntentBuilder().buildBaseActivityIntentFromNxUrl(view.context, url))
    }
}

class MapActionViewModel(session: Session) :
        ScheduleActionViewModel("Show on map", "nx://maps/" + session.locationOid)

class PollActionViewModel(survey: Survey, session: Session) :
        ScheduleActionViewModel(survey.name, "nx://surveys/" + survey.oid + "?session=" + session.oid)
