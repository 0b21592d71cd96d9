/*
 * Binds the empty-state icon, title and description views found in a list's layout and records
 * each value it shows in an EmptyListItem. The item can be read back, written to a Parcel, and
 * passed to the second constructor to show the same state again on a new view.
 */
package com.pelnenix.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.bearing.R;

/**
 * The icon, title and description that a list shows while it is empty. What it shows is kept in
 * an EmptyListItem, so that it can be saved and shown again.
 */
public class EmptyListViewHolder {
    private final ImageView icon;
    private final TextView title;
    private final TextView description;
    /**
     * Mirrors what is shown. hideAllElements replaces it rather than clearing it, so an item
     * returned earlier keeps its old values.
     */
    private EmptyListItem emptyListItem = new EmptyListItem();

    public EmptyListViewHolder(View view) {
        icon = view.findViewById(R.id.empty_list_icon);
        title = view.findViewById(R.id.empty_list_title);
        description = view.findViewById(R.id.empty_list_description);
    }

    /**
     * Hides everything first, then reapplies the saved values; an icon of 0 or a null text stays
     * hidden.
     */
    public EmptyListViewHolder(View view, EmptyListItem item) {
        this(view);
        hideAllElements();
        setIconDrawableRes(item.iconRes);
        setTitleText(item.title);
        setDescriptionText(item.description);
    }

    public EmptyListItem getEmptyListItem() {
        return emptyListItem;
    }

    public void hideAllElements() {
        // A fresh item has icon 0 and null texts, which matches the hidden views.
        emptyListItem = new EmptyListItem();
        icon.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        description.setVisibility(View.GONE);
    }

    /** 0 hides the icon. */
    public void setIconDrawableRes(int iconRes) {
        emptyListItem.iconRes = iconRes;
        icon.setImageResource(iconRes);
        icon.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(String text) {
        emptyListItem.title = text;
        show(title, text);
    }

    public void setDescriptionText(String text) {
        emptyListItem.description = text;
        show(description, text);
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        // Only null hides the view; an empty string leaves it visible but blank.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public static class EmptyListItem implements Parcelable {
        int iconRes;
        String title;
        String description;

        /**
         * Package-private, so code outside the package gets items only from a holder or from a
         * Parcel.
         */
        EmptyListItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here must match createFromParcel: the icon int, then the title, then the
         * description.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(iconRes);
            dest.writeString(title);
            dest.writeString(description);
        }

        public static final Creator<EmptyListItem> CREATOR = new Creator<EmptyListItem>() {
            @Override
            public EmptyListItem createFromParcel(Parcel in) {
                EmptyListItem item = new EmptyListItem();
                item.iconRes = in.readInt();
                item.title = in.readString();
                item.description = in.readString();
                return item;
            }

            @Override
            public EmptyListItem[] newArray(int size) {
                return new EmptyListItem[size];
            }
        };
    }
}
