/*
 * Immutable person record, built either from given values or from a row of the selected event's
 * people table. findByCriteria queries that table with the caller's selection and turns each row
 * into a Person. It returns an empty list when nothing matches or no cursor comes back.
 */
package com.pelnenix.bearing.client.model;

import android.database.Cursor;

import com.pelnenix.bearing.client.util.db.AppContentProvider;
import com.pelnenix.bearing.client.util.db.EventContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A person of the selected event.
 */
public class Person {
    private final String oid;
    private final String firstName;
    private final String lastName;
    private final String jobTitle;
    private final String company;
    private final String imageUrl;

    public Person(String oid, String firstName, String lastName, String jobTitle, String company, String imageUrl) {
        this.oid = oid;
        this.firstName = firstName;
        this.lastName = lastName;
        this.jobTitle = jobTitle;
        this.company = company;
        this.imageUrl = imageUrl;
    }

    private Person(Cursor cursor) {
        this(AppContentProvider.getString(cursor, "oid"), AppContentProvider.getString(cursor, "first_name"),
                AppContentProvider.getString(cursor, "last_name"), AppContentProvider.getString(cursor, "job_title"),
                AppContentProvider.getString(cursor, "company"), AppContentProvider.getString(cursor, "image_url"));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Person> List<T> findByCriteria(Class<T> type, String selection, String[] selectionArgs) {
        List<T> people = new ArrayList<>();
        // No sort order is passed, so the provider decides row order; try-with-resources closes
        // the cursor, and a null resource is allowed.
        try (Cursor cursor = EventContentProvider.query("people", selection, selectionArgs, null)) {
            // Checking for null inside the condition makes a missing cursor end the loop at once,
            // giving an empty list.
            while (cursor != null && cursor.moveToNext()) {
                people.add((T) new Person(cursor));
            }
        }
        return people;
    }

    public String getOid() {
        return oid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCompany() {
        return company;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
