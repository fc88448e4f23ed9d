package io.dcloud.common.util

/** Stand-in for the runtime's JS helpers. */
object JSUtil {
    fun wrapJsVar(value: Boolean) = value.toString()
}
