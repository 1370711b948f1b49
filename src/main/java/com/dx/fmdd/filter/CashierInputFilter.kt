/*
 * Rejects any edit that would leave the money field invalid.
 */
package com.dx.fmdd.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * Money input: digits and one point, at most two decimals, no leading zeros, at most MAX_VALUE.
 */
class CashierInputFilter : InputFilter {

    companion object {
        private const val MAX_VALUE = 1_000_000.0
        private val MONEY = Regex("(0|[1-9][0-9]*)(\\.[0-9]{0,2})?")
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Builds the text as it would look after the edit, so deletions and pastes are checked
        // too.
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        // Clearing the field is always allowed.
        if (result.isEmpty()) return null
        val valid = MONEY.matches(result) &&
            (result.toDoubleOrNull() ?: 0.0) <= MAX_VALUE
        // Null accepts the edit and "" discards it. "01", "1.234" and "1000000.5" are all refused.
        return if (valid) null else ""
    }
}
