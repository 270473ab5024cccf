@file:JvmName("LoggerKt")

package co.dorvobex.log

/**
 * Default tag for every Logger call that passes no tag.
 */
internal const val TAG = "DorvobexLog"
