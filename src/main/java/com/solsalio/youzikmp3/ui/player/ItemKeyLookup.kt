package com.solsalio.youzikmp3.ui.player

/** Pure function: looks up an item at [index] in its list and returns its key. */
class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException. The list is read at call time.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
