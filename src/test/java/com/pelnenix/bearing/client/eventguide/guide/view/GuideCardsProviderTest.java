/*
 * Tests that the guide's card provider builds each card from an event stored the way a download
 * stores it. Before each test the user u1 is signed in, an empty event e1 is stored and the event
 * is opened. Each test then stores the event again with its own sessions and content, and asks
 * GuideCardsProvider.INSTANCE for a card by its resource id. Session times are written relative to
 * the current time, so the moment the test runs decides which sessions are upcoming, running or
 * over. Cards are read back through item, which returns the view model bound into one content
 * slot.
 */
package com.pelnenix.bearing.client.eventguide.guide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelnenix.bearing.BR;
import com.pelnenix.bearing.R;
import com.pelnenix.bearing.ServerTest;
import com.pelnenix.bearing.client.eventdirectory.controller.EventDownloadingActivity;
import com.pelnenix.bearing.client.eventdirectory.controller.EventOpeningActivity;
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.GuideCard;
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.MapActionViewModel;
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.ScheduleActionViewModel;
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.ScheduleViewModel;
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.SimpleTextActionViewModel;
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.SpeakerViewModel;
import com.pelnenix.bearing.client.navigation.DynamicLinkHelperTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GuideCardsProviderTest {

    /**
     * Formats the moment a given number of minutes from now in the event's zone. Locale.US keeps
     * the digits ASCII whatever locale the test runs in. The int minutes is multiplied by a long,
     * so the product is a long, e.g. 90 gives 5,400,000 ms ahead.
     */
    private static String minutesFromNow(int minutes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Same zone as the time_zone that store writes for event e1.
        format.setTimeZone(TimeZone.getTimeZone("Pacific/Auckland"));
        return format.format(new Date(System.currentTimeMillis() + minutes * 60_000L));
    }

    /** A featured session, starting and ending the given minutes from now. */
    private static JSONObject session(String oid, int start, int end, String location) throws Exception {
        // Every session built here is featured. A null location is stored as JSONObject.NULL
        // because org.json's put with a null value removes the key instead of storing null.
        return new JSONObject().put("oid", oid).put("name", "Session " + oid).put("featured", 1)
                .put("start_datetime", minutesFromNow(start)).put("end_datetime", minutesFromNow(end))
                .put("location_oid", location == null ? JSONObject.NULL : location);
    }

    /**
     * Takes alternating keys and values, all strings. An odd count makes keysAndValues[i + 1]
     * throw ArrayIndexOutOfBoundsException on the last key.
     */
    private static JSONObject row(String... keysAndValues) throws Exception {
        JSONObject row = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static JSONObject invitation(String session, String state) throws Exception {
        // The person is u1, the ident that the setup signs in, so these invitations belong to the
        // current user.
        return row("activity_oid", session, "person_ident", "u1", "state", state);
    }

    /** Stores the event as its download does; unless the content says otherwise, the user accepted each session. */
    private static void store(JSONObject content, JSONObject... sessions) throws Exception {
        // Accepted invitations are added only when the caller gave none. This lets a test store
        // its own states, such as the declined s0 in upNextShowsTheNextSessionOfTheUser.
        if (!content.has("schedule_item_invitees")) {
            JSONArray invitations = new JSONArray();
            for (JSONObject session : sessions) {
                invitations.put(invitation(session.getString("oid"), "accepted"));
            }
            content.put("schedule_item_invitees", invitations);
        }
        // Sessions go in as activity_tracks. The event row is the same every time: oid e1, type
        // public, zone Pacific/Auckland, features poll.
        content.put("activity_tracks", new JSONArray(Arrays.asList(sessions)));
        EventDownloadingActivity.storeEvent(RuntimeEnvironment.getApplication().getContentResolver(), new JSONObject()
                .put("event", row("oid", "e1", "name", "Guide Con", "type", "public", "time_zone", "Pacific/Auckland", "features", "poll"))
                .put("content", content));
    }

    /**
     * Returns the value bound to BR.viewModel in the content at that index. Callers cast it, so an
     * unexpected content type fails with ClassCastException.
     */
    private static Object item(GuideCard card, int content) {
        return card.getContents().get(content).getVariables().get(BR.viewModel);
    }

    @Before
    public void signInAndOpenTheEvent() throws Exception {
        // The user is stored before the event, so the invitations for u1 match the signed-in
        // ident.
        DynamicLinkHelperTest.signIn("{\"ident\": \"u1\"}");
        store(new JSONObject());
        // Robolectric's setup runs the opening activity through create, start and resume before
        // any test body runs.
        Robolectric.buildActivity(EventOpeningActivity.class, EventOpeningActivity.buildEventOpeningIntent(
                RuntimeEnvironment.getApplication(), "e1", "Guide Con", null)).setup();
    }

    @Test
    @Config(qualifiers = "ar-rEG") // a locale whose digits are not ASCII
    public void upNextShowsTheNextSessionOfTheUser() throws Exception {
        // s0 starts first, at 30 minutes, but is declined. Up Next must skip it and pick s1 at 60
        // minutes ahead of s2 at 120.
        JSONObject invitations = new JSONObject().put("schedule_item_invitees", new JSONArray()
                .put(invitation("s0", "declined")).put(invitation("s1", "accepted")).put(invitation("s2", "accepted")));
        store(invitations, session("s0", 30, 50, null), session("s1", 60, 90, "hall"), session("s2", 120, 150, null));
        GuideCard card = GuideCardsProvider.INSTANCE.get(R.id.up_next_card);
        assertEquals("Up Next", card.getHeader());
        ScheduleViewModel next = (ScheduleViewModel) item(card, 0);
        assertEquals("s1", next.getSession().getOid());
        // s1 has the location "hall", so a map action follows it as content 1 and the schedule row
        // has no bottom padding.
        assertFalse(next.getNeedBottomPadding());
        assertTrue(item(card, 1) instanceof MapActionViewModel);

        // s2 alone has no location, so the card holds only its row, and that row needs bottom
        // padding.
        store(new JSONObject(), session("s2", 120, 150, null));
        card = GuideCardsProvider.INSTANCE.get(R.id.up_next_card);
        assertEquals(1, card.getContents().size());
        assertTrue(((ScheduleViewModel) item(card, 0)).getNeedBottomPadding());

        JSONObject concurrent = session("s3", 60, 90, null);
        // Parsing concurrent.toString() makes a separate object, so setting oid s4 leaves s3
        // unchanged. The two sessions then share the same start and end, 60 and 90 minutes ahead.
        store(new JSONObject(), concurrent, new JSONObject(concurrent.toString()).put("oid", "s4"));
        card = GuideCardsProvider.INSTANCE.get(R.id.up_next_card);
        // Two sessions at the same time replace the single row with the concurrent text and a
        // footer pointing to the schedule.
        assertEquals("View my schedule", card.getFooter());
        assertEquals(GuideCardsProvider.INSTANCE.getString(R.string.card_up_next_concurrent_text),
                ((SimpleTextActionViewModel) item(card, 0)).getText());

        // s5 ended 30 minutes ago, so nothing is upcoming and the card comes back with no header.
        store(new JSONObject(), session("s5", -60, -30, null));
        assertNull(GuideCardsProvider.INSTANCE.get(R.id.up_next_card).getHeader());
    }

    @Test
    public void happeningNowShowsTheSessionWithItsPolls() throws Exception {
        // q1 is tied to s1 directly. q2 is tied through the tag ai, which is set on s1. q3 has
        // type survey rather than polling. Only the two polls are expected, in that order.
        JSONObject content = new JSONObject()
                .put("tags", new JSONArray().put(row("name", "ai", "entity_type", "activities", "entity_oid", "s1")))
                .put("surveys", new JSONArray()
                        .put(row("oid", "q1", "name", "Direct poll", "type", "polling", "activity_oid", "s1"))
                        .put(row("oid", "q2", "name", "Tag poll", "type", "polling", "tag_name", "ai"))
                        .put(row("oid", "q3", "name", "Feedback", "type", "survey", "activity_oid", "s1")));
        // s1 runs from 30 minutes ago to 30 minutes ahead, so it is happening now.
        store(content, session("s1", -30, 30, null));
        GuideCard card = GuideCardsProvider.INSTANCE.get(R.id.happening_now_card);
        assertEquals("s1", ((ScheduleViewModel) item(card, 0)).getSession().getOid());
        List<?> polls = ((VerticalListContent) card.getContents().get(1)).getItems();
        assertEquals(Arrays.asList("Direct poll", "Tag poll"),
                polls.stream().map(poll -> ((ScheduleActionViewModel) poll).getText()).collect(Collectors.toList()));

        // s2 started 10 minutes ago and overlaps s1, so two running sessions give the concurrent
        // text instead of a session.
        store(new JSONObject(), session("s1", -30, 30, null), session("s2", -10, 60, null));
        card = GuideCardsProvider.INSTANCE.get(R.id.happening_now_card);
        assertEquals(GuideCardsProvider.INSTANCE.getString(R.string.card_happening_now_concurrent_text),
                ((SimpleTextActionViewModel) item(card, 0)).getText());
    }

    @Test
    public void featuredCardsLeaveOutRestrictedPeopleAndEndedSessions() throws Exception {
        // p1 is featured and unrestricted. p2 is featured but restricted to group vip, whose only
        // member is u2, not the signed-in u1. p3 is not featured. Ada is the only speaker
        // expected.
        JSONObject content = new JSONObject()
                .put("people", new JSONArray()
                        .put(row("oid", "p1", "first_name", "Ada", "last_name", "Lovelace", "featured", "1"))
                        .put(row("oid", "p2", "first_name", "Grace", "last_name", "Hopper", "featured", "1"))
                        .put(row("oid", "p3", "first_name", "Alan", "last_name", "Turing", "featured", "0")))
                .put("group_restrictions", new JSONArray().put(row("entity_type", "people", "entity_oid", "p2", "group_name", "vip")))
                .put("group_members", new JSONArray().put(row("group_name", "vip", "person_ident", "u2")));
        // f1 is still running, from 30 minutes ago to an hour ahead. f2 ended an hour ago, so only
        // f1 should be listed.
        store(content, session("f1", -30, 60, null), session("f2", -120, -60, null));
        GuideCard speakers = GuideCardsProvider.INSTANCE.get(R.id.featured_speakers_card);
        List<?> people = ((VerticalListContent) speakers.getContents().get(0)).getItems();
        assertEquals(Collections.singletonList("Ada Lovelace"),
                people.stream().map(person -> ((SpeakerViewModel) person).getTitle()).collect(Collectors.toList()));
        List<?> sessions = ((VerticalListContent) GuideCardsProvider.INSTANCE.get(R.id.featured_sessions_card).getContents().get(0)).getItems();
        assertEquals(1, sessions.size());
        assertEquals("f1", ((ScheduleViewModel) sessions.get(0)).getSession().getOid());

        // Opens the event a second time to check the rendered speaker carousel as well as the card
        // data. The carousel is read once it holds exactly one row.
        EventOpeningActivity opened = Robolectric.buildActivity(EventOpeningActivity.class,
                EventOpeningActivity.buildEventOpeningIntent(RuntimeEnvironment.getApplication(), "e1", "Guide Con", null)).setup().get();
        RecyclerView carousel = opened.findViewById(R.id.event_speakers);
        ServerTest.waitFor(() -> carousel.getChildCount() == 1);
        assertEquals("Ada Lovelace", ((TextView) carousel.getChildAt(0).findViewById(R.id.person_title)).getText().toString());
    }

    @Test
    public void fixedTextAndUnknownCards() throws Exception {
        GuideCard notes = GuideCardsProvider.INSTANCE.get(R.id.my_notes_card);
        assertEquals("My Notes", notes.getHeader());
        // The notes card binds one variable, id 41, to the header text.
        assertEquals(Collections.singletonMap(41, "My Notes"), notes.getContents().get(0).getVariables());
        // An id with no matching card still gives a card object, with card id 0.
        assertEquals(0, GuideCardsProvider.INSTANCE.get(12345).getCardId());
    }
}
