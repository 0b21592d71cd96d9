package com.pelnenix.bearing.client.eventguide.guide.viewmodel

import android.view.View
import com.pelnenix.bearing.client.eventguide.guide.view.BaseContent

/**
 * A guide card: a header, its contents in order and an optional footer that acts on a tap. The
 * card built with no arguments is the empty placeholder.
 */
class GuideCard(val cardId: Int = 0,
                val header: String? = null,
                val footer: String? = null,
                val onFooterClick: ((View) -> Unit)? = null) {

    /**
     * Contents show in the order added; an empty list is the placeholder card.
     */
    val contents = ArrayList<BaseContent>()

    fun addContent(content: BaseContent) {
        contents.add(content)
    }
}

/** A line of text that acts on a tap. */
class SimpleTextActionViewModel(val text: String, val onClick: (View) -> Unit)
