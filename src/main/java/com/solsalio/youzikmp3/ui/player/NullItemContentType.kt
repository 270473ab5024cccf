package com.solsalio.youzikmp3.ui.player

/** Lookup that returns null for content type (items have no meaningful content type). */
object NullItemContentType : (Any?) -> Nothing? {
    /**
     * Every item shares the same null content type, so lazy layouts treat all items as one type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
