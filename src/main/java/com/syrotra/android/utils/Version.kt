package com.syrotra.android.utils

/**
 * A dotted version such as "14.0.6", compared part by part as numbers; missing parts count as 0.
 */
class Version(version: String) : Comparable<Version> {
    private val parts = version.split(".").map { it.trim().toIntOrNull() ?: 0 }

    override fun compareTo(other: Version): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val diff = parts.getOrElse(i) { 0 } - other.parts.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }
}
