/*
 * Data binding adapters that let layout XML attributes drive a RecyclerView's BindableAdapter,
 * view visibility, image loading, typeface style and icons. The binding framework calls each
 * function when its attribute's bound value changes, and most of them leave the view unchanged
 * when given null or an unusable value.
 */
package com.pelnenix.bearing.client.util

import android.databinding.BindingAdapter
import android.graphics.Typeface
import android.support.annotation.DrawableRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

@Suppress("UNCHECKED_CAST")
@BindingAdapter("data")
fun <T> setRecyclerViewData(recyclerView: RecyclerView, list: List<T>?) {
    if (recyclerView.adapter is BindableAdapter<*> && list != null) {
        // The is-check only proves a BindableAdapter of some type, so this cast to T is unchecked.
        val adapter = recyclerView.adapter as BindableAdapter<T>
        adapter.setData(list)
    }
}

@Suppress("UNCHECKED_CAST")
@BindingAdapter("changedPositions")
fun <T> setRecyclerViewChangedPositions(recyclerView: RecyclerView, set: Set<Int>?) {
    if (recyclerView.adapter is BindableAdapter<*> && set != null) {
        val adapter = recyclerView.adapter as BindableAdapter<T>
        adapter.notifyItemsChanged(set)
    }
}

@BindingAdapter("visible")
fun setViewVisibility(view: View, visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no layout space.
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

@BindingAdapter("url")
fun loadImage(imageView: ImageView, url: String?) {
    if (url != null) {
        ImageLoader.loadImage(imageView, url)
    }
}

@BindingAdapter("textStyle")
fun setTextViewStyle(tv: TextView, textStyle: Int) {
    // Only the four Typeface style constants are applied; any other int leaves the current
    // typeface.
    if (listOf(Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC).contains(textStyle)) {
        tv.setTypeface(null, textStyle)
    }
}

@BindingAdapter("iconRes")
fun setImageViewResourceId(imageView: ImageView, resource: Int) {
    // Resource id 0 means no icon and keeps the current image.
    if(resource != 0)
        imageView.setImageResource(resource)
}

@BindingAdapter("startDrawable")
fun setTextViewLeftIcon(tv: TextView, @DrawableRes startDrawable: Int) {
    // Zeros clear the other three sides, and a startDrawable of 0 clears the left one too.
    tv.setCompoundDrawablesWithIntrinsicBounds(startDrawable, 0, 0, 0)
}
