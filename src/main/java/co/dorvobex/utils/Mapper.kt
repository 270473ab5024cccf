package co.dorvobex.utils

/**
 * Any Throwable from map, including Errors, becomes null, so callers cannot tell which failure
 * occurred.
 */
fun <F, T> Mapper<F, T>.mapOrNull(from: F): T? = try {
    map(from)
} catch (t: Throwable) {
    null
}

fun interface Mapper<F, T> {
    fun map(from: F): T
}
