package com.pelnenix.bearing.client.eventguide.guide.util

object ItemsRandomizer {

    /** At most count items picked at random, in their given order when keepOrder is set. */
    fun <T> randomize(items: List<T>, count: Int, keepOrder: Boolean = true): List<T> {
        // Indices are shuffled so keepOrder can restore the given order. A count above the size
        // returns everything, e.g. 5 of 3 gives 3.
        val picked = items.indices.shuffled().take(count)
        return (if (keepOrder) picked.sorted() else picked).map { items[it] }
    }
}
