/*
 * Backs one data-bound carousel cell with a Person. The bound getters build their display strings
 * from the person's fields on every read. setPerson swaps the person and notifies the title,
 * subText and imageUrl bindings so that they read again. onClick hands an nx link with the
 * person's oid to IntentBuilder and starts the resulting screen. The static loadImage lets the
 * layout fetch a picture only when there is a url to fetch.
 */
package com.pelnenix.bearing.client.eventguide.guide.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.pelnenix.bearing.BR;
import com.pelnenix.bearing.client.model.Person;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.client.util.ImageLoader;
import com.pelnenix.view.RoundedLoadableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A person in a carousel row: name, job title and company, picture; a tap opens the person.
 */
public class PersonCarouselViewModel extends BaseObservable {
    private Person person;

    public PersonCarouselViewModel(Person person) {
        this.person = person;
    }

    /**
     * Without these three notifications, the bound views keep showing the previous person's
     * strings.
     */
    public void setPerson(Person person) {
        this.person = person;
        notifyPropertyChanged(BR.title);
        notifyPropertyChanged(BR.subText);
        notifyPropertyChanged(BR.imageUrl);
    }

    @Bindable
    public String getTitle() {
        // Empty or null name parts are dropped, so a person with only a last name "Smith" gets
        // "Smith" with no stray space.
        return join(" ", person.getFirstName(), person.getLastName());
    }

    @Bindable
    public String getSubText() {
        return join(", ", person.getJobTitle(), person.getCompany());
    }

    @Bindable
    public String getImageUrl() {
        return person.getImageUrl();
    }

    public void onClick(Context context) {
        context.startActivity(new IntentBuilder().buildBaseActivityIntentFromNxUrl(context, "nx://people/" + person.getOid()));
    }

    /**
     * A null or empty url skips loading, so the view keeps whatever image it showed before.
     */
    public static void loadImage(RoundedLoadableImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(imageView, url);
        }
    }

    /**
     * Keeps only the non-empty parts, in their order, and joins them with the separator; parts
     * "Engineer" and null give "Engineer" with no trailing comma.
     */
    private static String join(String separator, String... parts) {
        List<String> present = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                present.add(part);
            }
        }
        return TextUtils.join(separator, present);
    }
}
