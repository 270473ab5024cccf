package com.solsalio.youzikmp3.ui.player

/** Pure function: looks up an item at [index] in its list and returns its content type. */
class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException. A null from contentType is passed
     * through unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
