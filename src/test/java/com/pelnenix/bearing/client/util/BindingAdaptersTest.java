/*
 * Tests the Kotlin binding adapters in BindingAdaptersKt on views built in a bare Robolectric
 * activity. The first test binds person view models into a carousel through setRecyclerViewData,
 * then follows a change to a model and a click on a row. The second test checks the single-view
 * adapters for visibility, text style, icons and image loading. It also checks that a value an
 * adapter does not handle leaves the view as it was.
 */
package com.pelnenix.bearing.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.ServerTest;
import com.pelnenix.bearing.client.eventguide.guide.view.PersonCarouselAdapter;
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.PersonCarouselViewModel;
import com.pelnenix.bearing.client.model.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BindingAdaptersTest {
    /**
     * JUnit 4 makes a new instance of the test class for each test method, so each test gets a
     * fresh, set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads the text of one view inside the child at a row position, so it needs that row to be
     * laid out.
     */
    private String text(RecyclerView recycler, int row, int id) {
        return ((TextView) recycler.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void carouselRowsAreBoundToTheirPersons() throws InterruptedException {
        // The recycler gets a layout manager and an adapter, and is set as the activity's content
        // before data is bound.
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new PersonCarouselAdapter());
        activity.setContentView(recycler);
        PersonCarouselViewModel ada = new PersonCarouselViewModel(new Person("p1", "Ada", "Lovelace", "Engineer", "Analytical Engines", null));
        // Ada's subtext joins her fourth and fifth constructor arguments with ", ". Grace's fourth
        // is null, so hers is only "US Navy".
        BindingAdaptersKt.setRecyclerViewData(recycler, Arrays.asList(ada,
                new PersonCarouselViewModel(new Person("p2", "Grace", "Hopper", null, "US Navy", null))));
        ServerTest.waitFor(() -> recycler.getChildCount() == 2);
        assertEquals("Ada Lovelace", text(recycler, 0, R.id.person_title));
        assertEquals("Engineer, Analytical Engines", text(recycler, 0, R.id.person_subtext));
        assertEquals("US Navy", text(recycler, 1, R.id.person_subtext));

        // Changing the person on a bound view model updates the row without a new call to
        // setRecyclerViewData. With both subtext fields null, the subtext becomes an empty string.
        ada.setPerson(new Person("p3", "Alan", "Turing", null, null, null));
        ServerTest.waitFor(() -> text(recycler, 0, R.id.person_title).equals("Alan Turing"));
        assertEquals("", text(recycler, 0, R.id.person_subtext));

        recycler.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The row opens a deep link built from the current person's oid, p3, not the p1 it was
        // first bound with.
        assertEquals("nx://people/p3", opened.getDataString());
    }

    @Test
    public void viewAdaptersKeepTheViewOnValuesTheyIgnore() throws InterruptedException {
        View view = new View(activity);
        // false gives GONE rather than INVISIBLE.
        BindingAdaptersKt.setViewVisibility(view, false);
        assertEquals(View.GONE, view.getVisibility());
        BindingAdaptersKt.setViewVisibility(view, true);
        assertEquals(View.VISIBLE, view.getVisibility());

        TextView text = new TextView(activity);
        BindingAdaptersKt.setTextViewStyle(text, Typeface.BOLD);
        Typeface bold = text.getTypeface();
        // 42 is not a style the adapter handles, so the same bold Typeface instance stays.
        BindingAdaptersKt.setTextViewStyle(text, 42);
        assertSame(bold, text.getTypeface());
        BindingAdaptersKt.setTextViewLeftIcon(text, R.drawable.icon_search_empty);
        // Index 0 of getCompoundDrawables is the left drawable.
        assertNotNull(text.getCompoundDrawables()[0]);

        ImageView image = new ImageView(activity);
        BindingAdaptersKt.setImageViewResourceId(image, R.drawable.icon_search_empty);
        Drawable icon = image.getDrawable();
        // Resource id 0 keeps the drawable already shown.
        BindingAdaptersKt.setImageViewResourceId(image, 0);
        assertSame(icon, image.getDrawable());

        ImageView loaded = new ImageView(activity);
        activity.setContentView(loaded);
        // A null URL leaves the image empty.
        BindingAdaptersKt.loadImage(loaded, null);
        assertNull(loaded.getDrawable());
        // Loads a file URI of a drawable in the project. The drawable is checked through waitFor
        // rather than at once.
        BindingAdaptersKt.loadImage(loaded, new File("src/main/res/drawable/icon_search_empty.png").toURI().toString());
        ServerTest.waitFor(() -> loaded.getDrawable() != null);
    }
}
