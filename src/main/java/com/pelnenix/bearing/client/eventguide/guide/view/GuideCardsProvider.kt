/*
 * Builds the guide screen's cards: get maps a card resource id to a GuideCard made of a header, an
 * optional footer with a click handler, and one or more content blocks bound to row layouts. The
 * data-driven cards (up next, happening now, featured speakers, featured sessions) query the
 * selected event's content provider or model finders through the helper methods below. They return
 * a GuideCard built with no arguments when there is nothing to show. The other cards carry fixed
 * texts. Every query runs on the calling thread.
 */
package com.pelnenix.bearing.client.eventguide.guide.view

import android.view.View
import com.pelnenix.bearing.BR
import com.pelnenix.bearing.R
import com.pelnenix.bearing.client.ApplicationDelegate
import com.pelnenix.bearing.client.eventguide.guide.util.ItemsRandomizer
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.GuideCard
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.MapActionViewModel
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.PollActionViewModel
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.ScheduleActionViewModel
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.ScheduleViewModel
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.SimpleTextActionViewModel
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.SpeakerViewModel
import com.pelnenix.bearing.client.eventguide.schedule.ScheduleCriteriaHelper
import com.pelnenix.bearing.client.model.Event
import com.pelnenix.bearing.client.model.GroupRestriction
import com.pelnenix.bearing.client.model.Person
import com.pelnenix.bearing.client.model.ScheduleItemInvitee
import com.pelnenix.bearing.client.model.Survey
import com.pelnenix.bearing.client.model.Tag
import com.pelnenix.bearing.client.model.User
import com.pelnenix.bearing.client.navigation.NavigatorUrl
import com.pelnenix.bearing.client.navigation.access.IntentBuilder
import com.pelnenix.bearing.client.util.db.EventContentProvider
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

object GuideCardsProvider {

    // 41 is the data binding variable id that fixed texts and sample items are bound to
    @Throws(IOException::class, ParseException::class)
    fun get(cardId : Int): GuideCard {

        val cardViewModel : GuideCard
        when(cardId) {
            R.id.up_next_card -> {
                val upNextSchedules = getUpNextSchedules()

                // Only the first two rows are compared, in the order helper.sortOrder gives them.
                // For example, two sessions both at 10:00 show the concurrent text with a link to
                // the user's schedule. Sessions at 10:00 and 11:00 show the 10:00 session in full.
                if (upNextSchedules.size > 1 && upNextSchedules[0].startTime == upNextSchedules[1].startTime) {
                    val uri = NavigatorUrl.interceptScheduleRelatedUrl("nx://mySchedule",
                                                                       Event.getSelectedEvent())
                    // One listener serves both the footer and the text row, so both open the same
                    // schedule url.
                    val clickListener: (View) -> Unit = {
                        it.context.startActivity(IntentBuilder().buildBaseActivityIntentFromNxUrl(it.context, uri))
                    }

                    cardViewModel = GuideCard(cardId,
                                                         getString(R.string.card_up_next_header),
                                                         getString(R.string.card_up_next_footer),
                                                         clickListener)
                    cardViewModel.addContent(BaseContent(R.layout.guide_card_simple_text_action_content,
                                                      BR.viewModel,
                                                      SimpleTextActionViewModel(getString(R.string.card_up_next_concurrent_text),
                                                                                clickListener)))
                } else if (upNextSchedules.size > 0) {
                    // The first row is the one shown; any later rows are dropped from this card.
                    val upNextSchedule = upNextSchedules[0]
                    cardViewModel = GuideCard(cardId,
                                                    getString(R.string.card_up_next_header))
                    cardViewModel.addContent(BaseContent(R.layout.guide_card_schedule_base,
                                                      BR.viewModel,
                                                      upNextSchedule))
                    val session = upNextSchedule.session
                    // A map action row is added only when the session exists and has a non-empty
                    // location oid.
                    if (session != null && !session.locationOid.isNullOrEmpty()) {
                        // Padding is turned off on the session row only when the map action row
                        // follows it directly.
                        upNextSchedule.needBottomPadding = false
                        cardViewModel.addContent(BaseContent(R.layout.guide_card_schedule_action,
                                                          BR.viewModel,
                                                          MapActionViewModel(session)))
                    }
                } else {
                    // Returns early because cardViewModel stays unassigned in this branch.
                    return GuideCard()
                }
            }

            R.id.featured_speakers_card -> {
                var speakerViewModels = getFeaturedSpeakers()
                if (speakerViewModels.isEmpty()) {
                    return GuideCard()
                } else {
                    // Passes a count of 3 and false; the featured sessions branch below passes
                    // only the count.
                    speakerViewModels = ItemsRandomizer.randomize(speakerViewModels, 3, false)
                    cardViewModel = GuideCard(cardId,
                                                      getString(R.string.card_featured_speakers_header),
                                                      getString(R.string.card_featured_speakers_footer),
                                                      {
                                                          // The footer opens the people list regardless of
                                                          // which speakers were picked.
                                                          it.context.startActivity(IntentBuilder().buildBaseActivityIntentFromNxUrl(it.context,
                                                                                                                                      "nx://people"))
                                                      })
                    // All randomized speakers go into one vertical list bound through
                    // BR.viewModel.
                    cardViewModel.addContent(VerticalListContent(R.layout.guide_card_person_base,
                                                                 BR.viewModel,
                                                                 speakerViewModels))
                }
            }

            R.id.featured_sessions_card -> {
                var scheduleViewModels = getFeaturedSessions()
                if (scheduleViewModels.isEmpty()) {
                    return GuideCard()
                } else {
                    // The rows arrive sorted by start time and name, and the sort order is decided
                    // by the randomize call made here.
                    scheduleViewModels = ItemsRandomizer.randomize(scheduleViewModels, 3)
                    cardViewModel = GuideCard(cardId,
                                                      getString(R.string.card_featured_sessions_header),
                                                      getString(R.string.card_featured_sessions_footer),
                                                      {
                                                          it.context.startActivity(IntentBuilder().buildBaseActivityIntentFromNxUrl(it.context,
                                                                                                                                      "nx://activities"))
                                                      })
                    cardViewModel.addContent(VerticalListContent(R.layout.guide_card_schedule_base,
                                                                 BR.viewModel,
                                                                 scheduleViewModels))
                }
            }

            R.id.happening_now_card -> {
                val scheduleViewModels = getHappeningNowSchedules()
                // Exactly one current session shows its details plus its poll actions. Two or more
                // show only a concurrent-sessions text. Zero returns the empty card.
                if (scheduleViewModels.size == 1) {
                    cardViewModel = GuideCard(cardId,
                                                      getString(R.string.card_happening_now_header))
                    cardViewModel.addContent(BaseContent(R.layout.guide_card_schedule_base,
                                                      BR.viewModel,
                                                      scheduleViewModels[0]))
                    // getPollActions returns an empty list when there is no session, no selected
                    // event, or polling is off. The list content is added even then.
                    val pollActions = getPollActions(scheduleViewModels[0])
                    cardViewModel.addContent(VerticalListContent(R.layout.guide_card_schedule_action,
                                                                 BR.viewModel,
                                                                 pollActions,
                                                                 false))
                } else if (scheduleViewModels.size > 1) {
                    // Same url building and shared listener as the concurrent up next case.
                    val uri = NavigatorUrl.interceptScheduleRelatedUrl("nx://mySchedule",
                                                                       Event.getSelectedEvent())
                    val clickListener: (View) -> Unit = {
                        it.context.startActivity(IntentBuilder().buildBaseActivityIntentFromNxUrl(it.context, uri))
                    }
                    cardViewModel = GuideCard(cardId,
                                                   getString(R.string.card_happening_now_header),
                                                   getString(R.string.card_happening_now_footer),
                                                   clickListener)
                    cardViewModel.addContent(BaseContent(R.layout.guide_card_simple_text_action_content,
                                                      BR.viewModel,
                                                      SimpleTextActionViewModel(getString(R.string.card_happening_now_concurrent_text),
                                                                                clickListener)))
                } else {
                    return GuideCard()
                }
            }

            R.id.feature_flags_card -> {
                // Uses literal header and footer strings rather than string resources. Its footer
                // opens the feature flag screen.
                cardViewModel = GuideCard(cardId,"Feature Flags",  "Edit feature flags",
                                          {
                                              val launchIntent = IntentBuilder().buildBaseActivityIntentFromNxUrl(it.context,
                                                                                                 "nx://debugFeatureFlags")
                                              it.context.startActivity(launchIntent)
                                          })
                // The map form of BaseContent binds a fixed value instead of a view model.
                cardViewModel.addContent(BaseContent(R.layout.guide_card_simple_text_content,
                                                  mapOf(41 to "Click footer to setup feature flags.")))
            }

            R.id.event_glance_card -> {
                // Like the cards that follow, this card has only a header and one fixed text row,
                // and some of them have a footer link.
                cardViewModel = GuideCard(cardId, "Event at a Glance")
                cardViewModel.addContent(BaseContent(R.layout.guide_card_simple_text_content,
                                                  mapOf(41 to "Event at a Glance")))
            }

            R.id.sponsors_card -> {
                // This footer and the explore area footer both open the activities list.
                cardViewModel = GuideCard(cardId, "Platinum Sponsors", "View all sponsors",
                                          {
                                              val launchIntent = IntentBuilder().buildBaseActivityIntentFromNxUrl(it.context,
                                                                                                                "nx://activities")
                                              it.context.startActivity(launchIntent)
                                          })
                cardViewModel.addContent(BaseContent(R.layout.guide_card_simple_text_content,
                                                  mapOf(41 to "Platinum Sponsors")))
            }

            R.id.exhibitor_showcase_card -> {
                cardViewModel = GuideCard(cardId, "Exhibitor Showcase")
                cardViewModel.addContent(BaseContent(R.layout.guide_card_simple_text_content,
                                                  mapOf(41 to "Exhibitor Showcase")))
            }

            R.id.session_highlights_card -> {
                cardViewModel = GuideCard(cardId, "Session Highlights")
                cardViewModel.addContent(BaseContent(R.layout.guide_card_simple_text_content,
                                                  mapOf(41 to "Session Highlights")))
            }

            R.id.explore_area_card -> {
                cardViewModel = GuideCard(cardId, "Explore The Area", "View more maps",
                                          {
                                              val launchIntent = IntentBuilder().buildBaseActivityIntentFromNxUrl(it.context,
                                                                                                                "nx://activities")
                                              it.context.startActivity(launchIntent)
                                          })
                cardViewModel.addContent(BaseContent(R.layout.guide_card_simple_text_content,
                                                  mapOf(41 to "Explore The Area")))
            }

            R.id.my_contacts_card -> {
                cardViewModel = GuideCard(cardId, "My Contacts")
                cardViewModel.addContent(BaseContent(R.layout.guide_card_simple_text_content,
                                                  mapOf(41 to "My Contacts")))
            }

            R.id.my_notes_card -> {
                cardViewModel = GuideCard(cardId, "My Notes")
                cardViewModel.addContent(BaseContent(R.layout.guide_card_simple_text_content,
                                                  mapOf(41 to "My Notes")))
            }

            R.id.event_survey_card -> {
                cardViewModel = GuideCard(cardId, "We Want To Know")
                cardViewModel.addContent(BaseContent(R.layout.guide_card_simple_text_content,
                                                  mapOf(41 to "We Want To Know")))
            }

            // Sample card combining text, vertical list and horizontal list contents
            888 -> {
                cardViewModel = GuideCard(cardId, "Combo Card")
                cardViewModel.addContent(BaseContent(R.layout.guide_card_simple_text_content,
                                                  mapOf(41 to "Combo Contents")))
                // List items are plain strings bound one per row, each to the same variable id.
                cardViewModel.addContent(VerticalListContent(R.layout.guide_card_simple_vertical_list_item,
                                                             41,
                                                             listOf("Vertical Item 1", "Vertical Item 2", "Vertical Item 3")))
                // Fifteen items, which exercise the horizontal list.
                cardViewModel.addContent(HorizontalListContent(R.layout.guide_card_simple_horizontal_list_item,
                                                               41,
                                                               listOf("Item 1", "Item 2", "Item 3", "Item 4", "Item 5",
                                                                      "Item 6", "Item 7", "Item 8", "Item 9", "Item 10",
                                                                      "Item 11", "Item 12", "Item 13", "Item 14", "Item 15")))
            }
    else -> {
            // Unknown ids yield a card built with no arguments.
            cardViewModel = GuideCard()
        }
    }

        return cardViewModel
    }

    /**
     * Util methods
     */

    fun getString(resId: Int): String {
        // Reads from the application context, so it works without an activity or view.
        return ApplicationDelegate.getContext().getString(resId)
    }

    /**
     * Featured sessions
     */
    @Throws(IOException::class, ParseException::class)
    fun getFeaturedSessions(): List<ScheduleViewModel> {
        // Lists the selected event's "activity-tracks" rows.
        val uri = EventContentProvider.buildListUri(Event.getSelectedEvent(),
                                                    "activity-tracks").build()

        // The pattern is zero-padded with its largest unit first, so string order equals time
        // order. That lets end_datetime be compared as text, provided the column uses this format
        // in the event's time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        // "Now" is formatted in the event's zone, not the device's, so a session ending at 17:00
        // event time is still kept at 16:59 event time.
        sdf.timeZone = Event.getSelectedEventTimeZone()

        // Keeps only sessions flagged featured that have not ended yet, ordered by start time and
        // then by name ignoring case.
        val cursor = ApplicationDelegate.getContext().contentResolver
                .query(uri,
                       null,
                       "featured = ? and end_datetime > ?",
                       arrayOf("1", sdf.format(Date())),
                       "start_datetime, name COLLATE NOCASE ASC")

        // A null cursor leaves this list empty. use closes the cursor even if building a row
        // throws.
        val entities = ArrayList<ScheduleViewModel>()
        cursor?.use {
            while(it.moveToNext()) {
                entities.add(ScheduleViewModel(it))
            }
        }

        return entities
    }

    /**
     * Happening Now
     */
    @Throws(IOException::class, ParseException::class)
    fun getHappeningNowSchedules(): List<ScheduleViewModel> {
            // Same pattern and event time zone as getFeaturedSessions, so the bounds compare
            // against stored times as text.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        sdf.timeZone = Event.getSelectedEventTimeZone()

        // Selects the logged-in user's my-schedule items whose start is before now and whose end
        // is after now, skipping declined invitations. Date() is called once for each bound.
        val helper = ScheduleCriteriaHelper.Builder()
                .listName("my-schedule")
                .startTimeBefore(sdf.format(Date()))
                .endTimeAfter(sdf.format(Date()))
                .ignoreState(ScheduleItemInvitee.State.DECLINED)
                .onlyLoggedInUser(User.getInstance().ident)
                .build()

        // No sort order is passed, so rows come back in whatever order the provider uses.
        val cursor = ApplicationDelegate.getContext().contentResolver
                .query(helper.listUri,
                       null,
                       helper.selection,
                       helper.selectionArgs,
                       null)
        val schedules = ArrayList<ScheduleViewModel>()
                    cursor?.use {
            while (it.moveToNext()) {
                // Each row is built with false and LocationDisplayMode.NONE. getUpNextSchedules
                // passes true and SHOW_IF_NOT_MAP instead.
                schedules.add(ScheduleViewModel(it,
                                                false,
                                                ScheduleViewModel.LocationDisplayMode.NONE))
            }
        }

        return schedules
    }


    /**
     * Poll actions
     */
    fun getPollActions(schedule: ScheduleViewModel) : List<ScheduleActionViewModel> {
        // A schedule without a session yields an empty list.
        val session = schedule.session

        val actions = ArrayList<ScheduleActionViewModel>()
        // Inside run the session is the receiver, so oid below is the session's oid.
        session?.run {
            val selectedEvent = Event.getSelectedEvent()
            // Poll actions need a selected event that has the POLL feature enabled; otherwise the
            // list stays empty.
            if (selectedEvent != null &&
                selectedEvent.featureEnabled(Event.Feature.POLL)) {
                // Finds the tags linked to this activity, sorted by name ignoring case.
                val relatedTags = Tag.getRelatedTagsForEntity("activities", oid, "name COLLATE NOCASE ASC")
                // Only the tag names are kept, and the set collapses duplicate names.
                val tagNames = relatedTags.map{ it.name }.toSet()

                // Each polling survey tied to the session or its tag names becomes one action row,
                // in the order getRelatedSurveys returns them.
                Survey.getRelatedSurveys(session, tagNames, Survey.SurveyType.POLLING).forEach {
                    actions.add(PollActionViewModel(it,
                                                    session))
                }
            }
        }

        return actions
    }

    /**
     * Up Next cards
     */

    @Throws(IOException::class, ParseException::class)
    fun getUpNextSchedules(): List<ScheduleViewModel> {
        // Same event-zone timestamp text used by the other schedule queries.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        sdf.timeZone = Event.getSelectedEventTimeZone()

        // Unlike happening now, this sets only a lower start bound, so every future item of the
        // logged-in user's schedule matches, except declined ones.
        val helper = ScheduleCriteriaHelper.Builder()
                .listName("my-schedule")
                .startTimeAfter(sdf.format(Date()))
                .ignoreState(ScheduleItemInvitee.State.DECLINED)
                .onlyLoggedInUser(User.getInstance().ident)
                .build()

        // helper.sortOrder decides which rows come first, and the up next branch of get depends on
        // that order when it compares the first two start times.
        val cursor = ApplicationDelegate.getContext().contentResolver
                .query(helper.listUri,
                       null,
                       helper.selection,
                       helper.selectionArgs,
                       helper.sortOrder)
        val schedules = ArrayList<ScheduleViewModel>()
                    cursor?.use {
            while (it.moveToNext()) {
                // Built with true and SHOW_IF_NOT_MAP, unlike the happening now rows.
                schedules.add(ScheduleViewModel(it,
                                                true,
                                                ScheduleViewModel.LocationDisplayMode.SHOW_IF_NOT_MAP))
            }
        }

        return schedules
    }

    /**
     * Loads people flagged featured and keeps only those the current user may view. May return an
     * empty list, and get then shows no speakers card.
     */
    fun getFeaturedSpeakers() : List<SpeakerViewModel> {
        val speakerViewModels = ArrayList<SpeakerViewModel>()
        val speakers = Person.findByCriteria(Person::class.java,"featured=?", arrayOf("1"))

        // GroupRestriction is checked once per person against the "people" entity, so a large
        // featured list means one check per row.
        speakers.filter {
            GroupRestriction.isUserAllowedToViewEntity("people", it.oid)
        }.forEach {
            // Wraps each allowed person in order; get randomizes them afterwards.
            speakerViewModels.add(SpeakerViewModel(it))
        }

        return speakerViewModels
    }

}
