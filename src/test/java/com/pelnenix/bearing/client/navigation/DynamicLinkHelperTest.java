/*
 * Tests decorateUrl, which fills placeholders such as <first_name> in a link from the user that
 * signIn stores in the "bearing" shared preferences. signIn is public so other tests can sign in
 * the same way.
 */
package com.pelnenix.bearing.client.navigation;

import static com.pelnenix.bearing.client.navigation.DynamicLinkHelper.decorateUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicLinkHelperTest {

    /** Stores the user as sign-in does. */
    public static void signIn(String user) {
        // commit writes synchronously, so the user can be read at once by the next call.
        RuntimeEnvironment.getApplication().getSharedPreferences("bearing", Context.MODE_PRIVATE)
                .edit().putString("user", user).commit();
    }

    @Test
    public void fillsAWebLinkWithTheSignedInUser() {
        signIn("{\"ident\": \"u1\", \"first_name\": \"Ada\", \"last_name\": \"Lovelace\", "
                + "\"email\": \"ada+1@example.com\", \"invitation_ext_ref\": \"A 7\"}");
        // Each value is percent-encoded: the space in "A 7" becomes %20, and + and @ become %2B
        // and %40. <attendee_id> takes invitation_ext_ref, and <email> is filled at each place it
        // occurs.
        assertEquals("https://example.com/s?id=A%207&n=Ada%20Lovelace&m=ada%2B1%40example.com&cc=ada%2B1%40example.com",
                decorateUrl("https://example.com/s?id=<attendee_id>&n=<first_name>%20<last_name>&m=<email>&cc=<email>"));
    }

    @Test
    public void suppressesALinkItCannotFill() {
        // A link needing a field gives null when nobody is signed in or the field is missing. A
        // link with no placeholders, or one that is not http, comes back as given.
        assertNull("nobody signed in", decorateUrl("https://example.com/?n=<first_name>"));
        assertEquals("nothing to fill", "https://example.com/", decorateUrl("https://example.com/"));
        signIn("{\"ident\": \"u1\", \"first_name\": \"Ada\"}");
        assertNull("no last name", decorateUrl("https://example.com/?n=<first_name>&l=<last_name>"));
        assertEquals("not a web link", "nx://people?n=<first_name>", decorateUrl("nx://people?n=<first_name>"));
    }
}
