package com.pelnenix.bearing.client.eventguide.guide.view

/**
 * A piece of a guide card: a layout and the values of its data binding variables.
 */
open class BaseContent(val layout: Int, val variables: Map<Int, Any?>) {
    /**
     * Shorthand for one variable. The list contents pass no variables here, since each row binds
     * its own item to variableId.
     */
    constructor(layout: Int, variableId: Int, item: Any?) : this(layout, mapOf(variableId to item))
}

/** A column of rows, each the layout with one item bound to the variable. */
class VerticalListContent(layout: Int, val variableId: Int, val items: List<Any?>, val showDividers: Boolean = true) :
        BaseContent(layout, emptyMap())

/** A row of items that scrolls sideways, each the layout with one item bound to the variable. */
class HorizontalListContent(layout: Int, val variableId: Int, val items: List<Any?>) : BaseContent(layout, emptyMap())
